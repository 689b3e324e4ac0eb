/*
 * Keeps key/value pairs in pushsdk.properties under the app's files directory through
 * java.util.Properties. Each read reloads the whole file, and each write loads it, changes one key
 * and rewrites it all.
 */
package com.igexin.push.core.filestore;

import com.igexin.push.core.PushConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** A small properties file in the app's files folder, read and written whole. */
public final class PropertyFileStore {
    public static final String FILE_NAME = "pushsdk.properties";

    private static final PropertyFileStore INSTANCE = new PropertyFileStore();

    private PropertyFileStore() {
    }

    public static PropertyFileStore getInstance() {
        return INSTANCE;
    }

    private File file() {
        return PushConfig.appContext == null ? null : new File(PushConfig.appContext.getFilesDir(), FILE_NAME);
    }

    private synchronized Properties load() {
        Properties properties = new Properties();
        File f = file();
        if (f != null && f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                properties.load(in);
            } catch (Exception e) {
                // an unreadable file reads as empty
            }
        }
        return properties;
    }

    public synchronized void putString(String key, Object value) {
        File f = file();
        if (f == null || key == null) {
            return;
        }
        // Load, change and store run inside one synchronized call, so two putString calls on this
        // instance cannot lose each other's key.
        Properties properties = load();
        // String.valueOf stores a null value as the text "null".
        properties.setProperty(key, String.valueOf(value));
        try (OutputStream out = new FileOutputStream(f)) {
            properties.store(out, null);
        } catch (Exception e) {
            // not written; the next write tries again
        }
    }

    public String getString(String key) {
        return key == null ? null : load().getProperty(key);
    }

    public long getLong(String key) {
        try {
            // A missing key makes parseLong(null) throw, so the result is 0, which cannot be told
            // apart from a stored 0.
            return Long.parseLong(getString(key));
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The stored flag, else the first default given, else false. */
    public boolean getBoolean(String key, boolean... defaults) {
        String value = getString(key);
        if (value == null) {
            // With nothing stored, getBoolean("k") gives false and getBoolean("k", true) gives
            // true; a stored "yes" parses as false, because only "true" in any case counts.
            return defaults.length > 0 && defaults[0];
        }
        return Boolean.parseBoolean(value);
    }
}
