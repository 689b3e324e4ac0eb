package com.meizu.cloud.pushsdk.logging;

import android.util.Base64;

/** Encodes a log line: each byte is xor-ed with the key (when there is one), then Base64. */
public class LogEncoder {
    private final byte[] key;

    public LogEncoder(String key) {
        this.key = key == null ? new byte[0] : key.getBytes();
    }

    public String encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
