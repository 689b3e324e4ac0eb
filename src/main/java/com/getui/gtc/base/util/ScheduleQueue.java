package com.getui.gtc.base.util;

import com.getui.gtc.tasks.Task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** The gtc core's background queue: one-off jobs run once, tasks run again and again with the given period. */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "gtc-schedule");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ScheduleQueue() {
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Runs the task after the period, then every period (a run that throws ends the repeats). */
    public void addSchedule(Task task, long periodMs) {
        executor.scheduleWithFixedDelay(task, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
