package com.quaberel.sdk.core;

import android.content.Context;

/** The SDK's process-wide state: the app context and the core service that was found. */
public final class CoreState {
    public static Context appContext;
    public static String servicePackageName;
    public static String serviceClassName;

    private CoreState() {
    }
}
