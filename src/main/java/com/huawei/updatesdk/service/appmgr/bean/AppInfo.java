package com.huawei.updatesdk.service.appmgr.bean;

/** The update server's information about an available update. */
public class AppInfo {
    private String serviceKey;
    private String serverUrl;

    public String getServiceKey() {
        return serviceKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
