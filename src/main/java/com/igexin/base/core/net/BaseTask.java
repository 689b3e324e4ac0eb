package com.igexin.base.core.net;

import com.igexin.alarm.AlarmTask;

/** A task bound to a server address that carries one message. */
public abstract class BaseTask extends AlarmTask {
    public String address;
    public Object payload;

    public BaseTask(int taskType) {
        super(taskType);
    }
}
