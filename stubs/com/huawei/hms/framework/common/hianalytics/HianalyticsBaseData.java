// Stand-in for the HiAnalytics SDK's event record (outside code, not served): an ordered map of text values.
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

public class HianalyticsBaseData {
    private final LinkedHashMapPack pack = new LinkedHashMapPack();

    public HianalyticsBaseData put(String key, String value) {
        pack.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        pack.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(LinkedHashMap<String, String> values) {
        if (values != null) {
            for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
                pack.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return pack.getAll();
    }
}
