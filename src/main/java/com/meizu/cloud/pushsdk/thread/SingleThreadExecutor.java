/*
 * Process-wide executor that runs tasks one at a time, in submission order, on a single named
 * worker thread at the factory's default priority. The single instance is created when
 * InstanceHolder is first loaded.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor implements Executor {
    /**
     * One core thread and an unbounded queue: a task submitted while another runs waits its turn,
     * so tasks never overlap.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactoryBuilder().setName(
            StringDecoder._se_v1("").intern()
    ).build());


    private SingleThreadExecutor() {

    }

    public static SingleThreadExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    public static class InstanceHolder {
        private static SingleThreadExecutor instance = new SingleThreadExecutor();

        public static SingleThreadExecutor getInstance() {
            return instance;
        }
    }

}
