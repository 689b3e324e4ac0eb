package com.tencent.bugly.beta.global;

import android.content.Context;

/** The upgrade module's shared state: the application context, set when the app starts the module. */
public final class BetaConstants {
    public static final BetaConstants instance = new BetaConstants();
    public Context context;

    private BetaConstants() {
    }
}
