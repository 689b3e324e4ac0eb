package com.xiaomi.a.c;

import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.processor.EventProcessor;

import java.util.ArrayList;
import java.util.HashMap;

/** The file cache of event records, under its short names; the processor names that the stats manager calls lead to them. */
public interface a extends EventProcessor {
    /** Uploads the cached files. */
    void a();

    /** Adds a record to the pending map. */
    void a(BaseRecord record);

    /** Sets the pending map. */
    void a(HashMap<String, ArrayList<BaseRecord>> recordsByKey);

    /** Writes the pending records to the cache files. */
    void b();

    @Override
    default void add(BaseRecord record) {
        a(record);
    }

    @Override
    default void flush() {
        b();
    }

    @Override
    default void loadFiles() {
        a();
    }

    @Override
    default void setEventMap(HashMap<String, ArrayList<BaseRecord>> eventMap) {
        a(eventMap);
    }
}
