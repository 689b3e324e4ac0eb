/*
 * Analytics data record whose constructor presets two fixed key/value pairs, so each instance
 * starts with them before any other field is added.
 */
package com.huawei.hms.framework.network.grs.request.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsReportData extends HianalyticsBaseData {

    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsReportData() {
        put(StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern());
        put(StringDecoder.decode("").intern(),
            StringDecoder.decode("")
                .intern());
    }

}
