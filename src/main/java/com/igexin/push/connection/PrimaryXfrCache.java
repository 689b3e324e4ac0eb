package com.igexin.push.connection;

import com.igexin.push.core.PushConfig;

/** The addresses used on mobile data; its probe results and state are kept in PushConfig.sdkTagA and aliasB. */
public final class PrimaryXfrCache extends XfrCache {
    private static PrimaryXfrCache instance;

    private PrimaryXfrCache() {
        super(PushConfig.sdkTagA, PushConfig.aliasB);
    }

    public static synchronized PrimaryXfrCache getInstance() {
        if (instance == null) {
            instance = new PrimaryXfrCache();
        }
        return instance;
    }

    @Override
    public int getMode() {
        return XfrConfig.Mode.PRIMARY;
    }

    @Override
    public XfrStrategy newStrategy() {
        return new CacheStrategy(this);
    }
}
