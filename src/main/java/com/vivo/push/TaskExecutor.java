package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Where the client's work runs: results for the app on the main thread, messages and notifications each on a thread of their own. */
public final class TaskExecutor {
    private static final ExecutorService MESSAGES = Executors.newSingleThreadExecutor();
    private static final ExecutorService NOTIFICATIONS = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void executeMessageTask(Runnable runnable) {
        MESSAGES.execute(runnable);
    }

    public static void executeNotificationTask(Runnable runnable) {
        NOTIFICATIONS.execute(runnable);
    }
}
