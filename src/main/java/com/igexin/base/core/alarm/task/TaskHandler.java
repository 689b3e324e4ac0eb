package com.igexin.base.core.alarm.task;

/** A handler registered with the scheduler; jobs with handler id 0 go to each handler until one accepts. */
public interface TaskHandler {
    long getId();

    boolean handle(Job job);
}
