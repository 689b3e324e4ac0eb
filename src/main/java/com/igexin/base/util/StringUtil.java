/*
 * Turns text into an MD5 hex digest and converts between byte arrays and lowercase hex strings.
 */
package com.igexin.base.util;

import java.security.MessageDigest;

public final class StringUtil {
    private StringUtil() {
    }

    public static String getMD5(String text) {
        try {
            // Hashes the UTF-8 bytes; null text throws inside the try, so the result is then null.
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two lowercase digits per byte, high nibble first, so -1 becomes "ff".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd length drops the last character: "0aff" gives {10, -1}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
