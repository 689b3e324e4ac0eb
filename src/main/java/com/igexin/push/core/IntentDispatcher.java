/*
 * Singleton that broadcasts an intent through the push context set during core init; before that
 * context is set, or for a null intent, nothing is sent.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;

/** Hands an intent on to the receiver it names. */
public final class IntentDispatcher {
    private static final IntentDispatcher INSTANCE = new IntentDispatcher();

    private IntentDispatcher() {
    }

    public static IntentDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Intent intent) {
        Context context = PushConfig.context;
        if (context != null && intent != null) {
            context.sendBroadcast(intent);
        }
    }
}
