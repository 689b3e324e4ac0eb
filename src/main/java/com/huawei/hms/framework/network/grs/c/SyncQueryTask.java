/*
 * Runs on the request manager's executor and produces the response that GrsRequestManager.query
 * waits for through its future.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.a.GrsStore;
import com.huawei.hms.framework.network.grs.cache.GrsQueryManager;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;

import java.util.concurrent.Callable;

/** A GRS query run for the request manager: the query manager asks the servers; the pending entry is then dropped. */
public class SyncQueryTask implements Callable<GrsResponse> {
    private final GrsRequestManager manager;
    private final ReportPayload payload;
    private final String serviceName;
    private final GrsStore store;

    public SyncQueryTask(GrsRequestManager manager, ReportPayload payload, String serviceName, GrsStore store) {
        this.manager = manager;
        this.payload = payload;
        this.serviceName = serviceName;
        this.store = store;
    }

    @Override
    public GrsResponse call() {
        try {
            return new GrsQueryManager(payload, GrsRequestManager.getRequest(manager)).query(GrsRequestManager.getExecutor(manager), serviceName, store);
        } finally {
            // The finally block removes the pending entry even when the query throws; the tag is
            // built with the same arguments as in GrsRequestManager.query, so it removes the entry
            // that call put.
            manager.removePending(payload.getBaseInfo().getGrsParasTag(false, true, payload.getContext()));
        }
    }
}
