/*
 * Creates cached thread pools whose threads are named after the pool.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Thread pools whose threads carry a name. */
public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    public static ExecutorService newCachedThreadPool(final String name) {
        // One counter per pool, so its threads are named name-1, name-2 and so on in creation
        // order.
        final AtomicInteger count = new AtomicInteger();
        // Threads are made on demand and reused while free; a cached pool lets idle ones end after
        // sixty seconds.
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        });
    }
}
