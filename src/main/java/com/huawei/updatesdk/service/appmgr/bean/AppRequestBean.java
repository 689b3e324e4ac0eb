package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.service.request.ServerRequest;

/** Asks the update server for this app's update information; a silent check sends the service key. */
public class AppRequestBean extends ServerRequest {
    public static final String BEAN_NAME = "client.appInfo";

    private final String serviceKey;

    public AppRequestBean(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    @Override
    public String getBeanName() {
        return BEAN_NAME;
    }
}
