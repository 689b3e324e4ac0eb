package com.igexin.base.core.alarm.task;

/** A callback that the scheduler keeps with a task (AlarmTask.setCallback); nothing in the program calls a member of it. */
public interface TaskCallback {
}
