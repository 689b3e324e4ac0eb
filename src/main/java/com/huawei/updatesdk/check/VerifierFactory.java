/*
 * Hands out a ServerUrlProvider per service name and caches one per name in a concurrent map whose
 * entries are never removed. One fixed name gets an AssetServerUrlProvider; every other non-empty
 * name gets a ServiceVerifier.
 */
package com.huawei.updatesdk.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VerifierFactory {

    private static final Map<String, ServerUrlProvider> instances = new ConcurrentHashMap<String, ServerUrlProvider>();

    public static ServerUrlProvider getInstance(String serviceName) {

        // Unnamed requests get a fresh provider that is not cached
        if (TextUtils.isEmpty(serviceName)) {
            return new ServiceVerifier();
        }

        if (instances.containsKey(serviceName)) {
            return instances.get(serviceName);
        }

        ServerUrlProvider instance;
        if (H391b5708._se_v1("").intern().equals(serviceName)) {
            instance = new AssetServerUrlProvider();
        } else {
            instance = new ServiceVerifier();
        }

        instances.put(serviceName, instance);
        return instances.get(serviceName);
    }
}
