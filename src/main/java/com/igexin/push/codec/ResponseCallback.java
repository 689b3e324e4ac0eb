package com.igexin.push.codec;

import com.igexin.alarm.AlarmTask;

import java.util.concurrent.TimeUnit;

/**
 * The wait of a sent packet for its response (see ConnectionManager.scheduleTask and runDueTasks): a packet that
 * arrives within the task's delay (seconds from its start) answers it; past that the check alarm resets the link.
 */
public final class ResponseCallback {
    public boolean isDue(long now, AlarmTask task) {
        return remaining(now, task) <= 0L;
    }

    public long remaining(long now, AlarmTask task) {
        return task.startTime + TimeUnit.SECONDS.toMillis(task.delay) - now;
    }

    public void reset() {
    }
}
