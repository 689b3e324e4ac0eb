package com.igexin.base.common.task.api;

import com.igexin.alarm.AlarmTask;

/** Makes the task that carries a message to an address (see MessageHandler). */
public interface TaskFactory {
    byte getType(AlarmTask task);

    AlarmTask create(Object address, Object codec);

    boolean accepts(AlarmTask task);
}
