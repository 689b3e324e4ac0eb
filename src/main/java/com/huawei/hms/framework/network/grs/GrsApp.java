package com.huawei.hms.framework.network.grs;

/** App-wide GRS settings: the name of the app's own GRS configuration asset, null for the default. */
public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();
    private volatile String appConfigName;

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getAppConfigName() {
        return appConfigName;
    }
}
