/*
 * Holds the executors shared by the update code, each naming its threads through
 * NamedThreadFactory. workerPool keeps exactly two threads and queues further work without bound,
 * so at most two requests run at once. backgroundPool has no core threads and an unbounded queue,
 * so work is queued rather than starting a second thread while one is alive, and idle threads end
 * after five seconds.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools.
 */
public class ThreadPools {

    /**
     * Thread pool for request tasks.
     */
    public final static ThreadPoolExecutor workerPool = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode("").intern()));

    /**
     * Background thread pool.
     */
    public final static ThreadPoolExecutor backgroundPool = new ThreadPoolExecutor(0, 2, 5L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode("").intern()));

    /**
     * Thread factory that make name for thread.
     */
    public static class NamedThreadFactory implements java.util.concurrent.ThreadFactory {

        /**
         * the counter of thread.
         */
        private final AtomicInteger counter = new AtomicInteger();
        /**
         * Set once by the constructor and shared by every thread this factory creates.
         */
        private String prefix = null;

        public NamedThreadFactory(String name) {
            prefix = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory counts on its own from 1, giving names of the form prefix, separator,
            // then 1, 2 and so on.
            return new Thread(r, prefix + StringDecoder.decode("").intern() + counter.incrementAndGet());
        }
    }
}
