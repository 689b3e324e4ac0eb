package com.igexin.push.timer;

import com.igexin.alarm.AlarmTask;

/** A scheduler task that runs on a worker of the scheduler's pool, not on its dispatcher thread. */
public abstract class AsyncAlarmTask extends AlarmTask {
    /** Negative, as each scheduler task's type: a failed task is then completed, not queued again. */
    public static final int TYPE = -2147483639;

    public AsyncAlarmTask() {
        super(TYPE);
    }

    @Override
    public abstract void execute();

    @Override
    public final boolean isAsync() {
        return true;
    }
}
