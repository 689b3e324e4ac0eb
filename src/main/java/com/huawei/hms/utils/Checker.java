package com.huawei.hms.utils;

/** Null checks: checkNonNull throws IllegalArgumentException, assertNonNull IllegalStateException, with the given message. */
public final class Checker {
    private Checker() {
    }

    public static <T> T assertNonNull(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    public static void checkNonNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
