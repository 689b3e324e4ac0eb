package com.huawei.hms.framework.network.grs.c.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.request.report.d;
import com.huawei.hms.framework.network.grs.utils.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {
    private static final String a;
    private static d b;

    static {
        a = "";
    }

    // Loaded once; a partially filled result is kept if parsing fails midway
    public static synchronized d a(final Context context) {
        if (b != null) {
            return b;
        }
        final String asset = c.a(StringDecoder._se_v1("").intern(), context);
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
            b = new d();
            b.a(list);
            b.b(config.getString(StringDecoder._se_v1("").intern()));
            b.a(config.getString(StringDecoder._se_v1("").intern()));
            b.a(config.getInt(StringDecoder._se_v1("").intern()));
        } catch (JSONException ex) {
            Logger.w(a, StringDecoder._se_v1("").intern(), ex);
        }
        return b;
    }
}
