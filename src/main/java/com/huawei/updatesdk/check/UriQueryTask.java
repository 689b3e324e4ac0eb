/*
 * Runs a content-provider query off the main thread and reads one named column from the first row.
 * It hands that value to OtaUpdateManager and caches it, with the current time, under the caller's
 * key. The task yields the value, or null when the URI is empty, no row or cursor comes back, or
 * the query fails.
 */
package com.huawei.updatesdk.check;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.core.cache.CacheManager;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

public class UriQueryTask extends AsyncTask<Void, Void, String> {
    private String key;
    private String uriString;

    public UriQueryTask(String uri, String key) {
        this.uriString = uri;
        this.key = key;
    }

    @Override
    public String doInBackground(Void... voids) {
        Cursor cursor = null;
        String uri = null;
        String exception = H391b5708._se_v1("").intern();
        String tag = H391b5708._se_v1("").intern();

        // An empty or null URI returns null before any query is made.
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }

        Uri uriTemp = Uri.parse(uriString);

        try {
            cursor = ApplicationWrapper.getInstance().getContext().
                    getContentResolver().query(uriTemp, null, null, null, null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // Any exception from reading this column falls to the catch below, and the
                    // task then returns the null that uri still holds.
                    uri = cursor.getString(cursor.getColumnIndex(H391b5708._se_v1("").intern()));
                    OtaUpdateManager.getInstance().setServiceUrl(uri);
                    // The timestamp and the value are written under the same key, the timestamp
                    // first.
                    CacheManager.getInstance().putLong(key, System.currentTimeMillis());
                    CacheManager.getInstance().putString(key, uri);
                } else {
                    UpdateLog.logError(tag, H391b5708._se_v1("").intern());
                }
            } else {
                UpdateLog.logError(tag, H391b5708._se_v1("").intern());
            }
        } catch (Exception ex) {
            UpdateLog.logError(tag, H391b5708._se_v1("").intern() + ex.toString());
        } finally {
            // Closing has its own try, so a failing close is only logged and the value already
            // read is still returned.
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception ex) {
                UpdateLog.logInfo(tag, exception);
            }
        }
        return uri;
    }
}
