/*
 * Computes the sign value that goes with a request's parameters.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** Signs request parameters: MD5 (hex) of the key=value pairs in key order followed by the secret. */
public class RequestSigner {
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        // The TreeMap orders the keys, so {b=2, a=1} with secret s hashes the text "a=1b=2s".
        // There is no separator between pairs, and a null value appends the text "null".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(secret);
        return md5(text.toString());
    }

    static String md5(String text) {
        try {
            // Each byte is masked to 0..255 and written as two lowercase hex digits, giving 32
            // characters. Any failure returns null instead of a signature.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
