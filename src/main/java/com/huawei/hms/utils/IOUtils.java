/*
 * Closes a stream while ignoring null and any IOException from close, so a close failure never
 * replaces the caller's real result.
 */
package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
