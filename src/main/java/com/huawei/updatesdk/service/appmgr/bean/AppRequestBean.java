package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.service.request.ServerRequest;

/** Asks the update server for this app's update information; a silent check sends the service key. */
public class AppRequestBean extends ServerRequest {
    private final String serviceKey;

    public AppRequestBean(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    /** The name is the bean registry's key, which is hidden in this source: none is given here. */
    @Override
    public String getBeanName() {
        return null;
    }
}
