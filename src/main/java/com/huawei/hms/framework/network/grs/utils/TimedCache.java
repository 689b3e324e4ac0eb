/*
 * Process-wide, thread-safe map from string keys to entries that record a lifetime and a creation
 * time, logging the map size around each lookup and insert. Lookups return entries whether or not
 * they have expired, so callers check isValid themselves.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimedCache {

    /**
     * Static, so all callers share one map; nothing in this class removes entries, and putting an
     * existing key replaces its entry.
     */
    private static Map<String, Entry> cache = new ConcurrentHashMap<>(16);

    public static Entry getEntry(String key) {
        String log = StringDecoder.decode("")
                .intern() + cache.size();
        Logger.v(StringDecoder.decode("").intern(), log);

        Entry entry = cache.get(key);
        Logger.v(StringDecoder.decode("").intern(),
            StringDecoder.decode("")
                .intern() + cache.size());
        return entry;
    }

    public static void putEntry(String key, Entry entry) {
        String log = StringDecoder.decode("")
                .intern() + cache.size();
        Logger.v(StringDecoder.decode("").intern(), log);
        cache.put(key, entry);
        log = StringDecoder.decode("")
                .intern() + cache.size();
        Logger.v(StringDecoder.decode("").intern(), log);
    }

    public static class Entry {
        private long durationMillis;
        private long createdAt;

        /**
         * The millis value must come from SystemClock.elapsedRealtime, because isValid compares
         * against that clock; for example, created at 1000 with duration 500, an entry stays valid
         * through 1500 and fails at 1501.
         */
        public Entry(long duration, long millis) {
            this.durationMillis = duration;
            this.createdAt = millis;
        }

        // Valid while no more than durationMillis have passed since createdAt (elapsed realtime).
        public boolean isValid() {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            return elapsedRealtime - this.createdAt <= this.durationMillis;
        }
    }

}
