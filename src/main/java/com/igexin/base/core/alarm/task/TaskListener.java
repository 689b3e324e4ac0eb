package com.igexin.base.core.alarm.task;

/** A listener that the scheduler keeps with a task (AlarmReceiver.scheduleTask); nothing in the program calls a member of it. */
public interface TaskListener {
}
