package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.a.c;
import com.huawei.hms.framework.network.grs.b_2;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;

/** An asynchronous GRS query: runs the query as the synchronous one does and tells the listener the answer. */
public class l implements Runnable {
    private final m manager;
    private final ReportPayload payload;
    private final String serviceName;
    private final c store;
    private final b_2 listener;

    public l(m manager, ReportPayload payload, String serviceName, c store, b_2 listener) {
        this.manager = manager;
        this.payload = payload;
        this.serviceName = serviceName;
        this.store = store;
        this.listener = listener;
    }

    @Override
    public void run() {
        m.a(manager, manager.a(payload, serviceName, store), listener);
    }
}
