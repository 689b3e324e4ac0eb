package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.cache.GrsResponse;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;
import com.huawei.hms.framework.network.grs.utils.TimedCache;
import com.huawei.hms.framework.network.grs.request.report.b;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class m {
    private GrsRequest d_3;
    private ExecutorService a = ExecutorsUtils.newCachedThreadPool(StringDecoder._se_v1("").intern());
    private Map<String, b> b = new ConcurrentHashMap<>(16);
    private final Object c = new Object();

    private void a(final GrsResponse response, final com.huawei.hms.framework.network.grs.b_2 baseRequestTask) {
        if (baseRequestTask != null) {
            final String tag = StringDecoder._se_v1("").intern();
            if (response == null) {
                Logger.v(tag, StringDecoder._se_v1("").intern());
                baseRequestTask.a();
            }
            else {
                Logger.v(tag, StringDecoder._se_v1("").intern());
                baseRequestTask.a(response);
            }
        }
    }

    public static ExecutorService a(final m grsRequestManager) {
        return grsRequestManager.a;
    }

    public static GrsRequest b(final m grsRequestManager) {
        return grsRequestManager.d_3;
    }

    public static void a(final m grsRequestManager, final GrsResponse response, final com.huawei.hms.framework.network.grs.b_2 baseRequestTask) {
        grsRequestManager.a(response, baseRequestTask);
    }

    public void a(final GrsRequest d_3) {
        this.d_3 = d_3;
    }

    public void a(final ReportPayload reportPayload, final com.huawei.hms.framework.network.grs.b_2 baseRequestTask, final String requestTag, final com.huawei.hms.framework.network.grs.a.c grsCallback) {
        this.a.execute(new l(this, reportPayload, requestTag, grsCallback, baseRequestTask));
    }

    public GrsResponse a(final ReportPayload reportPayload, final String requestTag, final com.huawei.hms.framework.network.grs.a.c grsCallback) {
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + requestTag);
        final String grsParasTag = reportPayload.getBaseInfo().getGrsParasTag(false, true, reportPayload.getContext());
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + grsParasTag);
        Future future;
        synchronized (this.c) {
            if (!NetworkUtil.isNetworkAvailable(reportPayload.getContext())) {
                return null;
            }
            final TimedCache.Entry entry = TimedCache.getEntry(grsParasTag);
            final b pendingEntry = this.b.get(grsParasTag);
            // Reuse a request that is still pending for the same parameters
            if (pendingEntry != null && pendingEntry.b()) {
                future = pendingEntry.a();
            }
            else {
                if (entry != null && entry.isValid()) {
                    return null;
                }
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                future = this.a.submit(new k(this, reportPayload, requestTag, grsCallback));
                this.b.put(grsParasTag, new b(future));
            }
        }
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
        return null;
    }

    public void a(final String grsParasTag) {
        synchronized (this.c) {
            this.b.remove(grsParasTag);
        }
    }
}
