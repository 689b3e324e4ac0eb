package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/** The local GRS configuration: the app's name, the configuration's version and the services by name. */
public class LocalConfig {
    private String appName;
    private long configVersion;
    private final Map<String, ServiceInfo> services = new HashMap<>();

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setConfigVersion(long configVersion) {
        this.configVersion = configVersion;
    }

    public void addServiceInfo(String name, ServiceInfo info) {
        services.put(name, info);
    }

    public ServiceInfo getServiceInfo(String name) {
        return services.get(name);
    }
}
