package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.a.GrsStore;
import com.huawei.hms.framework.network.grs.c.GrsRequestManager;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;

/** One app's GRS lookups: the store of their answers, the query manager, and keeping a successful answer. */
public class GrsRequest {
    private final GrsStore store;
    private final GrsRequestManager requestManager;

    public GrsRequest(Context context) {
        this.store = new GrsStore(context);
        this.requestManager = new GrsRequestManager();
        this.requestManager.setRequest(this);
    }

    public GrsStore getStore() {
        return store;
    }

    public GrsRequestManager getRequestManager() {
        return requestManager;
    }

    /** Keeps a successful answer's addresses, and when they expire, under the keys that the lookup ({@code grs.c.CountryLookup}) reads. */
    public void handleResponse(GrsBaseInfo baseInfo, GrsResponse response, Context context, ReportPayload payload) {
        store.put(H391b5708._se_v1("").intern(), response.getResponseBody());
        store.put(H391b5708._se_v1("").intern(), response.getExpiryTime());
    }
}
