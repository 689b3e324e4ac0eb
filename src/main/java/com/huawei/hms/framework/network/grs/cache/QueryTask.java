/*
 * Adapts a query manager to Callable so that its request rounds can run on a given executor.
 */
package com.huawei.hms.framework.network.grs.cache;

import com.huawei.hms.framework.network.grs.encoder.RequestEncoder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** Runs a query manager's rounds of server requests. */
public class QueryTask implements Callable<GrsResponse> {
    private final GrsQueryManager manager;
    private final ExecutorService executor;
    private final String serviceName;
    private final RequestEncoder encoder;

    public QueryTask(GrsQueryManager manager, ExecutorService executor, String serviceName, RequestEncoder encoder) {
        this.manager = manager;
        this.executor = executor;
        this.serviceName = serviceName;
        this.encoder = encoder;
    }

    @Override
    public GrsResponse call() {
        // Passes the executor, service name and encoder to the static runQuery, which does all the
        // work for this manager.
        return GrsQueryManager.runQuery(manager, executor, serviceName, encoder);
    }
}
