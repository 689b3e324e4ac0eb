/*
 * Reads a JSON asset once and turns one object inside it into a GrsRequestConfig holding a server
 * list, an app suffix format, a suffix and a query timeout. The result is kept in a static field
 * and returned by later calls without reading the asset again.
 */
package com.huawei.hms.framework.network.grs.c.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.request.model.GrsRequestConfig;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryConfigLoader {
    private static final String TAG;
    private static GrsRequestConfig loaded;

    static {
        TAG = "";
    }

    // Loaded once; a partially filled result is kept if parsing fails midway
    public static synchronized GrsRequestConfig load(final Context context) {
        if (loaded != null) {
            return loaded;
        }
        final String asset = AssetReader.readAsset(StringDecoder._se_v1("").intern(), context);
        // A missing or empty asset returns null without caching anything, so the next call reads
        // the asset again.
        if (TextUtils.isEmpty(asset)) {
            return null;
        }
        try {
            // If the outer object or the server array is missing, loaded is still null after the
            // catch, so this call returns null and the next one retries.
            final JSONObject config = new JSONObject(asset).getJSONObject(StringDecoder._se_v1("").intern());
            final JSONArray jsonArray = config.getJSONArray(StringDecoder._se_v1("").intern());
            List<String> list = null;
            // An empty server array leaves list null rather than an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                list = new ArrayList<String>();
                for (int n = 0; n < jsonArray.length(); ++n) {
                    list.add(jsonArray.get(n).toString());
                }
            }
            loaded = new GrsRequestConfig();
            loaded.setServers(list);
            loaded.setAppSuffixFormat(config.getString(StringDecoder._se_v1("").intern()));
            loaded.setSuffix(config.getString(StringDecoder._se_v1("").intern()));
            loaded.setQueryTimeout(config.getInt(StringDecoder._se_v1("").intern()));
        } catch (JSONException ex) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), ex);
        }
        return loaded;
    }
}
