package com.huawei.updatesdk.service.otaupdate;

/** The update SDK's settings: the service key, the service country, and the service URL last found. */
public final class OtaUpdateManager {
    private static final OtaUpdateManager INSTANCE = new OtaUpdateManager();
    private volatile String serviceKey;
    private volatile String serviceCountry;
    private volatile String serviceUrl;

    private OtaUpdateManager() {
    }

    public static OtaUpdateManager getInstance() {
        return INSTANCE;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public void setServiceUrl(String url) {
        this.serviceUrl = url;
    }
}
