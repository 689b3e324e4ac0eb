package com.huawei.hms.framework.network.grs.config;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.b.AppConfigLoader;
import com.huawei.hms.framework.network.grs.b.LibraryConfigLoader;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GRS configuration of one app and lookup: the app's own configuration when it loads, else the library's; kept by
 * package name and lookup so that the query parts find it.
 */
public class ServiceNameLoader {
    private static final Map<String, ServiceNameLoader> LOADERS = new ConcurrentHashMap<>();
    private final GrsConfigLoader appConfig;
    private final GrsConfigLoader libraryConfig;

    private ServiceNameLoader(Context context, GrsBaseInfo baseInfo) {
        appConfig = new AppConfigLoader(context, true);
        appConfig.updateCountryMap(baseInfo);
        libraryConfig = new LibraryConfigLoader(context, false);
    }

    private static String key(String packageName, GrsBaseInfo baseInfo) {
        return packageName + "#" + baseInfo.getGrsParasTag(false, true, null);
    }

    /** Loads the configuration for this app and lookup, once. */
    public static ServiceNameLoader init(Context context, GrsBaseInfo baseInfo) {
        String key = key(context.getPackageName(), baseInfo);
        ServiceNameLoader loader = LOADERS.get(key);
        if (loader == null) {
            loader = new ServiceNameLoader(context, baseInfo);
            LOADERS.put(key, loader);
        }
        return loader;
    }

    public static ServiceNameLoader get(String packageName, GrsBaseInfo baseInfo) {
        return LOADERS.get(key(packageName, baseInfo));
    }

    public GrsConfigLoader getLoader() {
        return appConfig.isInitialized() ? appConfig : libraryConfig;
    }

    public Set<String> getServiceNames() {
        return getLoader().getServiceNames();
    }

    public LocalConfig getLocalConfig() {
        return getLoader().getModel();
    }
}
