package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.a.c;
import com.huawei.hms.framework.network.grs.cache.GrsQueryManager;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;

import java.util.concurrent.Callable;

/** A GRS query run for the request manager: the query manager asks the servers; the pending entry is then dropped. */
public class k implements Callable<GrsResponse> {
    private final m manager;
    private final ReportPayload payload;
    private final String serviceName;
    private final c store;

    public k(m manager, ReportPayload payload, String serviceName, c store) {
        this.manager = manager;
        this.payload = payload;
        this.serviceName = serviceName;
        this.store = store;
    }

    @Override
    public GrsResponse call() {
        try {
            return new GrsQueryManager(payload, m.b(manager)).query(m.a(manager), serviceName, store);
        } finally {
            manager.a(payload.getBaseInfo().getGrsParasTag(false, true, payload.getContext()));
        }
    }
}
