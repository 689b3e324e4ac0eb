/*
 * Holds two strings that are Base64-decoded when the class loads and turned into text with the
 * platform default charset.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class Constants {
    public static final String primary = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
    public static final String secondary = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
}
