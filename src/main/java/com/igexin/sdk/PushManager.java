package com.igexin.sdk;

import android.content.Context;

/** The app's entry to the push SDK. */
public class PushManager {
    public static final String VERSION = "1.0.0";

    private static final PushManager INSTANCE = new PushManager();

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return VERSION;
    }
}
