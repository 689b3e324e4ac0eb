/*
 * A process-wide singleton that turns each platform call into a command object. Each command gets
 * the one shared PushApiClient and the shared scheduler, has its fields set, and then runs
 * execute; the method returns what execute returns. The three clear methods differ only in the
 * mode and in the payload or ids they pass to the command.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.command.AliasCommand;
import com.meizu.cloud.pushsdk.platform.command.NotificationCommand;
import com.meizu.cloud.pushsdk.platform.command.RegisterCommand;

import java.util.concurrent.ScheduledExecutorService;

/** Runs the platform commands (register, alias, clear notifications) on the shared scheduler. */
public class PlatformClient {
    private static PlatformClient instance;
    private final Context context;
    private final PushApiClient apiClient;
    private final ScheduledExecutorService executor;

    private PlatformClient(Context context) {
        this.context = context;
        this.apiClient = new PushApiClient(context);
        // The cast expects ExecutorProvider to hand out a ScheduledExecutorService; any other
        // executor makes construction throw ClassCastException.
        this.executor = (ScheduledExecutorService) ExecutorProvider.get();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. It keeps the
     * application context, so a passed Activity is not held, and later calls ignore the context
     * they pass.
     */
    public static synchronized PlatformClient getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformClient(context.getApplicationContext());
        }
        return instance;
    }

    public boolean register(String appId, String appKey, String packageName) {
        // Every call builds a fresh command, so settings from one register call do not carry into
        // the next.
        RegisterCommand command = new RegisterCommand(context, apiClient, executor);
        command.setAppId(appId);
        command.setAppKey(appKey);
        command.setTargetPackage(packageName);
        return command.execute();
    }

    /** operation 0 sets the alias, 1 removes it, 2 asks for it. */
    public boolean subScribeAlias(String appId, String appKey, String pushId, String alias, int operation, String packageName) {
        AliasCommand command = new AliasCommand(context, appId, appKey, pushId, apiClient, executor);
        command.setAlias(alias);
        command.setOperation(operation);
        command.setTargetPackage(packageName);
        return command.execute();
    }

    /**
     * Mode 0 clears every notification, 1 clears by the given ids, and 2 clears by the key passed
     * as the payload.
     */
    private boolean clear(String packageName, int mode, String payload, int[] ids) {
        NotificationCommand command = new NotificationCommand(context, null, null, apiClient, executor);
        command.setMode(mode);
        command.setPayload(payload);
        // setNotifyIds is skipped when ids is null, which is the case in the clear-all and by-key
        // modes.
        if (ids != null) {
            command.setNotifyIds(ids);
        }
        command.setTargetPackage(packageName);
        return command.execute();
    }

    public boolean clearAllNotification(String packageName) {
        return clear(packageName, 0, null, null);
    }

    public boolean clearNotificationByIds(String packageName, int[] ids) {
        return clear(packageName, 1, null, ids);
    }

    public boolean clearNotificationByKey(String packageName, String key) {
        return clear(packageName, 2, key, null);
    }
}
