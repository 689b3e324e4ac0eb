package com.igexin.alarm;

import com.igexin.base.core.alarm.task.Job;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Jobs waiting for the scheduler's handlers. hold() marks a connect or disconnect event in flight; release() ends it. */
public final class JobQueue {
    private final ConcurrentLinkedQueue<Job> jobs = new ConcurrentLinkedQueue<>();
    public volatile boolean held;

    public boolean isEmpty() {
        return jobs.isEmpty();
    }

    public Job poll() {
        return jobs.poll();
    }

    public boolean add(Job job) {
        return jobs.add(job);
    }

    public void hold() {
        held = true;
    }

    public void release() {
        held = false;
    }
}
