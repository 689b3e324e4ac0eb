package com.meizu.cloud.pushsdk.common.concurrent.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The shared scheduler of the push commands (register retries). */
public class ExecutorProvider {
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(1);

    public static Executor get() {
        return SCHEDULER;
    }
}
