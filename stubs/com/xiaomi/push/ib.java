package com.xiaomi.push;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Stand-in for the MiPush SDK's device helper (not served by any registry). */
public final class ib {
    private ib() {
    }

    /** Whether the device is a Xiaomi one. */
    public static boolean a() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A device id: the SHA-256 hex of the build fingerprint and model. */
    public static String c() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((Build.FINGERPRINT + Build.MODEL).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
