package com.xiaomi.stats.processor;

import com.xiaomi.stats.model.BaseRecord;

/** Takes stats records into its pending map, writes them to its cache files, and uploads the cached files. */
public interface RecordProcessor {
    void add(BaseRecord record);

    void flush();

    void loadFiles();
}
