package com.huawei.hms.framework.network.grs.c;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;
import com.huawei.hms.framework.network.grs.utils.ExpiryUtils;

import org.json.JSONException;

public class c {
    private Context a;

    private GrsBaseInfo b;

    private GrsRequest c;

    public c(Context context, GrsRequest grsRequest, GrsBaseInfo baseInfo) {
        this.a = context;
        this.b = baseInfo;
        this.c = grsRequest;
    }

    public String a(boolean sync) {
        String addr = c.getStore().a(H391b5708._se_v1("").intern(), "");
        String serviceName = H391b5708._se_v1("").intern();
        String addressKey = H391b5708._se_v1("").intern();
        String url = com.huawei.hms.framework.network.grs.a_2.a(addr, serviceName, addressKey);
        String message = H391b5708._se_v1("").intern() + url;
        String len = H391b5708._se_v1("").intern();
        Logger.i(len, message);
        String cacheLength = c.getStore().a(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        long length = 0L;
        if (!TextUtils.isEmpty(cacheLength) && cacheLength.matches(H391b5708._se_v1("").intern())) {
            try {
                length = Long.parseLong(cacheLength);
            } catch (NumberFormatException e10) {
                Logger.w(len, H391b5708._se_v1("").intern(), e10);
            }
        }
        // Fetch from the server when no address is cached or the cached one has expired.
        if (TextUtils.isEmpty(url) || ExpiryUtils.isExpired(Long.valueOf(length))) {
            ReportPayload reportPayload = new ReportPayload(b, a);
            reportPayload.addService(serviceName);
            com.huawei.hms.framework.network.grs.a.c storage = c.getStore();
            if (storage != null) {
                String payloadKey = H391b5708._se_v1("").intern();
                String payloadContent = storage.a(payloadKey, "");
                String payload = null;
                try {
                    payload = n.a(payloadContent, reportPayload.toJson());
                } catch (JSONException e11) {
                    Logger.w(len, H391b5708._se_v1("").intern(), e11);
                }
                if (!TextUtils.isEmpty(payload)) {
                    storage.b(payloadKey, payload);
                }
            }
            if (sync) {
                GrsResponse response = c.getRequestManager().a(reportPayload, serviceName, storage);
                if (response != null) {
                    url = com.huawei.hms.framework.network.grs.a_2.a(response.getResponseBody(), serviceName, addressKey);
                }
                Logger.i(len, H391b5708._se_v1("").intern() + url);
            } else {
                Logger.i(len, H391b5708._se_v1("").intern());
                c.getRequestManager().a(reportPayload, null, serviceName, storage);
            }
        }
        return url;
    }
}
