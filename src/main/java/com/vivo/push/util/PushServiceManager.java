/*
 * Logs the app's package name and sends a ClientStatusCommand through the shared
 * PushSessionManager; getInstance builds a new manager on every call, holding only the context
 * used for the log line.
 */
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.PushSessionManager;
import com.vivo.push.message.ClientStatusCommand;

/** Tells the push service this client's status. */
public final class PushServiceManager {
    private final Context context;

    private PushServiceManager(Context context) {
        this.context = context;
    }

    public static PushServiceManager getInstance(Context context) {
        return new PushServiceManager(context);
    }

    public void report() {
        PushLogger.d("PushServiceManager", "status of " + context.getPackageName());
        PushSessionManager.getInstance().sendCommand(new ClientStatusCommand());
    }
}
