/*
 * Holds one shared list of tag strings behind a lazily created singleton. Callers get a copy of
 * the list through getTags, and can ask whether any tags exist through hasTags.
 */
package com.vivo.push.tags;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

public final class TagStore {
    private static String[] tagKeys = {StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
    };
    private ArrayList<String> tags = null;

    private TagStore() {
        this.tags = new ArrayList<String>();
    }

    public TagStore(byte ignored) {
        this();
    }

    /**
     * The instance is created when InstanceHolder is first initialised, which the JVM does at most
     * once, so this needs no locking.
     */
    public static TagStore getInstance() {
        return InstanceHolder.getInstance();
    }

    public final ArrayList<String> getTags() {
        // Returns a new list, so callers can change it without touching the stored tags.
        return new ArrayList<String>(this.tags);
    }

    public final boolean hasTags() {
        // Treats a null list and an empty list the same way, so it returns false for both.
        return this.tags != null && this.tags.size() != 0;
    }

    public static final class InstanceHolder {
        private static TagStore instance = new TagStore((byte) 0);

        public static TagStore getInstance() {
            return instance;
        }
    }
}
