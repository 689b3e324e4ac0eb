/*
 * Wraps an Intent that may be null and reads it without letting read failures escape. With no
 * intent, each getter returns the caller's default, an empty string or null. When reading an extra
 * throws an Exception, the failure is logged through UpdateLog and the fallback value is returned.
 */
package com.huawei.updatesdk.a.b.b;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

public final class SafeIntent {
    private Intent intent;
    
    private SafeIntent(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntent wrap(Intent intent) {
        return new SafeIntent(intent);
    }

    public int getIntExtra(String key, int defaultValue) {
        // Starts at the default, so both a missing intent and a failed read give back the caller's
        // default.
        int res = defaultValue;
        if (!hasIntent()) {
            return res;
        }

        try {
            res = this.intent.getIntExtra(key, defaultValue);
        } catch (Exception e) {
            com.huawei.updatesdk.log.UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return res;
    }

    public String getAction() {
        String action = hasIntent() ? this.intent.getAction() : null;
        // Null from a missing intent, or from an intent with no action, becomes the empty string,
        // so callers can safely call string methods on the result.
        return action != null ? action : "";
    }

    public String getStringExtra(String key) {
        if (hasIntent()) {
            try {
                // Can still return null when the intent exists but lacks the key. Only a missing
                // intent or a failed read gives the empty string.
                return intent.getStringExtra(key);
            } catch (Exception e) {
                com.huawei.updatesdk.log.UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }

        return "";
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        if (!hasIntent()) {
            return defaultValue;
        }

        try {
            // Reuses the parameter as the result, so a failed read keeps the caller's default.
            defaultValue = intent.getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            com.huawei.updatesdk.log.UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return defaultValue;
    }
    
    public long getLongExtra(String key, int defaultValue) {
    long value = defaultValue;
    if (hasIntent()) {
        try {
            // The int default is widened to long here, so a missing key gives that value as a
            // long.
            value = this.intent.getLongExtra(key, defaultValue);
        } catch (Exception ex) {
            com.huawei.updatesdk.log.UpdateLog.logError("", StringDecoder._se_v1("").intern());
        }
    }
    return value;
    }

    public Bundle getExtras() {
        // Unlike the string getters, this returns null when there is no intent.
        return hasIntent() ? this.intent.getExtras() : null;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public boolean hasIntent() {
        return this.intent != null;
    }

}
