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

public class a {
    private static final String a;
    private static GrsRequestConfig b;

    static {
        a = "";
    }

    // Loaded once; a partially filled result is kept if parsing fails midway
    public static synchronized GrsRequestConfig a(final Context context) {
        if (b != null) {
            return b;
        }
        final String asset = AssetReader.readAsset(StringDecoder._se_v1("").intern(), context);
        if (TextUtils.isEmpty(asset)) {
            return null;
        }
        try {
            final JSONObject config = new JSONObject(asset).getJSONObject(StringDecoder._se_v1("").intern());
            final JSONArray jsonArray = config.getJSONArray(StringDecoder._se_v1("").intern());
            List<String> list = null;
            if (jsonArray != null && jsonArray.length() > 0) {
                list = new ArrayList<String>();
                for (int n = 0; n < jsonArray.length(); ++n) {
                    list.add(jsonArray.get(n).toString());
                }
            }
            b = new GrsRequestConfig();
            b.setServers(list);
            b.setAppSuffixFormat(config.getString(StringDecoder._se_v1("").intern()));
            b.setSuffix(config.getString(StringDecoder._se_v1("").intern()));
            b.setQueryTimeout(config.getInt(StringDecoder._se_v1("").intern()));
        } catch (JSONException ex) {
            Logger.w(a, StringDecoder._se_v1("").intern(), ex);
        }
        return b;
    }
}
