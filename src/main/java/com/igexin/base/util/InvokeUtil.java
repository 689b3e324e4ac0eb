package com.igexin.base.util;

import android.content.Context;

/** Finds the running app's context without one being handed in. */
public final class InvokeUtil {
    private InvokeUtil() {
    }

    public static Context findAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }
}
