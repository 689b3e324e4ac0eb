package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.bugly.beta.global.BetaConstants;

/** Decides whether a caught exception is printed: only a debuggable app prints them. */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static boolean isFiltered(Throwable t) {
        Context context = BetaConstants.instance.context;
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
