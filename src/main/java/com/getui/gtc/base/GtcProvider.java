package com.getui.gtc.base;

import android.content.Context;
import android.os.Environment;

/** Holds the application context for the gtc core (set when the core starts) and names the shared storage path. */
public final class GtcProvider {
    private static Context context;

    private GtcProvider() {
    }

    public static Context context() {
        return context;
    }

    public static void setContext(Context context) {
        if (context != null) {
            GtcProvider.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
