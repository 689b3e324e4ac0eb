package com.igexin.base.core.alarm.task;

/** A unit that the scheduler hands to its registered handlers: a scheduled task (negative type) or an inbound packet or event. */
public interface Job {
    int getJobType();

    void setProcessed(boolean processed);

    long getHandlerId();

    boolean isIgnored();
}
