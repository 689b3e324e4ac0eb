package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.service.request.ServerRequest;

/** Asks the update server for this app's update information; a silent check sends the service key. */
public class AppRequestBean extends ServerRequest {
    private final String serviceKey;

    public AppRequestBean(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    /** The key under which the bean registry ({@code a.b.c.BeanFactory}) holds the answer's bean (hidden, as there). */
    @Override
    public String getBeanName() {
        return StringDecoder._se_v1("").intern();
    }
}
