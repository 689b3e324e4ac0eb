package com.igexin.push.task.timer;

import com.igexin.alarm.AlarmTask;

import java.util.concurrent.TimeUnit;

/** A timer task of the scheduler: run() is its body and sets the next run with schedule(); repeating keeps it queued. */
public abstract class PeriodicTimer extends AlarmTask {
    public boolean repeating;

    public PeriodicTimer(long delayMillis, byte status) {
        super(0);
        setStatus(status);
        setDelay(delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void prepare() {
        super.prepare();
        this.periodic = this.repeating;
    }

    public final void schedule(long delay, TimeUnit unit) {
        this.periodic = this.repeating;
        setDelay(delay, unit);
    }

    @Override
    public abstract void run();

    @Override
    public abstract int getType();
}
