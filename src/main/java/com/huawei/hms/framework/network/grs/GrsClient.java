package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.config.ServiceNameLoader;
import com.huawei.hms.framework.network.grs.request.GrsRequest;

/** Looks up a service's address for the given countries: from the local configuration, asking the GRS server when needed. */
public class GrsClient {
    private final Context context;
    private final GrsBaseInfo baseInfo;
    private final GrsRequest request;
    private final ServiceNameLoader loader;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.baseInfo = baseInfo;
        this.request = new GrsRequest(this.context);
        this.loader = ServiceNameLoader.init(this.context, baseInfo);
    }

    /** The address under key of serviceName, or null; waits for the server when the country must be asked for. */
    public String synGetGrsUrl(String serviceName, String key) {
        return loader.getLoader().resolveValue(context, request, baseInfo, serviceName, key, true);
    }
}
