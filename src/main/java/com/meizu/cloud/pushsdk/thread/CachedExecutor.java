/*
 * Process-wide executor that gives each task to an idle pooled thread or starts a new one, with no
 * queue and no cap on thread count. The single instance is created when InstanceHolder is first
 * loaded.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {
    /**
     * SynchronousQueue holds no tasks, so with core size 0 and an Integer.MAX_VALUE maximum, 50
     * simultaneous tasks can run on 50 threads; idle threads exit after 60 seconds.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactoryBuilder().setName(
            StringDecoder._se_v1("").intern()
    ).build());

    private CachedExecutor() {
    }

    public static CachedExecutor getInstance() {
        return CachedExecutor.InstanceHolder.getInstance();
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static class InstanceHolder {
        private static CachedExecutor instance = new CachedExecutor();

        public static CachedExecutor getInstance() {
            return instance;
        }
    }

}
