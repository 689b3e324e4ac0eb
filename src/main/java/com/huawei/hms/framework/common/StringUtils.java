package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

/** Text helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The message with its digits masked, so that no address or number goes into a report. */
    public static String anonymizeMessage(String message) {
        return message == null ? "" : message.replaceAll("[0-9]", "*");
    }
}
