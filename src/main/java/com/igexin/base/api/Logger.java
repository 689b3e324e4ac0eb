/*
 * Wraps a FileCache that the Builder configures with a path and an on/off switch; log and
 * enableLog pass straight through to it.
 */
package com.igexin.base.api;

import com.igexin.base.storage.FileCache;

/** The debug file log: lines go to a FileCache at the given path, which the CacheFlusher writes out. */
public final class Logger {
    private final FileCache cache;

    private Logger(FileCache cache) {
        this.cache = cache;
    }

    public void log(String line) {
        cache.log(line);
    }

    public void enableLog(boolean enable) {
        cache.enableLog(enable);
    }

    public static final class Builder {
        private String path;
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            // Each build makes a new FileCache, so separately built loggers share no cache even
            // with the same path.
            FileCache cache = new FileCache();
            cache.path = path;
            cache.enableLog(enabled);
            return new Logger(cache);
        }
    }
}
