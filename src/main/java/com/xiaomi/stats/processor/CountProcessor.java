package com.xiaomi.stats.processor;

import com.xiaomi.stats.model.BaseRecord;

import java.util.HashMap;

/** A processor of count records, merged by key within each file name. */
public interface CountProcessor extends RecordProcessor {
    void setCountMap(HashMap<String, HashMap<String, BaseRecord>> countMap);
}
