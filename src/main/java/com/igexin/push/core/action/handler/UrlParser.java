/*
 * Copies a JSON array into a string array of equal length, using optString's conversion for each
 * entry; null gives an empty array.
 */
package com.igexin.push.core.action.handler;

import org.json.JSONArray;

/** Reads an IDC config's address list. */
public final class UrlParser {
    private UrlParser() {
    }

    public static String[] parse(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] addresses = new String[array.length()];
        for (int i = 0; i < addresses.length; i++) {
            addresses[i] = array.optString(i);
        }
        return addresses;
    }
}
