package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    /** Base64 encoding with the given {@link Base64} flags. */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
