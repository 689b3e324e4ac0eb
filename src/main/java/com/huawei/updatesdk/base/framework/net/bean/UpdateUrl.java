package com.huawei.updatesdk.base.framework.net.bean;

/** The update server's URL that requests are posted to. */
public final class UpdateUrl {
    private static volatile String url;

    private UpdateUrl() {
    }

    public static void setUrl(String value) {
        url = value;
    }

    public static String getUrl() {
        return url;
    }
}
