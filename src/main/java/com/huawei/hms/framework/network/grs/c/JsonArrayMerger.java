/*
 * Combines two JSON texts of the same shape into one such object without repeats: each text is an
 * object with one string array under a fixed decoded key.
 */
package com.huawei.hms.framework.network.grs.c;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayMerger
{
    public static String merge(final String first, final String second) throws JSONException {
        // Equal inputs are returned unchanged without parsing, so two empty strings come back as
        // an empty string.
        if (!first.equals(second)) {
            return union(first, second);
        }
        return first;
    }
    
    // Merges the string arrays stored under the same key of both JSON objects, without duplicates
    private static String union(final String first, final String second) throws JSONException {
        final HashSet<String> set = new HashSet<String>();
        final String key = StringDecoder._se_v1("").intern();
        // An empty input adds nothing, so merging an empty string with an object holding [a, b]
        // gives an object holding [a, b].
        if (!TextUtils.isEmpty(first)) {
            final JSONArray jsonArray = new JSONObject(first).getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); ++i) {
                set.add(jsonArray.getString(i));
            }
        }
        if (!TextUtils.isEmpty(second)) {
            final JSONArray jsonArray2 = new JSONObject(second).getJSONArray(key);
            for (int j = 0; j < jsonArray2.length(); ++j) {
                set.add(jsonArray2.getString(j));
            }
        }
        if (set.isEmpty()) {
            return "";
        }
        final JSONObject jsonObject = new JSONObject();
        final JSONArray jsonArray3 = new JSONArray();
        // Entries come out in HashSet order, not input order: merging [a, b] with [b, c] gives a,
        // b and c once each, in any order.
        final Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            jsonArray3.put(iterator.next());
        }
        jsonObject.put(key, jsonArray3);
        return jsonObject.toString();
    }
}
