package com.xiaomi.stats.processor;

import com.xiaomi.stats.model.BaseRecord;

import java.util.ArrayList;
import java.util.HashMap;

/** A processor of event records, grouped in lists by event type. */
public interface EventProcessor extends RecordProcessor {
    void setEventMap(HashMap<String, ArrayList<BaseRecord>> eventMap);
}
