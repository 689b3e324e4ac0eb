package com.heytap.mcssdk.utils;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

/** The push service sends each Intent extra Base64-encoded; this gives back its text. */
public final class ExtraUtils {
    private ExtraUtils() {
    }

    public static String decode(String extra) {
        if (extra == null) {
            return null;
        }
        return StringUtils.newStringUtf8(Base64.decodeBase64(extra));
    }
}
