/*
 * build captures the current name and priority, so later setter calls don't change factories that
 * were already built. Each factory numbers its threads with its own counter.
 */
package com.meizu.cloud.pushsdk.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds a ThreadFactory whose threads carry the given name (plus a number) and priority. */
public class ThreadFactoryBuilder {
    private String name;
    private int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String prefix = name;
        final int threadPriority = priority;
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Numbering starts at 1 for each factory, so the name "push-" gives "push-1", then
                // "push-2". If no name was set, the prefix is the text "null".
                Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
