/*
 * Wraps one single-thread executor, so tasks passed to execute run one at a time, in the order
 * they were submitted.
 */
package com.tencent.bugly.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The upgrade module's background thread. */
public final class BuglyExecutor {
    private static final BuglyExecutor INSTANCE = new BuglyExecutor();
    /**
     * Created with the class and never shut down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BuglyExecutor() {
    }

    public static BuglyExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
