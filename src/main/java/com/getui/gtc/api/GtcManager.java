package com.getui.gtc.api;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;

/** The gtc core's public front. Its calls are joined to the core (GtcManager2) as that comes into the build. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        GtcProvider.setContext(context);
    }

    public void loadSdk(SdkInfo sdkInfo) {
    }

    public void removeExt(String caller, int[] ids) {
    }
}
