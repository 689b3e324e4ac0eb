package com.huawei.hms.support.log.common;

/** Base64 decoding of text; an invalid text throws IllegalArgumentException. */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
