/*
 * Process-wide executor that runs tasks one at a time, in submission order, on one worker thread
 * built with maximum priority. The single instance is created when InstanceHolder is first loaded.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    /**
     * Core and maximum size are both 1, and the unbounded LinkedBlockingQueue holds waiting tasks
     * first in, first out; the zero keep-alive does not retire the core thread.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY).setName(StringDecoder._se_v1("").intern()
    ).build());

    private PriorityExecutor() {

    }

    public static PriorityExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static class InstanceHolder {
        private static PriorityExecutor instance = new PriorityExecutor();

        public static PriorityExecutor getInstance() {
            return instance;
        }
    }

}
