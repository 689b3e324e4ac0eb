package com.getui.gtc.dim.store;

/** A cached dimension value and the time it was saved. */
public final class CacheEntry {
    public final Object value;
    public final long ts;

    public CacheEntry(Object value, long ts) {
        this.value = value;
        this.ts = ts;
    }
}
