/*
 * Wraps a query so it can run on the request manager's executor: queryAsync submits it, and run
 * passes the result to the listener.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.a.GrsStore;
import com.huawei.hms.framework.network.grs.GrsQueryListener;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;

/** An asynchronous GRS query: runs the query as the synchronous one does and tells the listener the answer. */
public class AsyncQueryTask implements Runnable {
    private final GrsRequestManager manager;
    private final ReportPayload payload;
    private final String serviceName;
    private final GrsStore store;
    private final GrsQueryListener listener;

    public AsyncQueryTask(GrsRequestManager manager, ReportPayload payload, String serviceName, GrsStore store, GrsQueryListener listener) {
        this.manager = manager;
        this.payload = payload;
        this.serviceName = serviceName;
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Calls the blocking query on the worker thread, then the static notifyListener, which
        // calls onFailure for a null result and does nothing when the listener is null.
        GrsRequestManager.notifyListener(manager, manager.query(payload, serviceName, store), listener);
    }
}
