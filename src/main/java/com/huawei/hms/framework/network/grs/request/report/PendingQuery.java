package com.huawei.hms.framework.network.grs.request.report;

import com.huawei.hms.framework.network.grs.cache.GrsResponse;

import java.util.concurrent.Future;

/** A GRS query in flight, that later lookups of the same key wait for instead of asking again. */
public class PendingQuery {
    private final Future<GrsResponse> future;

    public PendingQuery(Future<GrsResponse> future) {
        this.future = future;
    }

    public Future<GrsResponse> getFuture() {
        return future;
    }

    /** Whether the query is still running. */
    public boolean isRunning() {
        return !future.isDone();
    }
}
