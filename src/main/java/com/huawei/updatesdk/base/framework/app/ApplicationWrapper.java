/*
 * A process-wide holder of the update SDK's context, which init sets. The files and cache
 * directory paths are read from it and are null before init.
 */
package com.huawei.updatesdk.base.framework.app;

import android.content.Context;

import java.io.File;

/** Holds the application context of the update SDK; the app's start sets it. */
public final class ApplicationWrapper {
    private static final ApplicationWrapper INSTANCE = new ApplicationWrapper();
    private Context context;

    private ApplicationWrapper() {
    }

    public static ApplicationWrapper getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Prefers the application context, which lives as long as the process, and falls back to
        // the given context when that is null.
        INSTANCE.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getFilesPath() {
        // A null context or a null directory both give a null path rather than an exception.
        return path(context == null ? null : context.getFilesDir());
    }

    public String getCacheDir() {
        return path(context == null ? null : context.getCacheDir());
    }

    private static String path(File dir) {
        return dir == null ? null : dir.getAbsolutePath();
    }
}
