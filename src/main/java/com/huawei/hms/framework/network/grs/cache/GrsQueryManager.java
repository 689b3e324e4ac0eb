/*
 * Resolves a GRS query by sending the same request to several configured server URLs and settling
 * on the first successful response. The constructor builds two index-aligned URL lists from the
 * loaded config. query submits a QueryTask that calls runQuery, which tries the plain URLs first
 * and falls back to the app-name URLs on a 404 or 401. Request tasks receive this manager as their
 * ResultCallback, and onResult records every response, caches a service-unavailable marker, hands
 * the first success to the listener and cancels the other requests.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.ServiceNameLoader;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.encoder.RequestEncoder;
import com.huawei.hms.framework.network.grs.request.model.GrsRequestConfig;
import com.huawei.hms.framework.network.grs.request.report.ReportPayload;
import com.huawei.hms.framework.network.grs.utils.TimedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class GrsQueryManager implements ResultCallback {
    private static final String TAG = "";

    private Context context;

    private GrsBaseInfo baseInfo;

    private GrsRequest listener;

    private GrsRequestConfig config;

    private ReportPayload requestContext;

    /**
     * Futures of the per-URL requests in launch order; onResult expects index i here to match
     * index i of appNameUrls and plainUrls, and pickBest waits on them in this order.
     */
    private ArrayList<Future<GrsResponse>> futures = new ArrayList<>();

    /**
     * Every response delivered to onResult, across both passes; a copy goes to the report at the
     * end of queryWithRetry.
     */
    private ArrayList<GrsResponse> results = new ArrayList<>();

    private JSONArray reportStats = new JSONArray();

    /**
     * Filled together with plainUrls in buildUrls, one entry per accepted server, so both lists
     * share length and order.
     */
    private ArrayList<String> appNameUrls = new ArrayList<>();

    private ArrayList<String> plainUrls = new ArrayList<>();

    /**
     * First successful response seen by onResult; once it is set, later callbacks are only
     * recorded in results.
     */
    private GrsResponse bestResult;

    /**
     * How long queryUrls waits on one URL before launching the next; the slow request keeps
     * running and may still win in pickBest.
     */
    private long timeoutSeconds = 1L;

    public GrsQueryManager(ReportPayload requestContext, GrsRequest listener) {
        this.requestContext = requestContext;
        this.baseInfo = requestContext.getBaseInfo();
        this.context = requestContext.getContext();
        this.listener = listener;
        // Runs in the constructor, so a config with more than ten servers makes construction
        // throw.
        buildUrls();
    }

    /**
     * Runs the retrying query of the given manager; used by {@link QueryTask}.
     */
    public static GrsResponse runQuery(GrsQueryManager manager, ExecutorService executor, String serviceName,
        RequestEncoder encoder) {
        return manager.queryWithRetry(executor, serviceName, encoder);
    }

    /**
     * 重试机制
     *
     * @return GrsResponse
     */
    private GrsResponse queryWithRetry(ExecutorService executor, String serviceName,
        RequestEncoder encoder) {
        // 请求开始时间
        long startTime = SystemClock.elapsedRealtime();

        GrsResponse preaResult = null;

        // The first pass uses the URLs built with the static suffix.
        preaResult = queryUrls(executor, plainUrls, serviceName, encoder);

        // Stays 0 when the first pass yields no response, so a missing response does not trigger
        // the app-name retry.
        int resultCode = 0;

        if (preaResult != null) {
            resultCode = preaResult.getHttpCode();
        }
        Logger.v(TAG, StringDecoder.decode("").intern(),
            resultCode);

        // Only these two codes start a second pass, and it needs an app name from the cached local
        // config or the base info; otherwise the whole query returns null.
        if (resultCode == 404 || resultCode == 401) { // 当回包码为error码
            if (!TextUtils.isEmpty(getCachedAppName()) || !TextUtils.isEmpty(baseInfo.getAppName())) { // 缓存或者初始应用名不为空
                // Clears the first pass's futures so the second pass's futures start again at
                // index 0, keeping them aligned with appNameUrls for onResult and limiting
                // pickBest to the new requests.
                futures.clear(); // 清理链表
                Logger.i(TAG, StringDecoder.decode("").intern());

                // 用applicationName再次请求
                preaResult = queryUrls(executor, appNameUrls, serviceName, encoder);
            } else {
                Logger.i(TAG, StringDecoder.decode("").intern());
                return null;
            }
        }

        // 整个请求所耗费的时间
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;

        // 打印grs中的报表
        GrsReportHelper.report(new ArrayList<GrsResponse>(results), elapsedTime, reportStats, context);

        return preaResult;
    }

    /**
     * build host url
     */
    private void buildUrls() {
        GrsRequestConfig config = com.huawei.hms.framework.network.grs.c.a.QueryConfigLoader.load(context);
        // Without a config both URL lists stay empty and config stays null, so query waits with
        // its 10-second default and queryUrls launches nothing.
        if (config == null) {
            Logger.w(TAG, StringDecoder.decode("").intern());
            return;
        }
        setConfig(config);
        List<String> resources = config.getServers();
        if (resources != null && resources.size() > 0) {
            final int MAX_URL_NUMBER = 10;
            // Ten servers are the limit; an eleventh makes buildUrls, and with it the constructor,
            // throw.
            if (resources.size() > MAX_URL_NUMBER) {
                throw new IllegalArgumentException(StringDecoder.decode("").intern());
            }
            String suffixFormat = config.getAppSuffixFormat();
            String staticSuffix = config.getSuffix();

            String appPayloadTag = null;
            String staticPayloadTag = null;

            // 后缀分为替换应用名后缀和非替换应用名后缀
            String appNameUrl = null;
            String plainUrl = null;
            if (resources.size() > 0) {
                for (String it : resources) {
                    // Servers failing this prefix check are skipped for both lists, which keeps
                    // the lists aligned.
                    if (it.startsWith(StringDecoder.decode("").intern())) {
                        StringBuilder url = new StringBuilder();
                        url.append(it);

                        // The app name comes from the cached local config when that is non-empty,
                        // else from the base info, and fills suffixFormat.
                        String appName = String.format(Locale.ROOT, suffixFormat,
                            TextUtils.isEmpty(getCachedAppName()) ? baseInfo.getAppName()
                                : getCachedAppName());
                        url.append(appName);

                        appPayloadTag = baseInfo.getGrsReqParamJoint(false, false,
                            StringDecoder.decode("").intern(), context);
                        String separator = StringDecoder.decode("").intern();
                        // The separator and parameter tag are appended only when the tag is
                        // non-empty.
                        if (!TextUtils.isEmpty(appPayloadTag)) {
                            url.append(separator).append(appPayloadTag);
                        }
                        appNameUrl = url.toString();
                        appNameUrls.add(appNameUrl);

                        // The plain URL uses the static suffix, and its tag is built with the
                        // cached app name instead of the fixed argument. Example: for servers A
                        // and B, appNameUrls becomes [A plus formatted suffix, B plus formatted
                        // suffix] and plainUrls [A plus static suffix, B plus static suffix].
                        StringBuilder plainUrlSb = new StringBuilder();
                        plainUrlSb.append(it);
                        staticPayloadTag = baseInfo.getGrsReqParamJoint(false, false,
                            getCachedAppName(), context);
                        plainUrlSb.append(staticSuffix);
                        if (!TextUtils.isEmpty(staticPayloadTag)) {
                            plainUrlSb.append(separator).append(staticPayloadTag);
                        }
                        plainUrl = plainUrlSb.toString();
                        plainUrls.add(plainUrl);
                    } else {
                        Logger.w(TAG, StringDecoder.decode("").intern());
                    }
                }
            }
            Logger.v(TAG, StringDecoder.decode("").intern(),
                appNameUrls, plainUrls);
        } else {
            Logger.v(TAG, StringDecoder.decode("").intern());
        }
    }

    /**
     *
     * @return applicationName
     */
    private String getCachedAppName() {
        // Falls back to an empty string when no loader or local config exists for this package and
        // base info; each call looks the loader up again.
        String appNameFromCache = "";
        LocalConfig config = null;
        ServiceNameLoader serviceNameLoader = ServiceNameLoader.get(context.getPackageName(),
            baseInfo);
        if (serviceNameLoader != null) {
            config = serviceNameLoader.getLocalConfig();
        }
        if (config != null) {
            appNameFromCache = config.getAppName();
            Logger.v(TAG, StringDecoder.decode("").intern(),
                appNameFromCache);
        }
        return appNameFromCache;
    }

    /**
     * get grs sdk req config
     *
     * @return config
     */
    public GrsRequestConfig getConfig() {
        return config;
    }

    /**
     * async request
     */
    public GrsResponse query(ExecutorService executor, String serviceName,
        RequestEncoder encoder) {
        if (appNameUrls == null || plainUrls == null) {
            return null;
        }
        GrsResponse result = null;
        try {
            GrsRequestConfig grsConfig = getConfig();
            // Overall wait for the whole retrying query: the config's query timeout in seconds, or
            // 10 when no config is loaded.
            int waitQueryTimeout = grsConfig != null ? grsConfig.getQueryTimeout() : 10;
            Future<GrsResponse> future = executor
                .submit(new QueryTask(this, executor, serviceName, encoder));
            // Any failure or timeout is logged and becomes a null result; a timeout ends only this
            // wait, since the submitted task is not cancelled here.
            result = future.get(waitQueryTimeout, TimeUnit.SECONDS);
        } catch (CancellationException e) {
            Logger.i(TAG, StringDecoder.decode("").intern());
        } catch (ExecutionException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        } catch (TimeoutException e) {
            Logger.w(TAG, StringDecoder.decode("").intern());
        } catch (Exception e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
        }

        return result;
    }

    /**
     * when request callback
     */
    @Override
    public synchronized void onResult(GrsResponse result) {
        // Synchronized because request tasks may call back from several executor threads; every
        // response is recorded before the checks below.
        results.add(result);

        if (bestResult != null && bestResult.isSuccess()) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return;
        }

        // A service-unavailable reply stores a timed entry keyed by the request parameter tag,
        // with the reply's cache duration and the current elapsed-realtime clock, and is not taken
        // as the answer.
        if (result.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder.decode("").intern());

            TimedCache.putEntry(
                baseInfo.getGrsParasTag(false, true, context),
                new TimedCache.Entry(result.getCacheDuration(), SystemClock.elapsedRealtime()));
            return;
        }

        if (!result.isSuccess()) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return;
        }

        // Only the first success reaches the listener, because the check above returns early for
        // all later callbacks.
        bestResult = result;
        listener.handleResponse(baseInfo, result, context, requestContext);

        // Cancels every launched request except the one whose index holds an app-name or plain URL
        // equal to the winning URL; requests already cancelled are left alone.
        for (int i = 0; i < futures.size(); i++) {
            if (appNameUrls.get(i).equals(result.getUrl())
                || plainUrls.get(i).equals(result.getUrl())) {
                continue;
            } else {
                if (!futures.get(i).isCancelled()) {
                    Logger.i(TAG, StringDecoder.decode("").intern());
                    futures.get(i).cancel(true);
                }
            }
        }
    }

    /**
     * set grs sdk req config
     */
    public void setConfig(GrsRequestConfig config) {
        this.config = config;
    }

    private GrsResponse queryUrls(ExecutorService executor, ArrayList<String> urls, String serviceName,
        RequestEncoder encoder) {
        GrsResponse result = null;
        // 并行请求
        for (int i = 0; i < urls.size(); i++) {
            // Empty URLs are skipped without adding a future.
            if (TextUtils.isEmpty(urls.get(i))) {
                continue;
            }
            Future<GrsResponse> future = executor
                .submit(new BaseRequestTask(urls.get(i),
                    i, this, context, serviceName, baseInfo, encoder).getCallable());
            futures.add(future);

            // 取消或中断时也停止尝试后续URL
            boolean needTry = false;
            try {
                // 获取grs请求回包结果
                result = future.get(timeoutSeconds, TimeUnit.SECONDS);

                // 没有返回正确的解析结果，需要尝试其他URL
                if (result == null || !result.isSuccess()) {
                    needTry = true;
                } else {
                    Logger.i(TAG, StringDecoder
                        .decode("").intern());
                }
            } catch (CancellationException e) {
                // A cancelled or interrupted wait leaves needTry false, so no further URL is
                // tried.
                Logger.i(TAG, StringDecoder
                    .decode("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecoder
                    .decode("").intern(), e);
                needTry = true;
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecoder
                    .decode("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder
                    .decode("").intern());
                needTry = true;
            }

            if (!needTry) {
                Logger.v(TAG, StringDecoder
                    .decode("").intern());
                break;
            }
        }

        // The last awaited result, possibly null or a failure, is the starting point for pickBest.
        return pickBest(result);
    }

    /**
     * wait for the remaining requests until one of them succeeds.
     */
    private GrsResponse pickBest(GrsResponse queryResult) {
        // Local variable hiding the bestResult field; the field is set only in onResult.
        GrsResponse bestResult = queryResult;

        int size = futures.size();
        // Waits on each launched future in launch order, up to 40 seconds apiece, until a success
        // is held; a failed reply replaces the previous value, while an exception keeps it.
        // Example: if future 0 returns a 404 and future 1 succeeds, future 1's response is
        // returned.
        for (int i = 0; i < size; i++) {
            if (bestResult != null && bestResult.isSuccess()) {
                break;
            }
            try {
                Future<GrsResponse> bestFuture = futures.get(i);
                bestResult = bestFuture.get(40000L, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecoder.decode("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecoder.decode("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecoder.decode("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder.decode("").intern());
                // A future that exceeds its wait is cancelled before the loop moves to the next
                // one.
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }

        }

        return bestResult;
    }
}
