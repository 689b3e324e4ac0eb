package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.a.c;
import com.huawei.hms.framework.network.grs.c.m;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;

/** One app's GRS lookups: the store of their answers, the query manager, and keeping a successful answer. */
public class GrsRequest {
    private final c store;
    private final m requestManager;

    public GrsRequest(Context context) {
        this.store = new c(context);
        this.requestManager = new m();
        this.requestManager.a(this);
    }

    public c getStore() {
        return store;
    }

    public m getRequestManager() {
        return requestManager;
    }

    /** Keeps a successful answer's addresses, and when they expire, under the keys that the lookup ({@code grs.c.c}) reads. */
    public void handleResponse(GrsBaseInfo baseInfo, GrsResponse response, Context context, ReportPayload payload) {
        store.b(H391b5708._se_v1("").intern(), response.getResponseBody());
        store.b(H391b5708._se_v1("").intern(), response.getExpiryTime());
    }
}
