package com.huawei.updatesdk.a.b.b;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

public final class b {
    private Intent a_4;
    
    private b(Intent intent) {
        a_4 = intent;
    }

    public static b a(Intent intent) {
        return new b(intent);
    }

    public int a(String key, int defaultValue) {
        int res = defaultValue;
        if (!d()) {
            return res;
        }

        try {
            res = this.a_4.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            com.huawei.updatesdk.log.UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return res;
    }

    public String a() {
        String action = d() ? this.a_4.getAction() : null;
        return action != null ? action : "";
    }

    public String a(String key) {
        if (d()) {
            try {
                return a_4.getStringExtra(key);
            } catch (Exception e) {
                com.huawei.updatesdk.log.UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }

        return "";
    }

    public boolean a(String key, boolean defaultValue) {
        if (!d()) {
            return defaultValue;
        }

        try {
            defaultValue = a_4.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            com.huawei.updatesdk.log.UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return defaultValue;
    }
    
    public long b(String key, int defaultValue) {
    long l = defaultValue;
    if (d()) {
        try {
            l = this.a_4.getLongExtra(key, defaultValue);
        } catch (Exception ex) {
            com.huawei.updatesdk.log.UpdateLog.logError("", StringDecoder._se_v1("").intern());
        }
    }
    return l;
    }

    public Bundle b() {
        return d() ? this.a_4.getExtras() : null;
    }

    public Intent c() {
        return this.a_4;
    }

    public boolean d() {
        return this.a_4 != null;
    }

}
