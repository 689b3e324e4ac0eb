package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** Takes an inbound push Intent; answers whether it was handled. */
public interface IntentHandler {
    boolean handleIntent(Intent intent);
}
