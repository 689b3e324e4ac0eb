package com.igexin.push.connection;

import com.igexin.push.core.PushConfig;

/** The addresses used on Wi-Fi; its probe results and state are kept in PushConfig.sdkTagB and aliasC. */
public final class FallbackXfrCache extends XfrCache {
    private static FallbackXfrCache instance;

    private FallbackXfrCache() {
        super(PushConfig.sdkTagB, PushConfig.aliasC);
    }

    public static synchronized FallbackXfrCache getInstance() {
        if (instance == null) {
            instance = new FallbackXfrCache();
        }
        return instance;
    }

    @Override
    public int getMode() {
        return XfrConfig.Mode.SECONDARY;
    }

    @Override
    public XfrStrategy newStrategy() {
        return new CacheStrategy(this);
    }
}
