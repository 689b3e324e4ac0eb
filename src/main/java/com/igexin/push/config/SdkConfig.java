package com.igexin.push.config;

/** Log tags of the push SDK and whether write-time records are kept. */
public final class SdkConfig {
    public static final String BASE_TAG = "PushSdk";
    public static final String LOG_TAG = BASE_TAG + "-";
    public static boolean recordEnabled = true;

    private SdkConfig() {
    }
}
