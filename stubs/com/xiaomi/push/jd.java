package com.xiaomi.push;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** Stand-in for the MiPush SDK's IO helper (not served by any registry). */
public final class jd {
    private jd() {
    }

    /** Closes quietly. */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /** Makes the file, and its folder, when it does not exist yet. */
    public static void b(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }
}
