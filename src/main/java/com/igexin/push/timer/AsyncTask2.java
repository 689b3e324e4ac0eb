package com.igexin.push.timer;

import com.igexin.alarm.AlarmTask;

/** A scheduler task that runs on a worker of the scheduler's pool, not on its dispatcher thread. */
public abstract class AsyncTask2 extends AlarmTask {
    public AsyncTask2() {
        super(0);
    }

    @Override
    public abstract void execute();

    @Override
    public final boolean isAsync() {
        return true;
    }
}
