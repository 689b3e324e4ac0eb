package com.xiaomi.push;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/** Stand-in for the MiPush SDK's string helper (not served by any registry): random ids and UTF-8 conversions. */
public final class am {
    private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private am() {
    }

    /** A random alphanumeric id of the given length. */
    public static String a(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    public static String b(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] c(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
