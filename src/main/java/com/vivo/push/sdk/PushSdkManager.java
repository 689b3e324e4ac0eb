package com.vivo.push.sdk;

import com.vivo.push.PushSessionManager;

/** Stops the push client when its components are switched off: the session forgets the app and the service. */
public final class PushSdkManager {
    private static final PushSdkManager INSTANCE = new PushSdkManager();

    private PushSdkManager() {
    }

    public static PushSdkManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
        PushSessionManager.getInstance().detach();
    }
}
