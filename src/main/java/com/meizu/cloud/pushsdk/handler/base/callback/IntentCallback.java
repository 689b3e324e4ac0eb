package com.meizu.cloud.pushsdk.handler.base.callback;

import android.content.Intent;

/** Hands a queued message Intent on for the given package. */
public interface IntentCallback {
    void sendIntent(Intent intent, String packageName);
}
