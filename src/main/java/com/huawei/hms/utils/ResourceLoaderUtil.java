/*
 * Resolves resource IDs by name against the stored context's own package. Every lookup gives 0
 * until setContext has been called.
 */
package com.huawei.hms.utils;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/** Looks up the app's resources by name; the bridge activity that shows the update UI sets the context. */
public final class ResourceLoaderUtil {
    /**
     * Static and shared by all callers, so the last setContext call wins.
     */
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }

    private static int getIdentifier(String name, String type) {
        if (context == null) {
            // Android uses 0 for "no such resource", so a missing context looks the same as an
            // unknown name.
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getIdentifier(name, StringDecoder._se_v1("").intern());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, StringDecoder._se_v1("").intern());
    }

    public static int getIdId(String name) {
        return getIdentifier(name, StringDecoder._se_v1("").intern());
    }

    public static String getString(String name) {
        int id = getStringId(name);
        // An unknown name gives the empty string instead of throwing Resources.NotFoundException.
        return id == 0 ? "" : context.getString(id);
    }
}
