/*
 * Finds one service address for the caller. It first reads the address from a stored response
 * through GrsAddressReader. Only when that address is empty or its stored time marks it expired
 * does it add the service to a stored report payload and ask the request manager. lookup(true)
 * waits for the query and rereads the address from the new response; lookup(false) starts a
 * background query and returns what was cached.
 */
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

public class CountryLookup {
    private Context context;

    private GrsBaseInfo baseInfo;

    private GrsRequest request;

    public CountryLookup(Context context, GrsRequest grsRequest, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
        this.request = grsRequest;
    }

    public String lookup(boolean sync) {
        String addr = request.getStore().get(H391b5708._se_v1("").intern(), "");
        String serviceName = H391b5708._se_v1("").intern();
        String addressKey = H391b5708._se_v1("").intern();
        String url = com.huawei.hms.framework.network.grs.GrsAddressReader.read(addr, serviceName, addressKey);
        String message = H391b5708._se_v1("").intern() + url;
        String tag = H391b5708._se_v1("").intern();
        Logger.i(tag, message);
        String cacheLength = request.getStore().get(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        // length stays 0 when the stored value is empty, fails the pattern or does not parse as a
        // long, and that 0 is what the expiry check then gets.
        long length = 0L;
        if (!TextUtils.isEmpty(cacheLength) && cacheLength.matches(H391b5708._se_v1("").intern())) {
            try {
                length = Long.parseLong(cacheLength);
            } catch (NumberFormatException e10) {
                Logger.w(tag, H391b5708._se_v1("").intern(), e10);
            }
        }
        // Fetch from the server when no address is cached or the cached one has expired.
        if (TextUtils.isEmpty(url) || ExpiryUtils.isExpired(Long.valueOf(length))) {
            ReportPayload reportPayload = new ReportPayload(baseInfo, context);
            reportPayload.addService(serviceName);
            com.huawei.hms.framework.network.grs.a.GrsStore storage = request.getStore();
            if (storage != null) {
                String payloadKey = H391b5708._se_v1("").intern();
                String payloadContent = storage.get(payloadKey, "");
                String payload = null;
                try {
                    // The new payload's JSON is merged with the stored one, so services asked for
                    // earlier are kept; a merge failure leaves payload null and nothing is
                    // written.
                    payload = JsonArrayMerger.merge(payloadContent, reportPayload.toJson());
                } catch (JSONException e11) {
                    Logger.w(tag, H391b5708._se_v1("").intern(), e11);
                }
                if (!TextUtils.isEmpty(payload)) {
                    storage.put(payloadKey, payload);
                }
            }
            if (sync) {
                GrsResponse response = request.getRequestManager().query(reportPayload, serviceName, storage);
                // When there is no network, a valid cache entry or a failed query, the response is
                // null and url keeps its cached value.
                if (response != null) {
                    url = com.huawei.hms.framework.network.grs.GrsAddressReader.read(response.getResponseBody(), serviceName, addressKey);
                }
                Logger.i(tag, H391b5708._se_v1("").intern() + url);
            } else {
                Logger.i(tag, H391b5708._se_v1("").intern());
                // The listener is null, so the result is not reported back here; the method
                // returns the old url, which may be empty, at once.
                request.getRequestManager().queryAsync(reportPayload, null, serviceName, storage);
            }
        }
        return url;
    }
}
