/*
 * Stream helpers: read a stream fully, and close without raising IOException.
 */
package com.huawei.hms.framework.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, holding the whole content in memory; the
     * stream is left open for the caller to close.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Null is ignored and an IOException from close is swallowed, so it can run in finally blocks;
     * unchecked exceptions still pass through.
     */
    public static void closeSecure(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
