package com.xiaomi.cache;

import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.processor.CountProcessor;

import java.util.HashMap;

/** The file cache of count records, under its own names; the processor names that the stats manager calls lead to them. */
public interface CacheStore extends CountProcessor {
    void loadFiles();

    void addRecord(BaseRecord record);

    void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> map);

    void flushToDisk();

    @Override
    default void add(BaseRecord record) {
        addRecord(record);
    }

    @Override
    default void flush() {
        flushToDisk();
    }

    @Override
    default void setCountMap(HashMap<String, HashMap<String, BaseRecord>> countMap) {
        setCacheMap(countMap);
    }
}
