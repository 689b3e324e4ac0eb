/*
 * Runs queries so that callers asking with the same parameter tag share one request. Under lock,
 * query either joins a PendingQuery that is still running or submits a new SyncQueryTask and
 * records it in pending. The caller then blocks on the future outside the lock, and the task
 * removes its own entry through removePending when it ends. queryAsync runs the same query on the
 * executor and reports the result through notifyListener. Each SyncQueryTask passes on the request
 * stored by setRequest, so it should be set before queries run.
 */
package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;
import com.huawei.hms.framework.network.grs.utils.TimedCache;
import com.huawei.hms.framework.network.grs.request.report.PendingQuery;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsRequestManager {
    private GrsRequest request;
    /**
     * One cached thread pool runs the query tasks, and getExecutor also hands it to
     * GrsQueryManager.
     */
    private ExecutorService executor = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());
    /**
     * Maps a parameter tag to its in-flight query; entries are added in query and removed when the
     * task finishes.
     */
    private Map<String, PendingQuery> pending = new ConcurrentHashMap<>(16);
    /**
     * Guards the check-then-submit in query and the removal in removePending, so two callers with
     * one tag cannot both start a request.
     */
    private final Object lock = new Object();

    private void notifyListener(final GrsResponse response, final com.huawei.hms.framework.network.grs.GrsQueryListener listener) {
        if (listener != null) {
            final String tag = StringDecoder._se_v1("").intern();
            if (response == null) {
                Logger.v(tag, StringDecoder._se_v1("").intern());
                listener.onFailure();
            }
            else {
                Logger.v(tag, StringDecoder._se_v1("").intern());
                listener.onResponse(response);
            }
        }
    }

    /**
     * These static accessors let the task classes in this package reach the private executor,
     * request and listener notification.
     */
    public static ExecutorService getExecutor(final GrsRequestManager grsRequestManager) {
        return grsRequestManager.executor;
    }

    public static GrsRequest getRequest(final GrsRequestManager grsRequestManager) {
        return grsRequestManager.request;
    }

    public static void notifyListener(final GrsRequestManager grsRequestManager, final GrsResponse response, final com.huawei.hms.framework.network.grs.GrsQueryListener listener) {
        grsRequestManager.notifyListener(response, listener);
    }

    public void setRequest(final GrsRequest request) {
        this.request = request;
    }

    public void queryAsync(final ReportPayload reportPayload, final com.huawei.hms.framework.network.grs.GrsQueryListener listener, final String serviceName, final com.huawei.hms.framework.network.grs.a.GrsStore store) {
        this.executor.execute(new AsyncQueryTask(this, reportPayload, serviceName, store, listener));
    }

    public GrsResponse query(final ReportPayload reportPayload, final String serviceName, final com.huawei.hms.framework.network.grs.a.GrsStore store) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + serviceName);
        final String grsParasTag = reportPayload.getBaseInfo().getGrsParasTag(false, true, reportPayload.getContext());
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + grsParasTag);
        Future future;
        synchronized (this.lock) {
            // Without a network no request is started and null is returned at once, even when a
            // matching query is pending.
            if (!NetworkUtil.isNetworkAvailable(reportPayload.getContext())) {
                return null;
            }
            final TimedCache.Entry entry = TimedCache.getEntry(grsParasTag);
            final PendingQuery pendingEntry = this.pending.get(grsParasTag);
            // Reuse a request that is still pending for the same parameters
            if (pendingEntry != null && pendingEntry.isRunning()) {
                future = pendingEntry.getFuture();
            }
            else {
                // A valid TimedCache entry for the tag means no request is made, and null is
                // returned.
                if (entry != null && entry.isValid()) {
                    return null;
                }
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                future = this.executor.submit(new SyncQueryTask(this, reportPayload, serviceName, store));
                this.pending.put(grsParasTag, new PendingQuery(future));
            }
        }
        // Waiting happens outside the lock, so other tags and removePending are not blocked;
        // callers that joined one query all get the response object from the same future.
        try {
            return (GrsResponse) future.get();
        }
        catch (CancellationException ex) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
        }
        catch (ExecutionException ex2) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex2);
        }
        catch (InterruptedException ex3) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex3);
        }
        // Cancellation, a failed task or an interrupt all end in null, the same value as having no
        // network.
        return null;
    }

    public void removePending(final String grsParasTag) {
        synchronized (this.lock) {
            this.pending.remove(grsParasTag);
        }
    }
}
