package com.igexin.base.core.data;

import com.igexin.base.core.alarm.task.Job;

/** A message that the scheduler hands to its handlers as a job; its job type is its command. */
public abstract class BaseData implements Job {
    private boolean processed;

    public abstract int getCommand();

    public void clear() {
    }

    @Override
    public int getJobType() {
        return getCommand();
    }

    @Override
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    @Override
    public long getHandlerId() {
        return 0L;
    }

    @Override
    public boolean isIgnored() {
        return false;
    }
}
