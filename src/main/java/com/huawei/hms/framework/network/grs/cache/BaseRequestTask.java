/*
 * Holds what one server request needs and builds the task that sends it: the URL, its index, the
 * result callback, the context, the service name, the base info and an optional encoder.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.encoder.RequestEncoder;

import java.util.concurrent.Callable;

/** One request to one GRS server; it posts what the encoder gives when there is one, else it gets. */
public class BaseRequestTask {
    protected GrsResponse result;
    private final String url;
    private final int index;
    private final ResultCallback callback;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo baseInfo;
    private final RequestEncoder requestEncoder;

    public BaseRequestTask(String url, int index, ResultCallback callback, Context context, String serviceName,
            GrsBaseInfo baseInfo, RequestEncoder requestEncoder) {
        this.url = url;
        this.index = index;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.baseInfo = baseInfo;
        this.requestEncoder = requestEncoder;
    }

    /**
     * Each call builds a new task from the same fields, so every returned Callable is a separate
     * request.
     */
    public Callable<GrsResponse> getCallable() {
        if (requestEncoder == null) {
            return new GetRequestTask(url, index, callback, context, serviceName, baseInfo);
        }
        return new PostRequestTask(url, index, callback, context, serviceName, baseInfo, requestEncoder);
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        return baseInfo.getAppName();
    }

    /** The key of the lookup that this request answers. */
    public String getCacheKey() {
        // Built with the same arguments the request manager uses for its pending-query tag, so for
        // the same base info and context it gives that same tag.
        return baseInfo.getGrsParasTag(false, true, context);
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public RequestEncoder getRequestEncoder() {
        return requestEncoder;
    }
}
