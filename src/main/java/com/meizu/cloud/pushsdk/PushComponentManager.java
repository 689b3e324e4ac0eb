/*
 * Keeps one shared callback that starts each queued message Intent as a service. The callback logs
 * the target package, but only the Intent itself decides which service starts.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.base.callback.IntentCallback;

/** Holds the callback that hands queued message Intents back to the push service. */
public class PushComponentManager {
    private static PushComponentManager instance;
    private final IntentCallback intentCallback;

    private PushComponentManager(final Context context) {
        intentCallback = new IntentCallback() {
            @Override
            public void sendIntent(Intent intent, String packageName) {
                DebugLogger.i("PushComponentManager", "queue message for " + packageName);
                // Nothing here catches a failure of startService, so it reaches whoever called
                // sendIntent.
                context.startService(intent);
            }
        };
    }

    public static synchronized PushComponentManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept by the callback for the life of the process; the
            // first caller's context wins and later ones are ignored.
            instance = new PushComponentManager(context.getApplicationContext());
        }
        return instance;
    }

    public IntentCallback getIntentCallback() {
        return intentCallback;
    }
}
