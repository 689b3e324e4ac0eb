package com.igexin.push.core.action3;

import com.igexin.base.core.alarm.task.Job;
import com.igexin.base.core.alarm.task.TaskHandler;
import com.igexin.push.codec.message.BasePacket;

/**
 * A handler of the push core: the scheduler hands it jobs (inbound packets and connection events); a packet goes to
 * handlePacket, anything else to handleMessage.
 */
public abstract class ActionHandler implements TaskHandler {
    public void onStart() {
    }

    public void onStop() {
    }

    public boolean isBlocking() {
        return false;
    }

    public abstract boolean handleMessage(Object obj);

    public boolean handlePacket(BasePacket packet) {
        return handleMessage(packet);
    }

    public boolean dispatch(Object obj) {
        if (obj instanceof BasePacket) {
            return handlePacket((BasePacket) obj);
        }
        return handleMessage(obj);
    }

    @Override
    public long getId() {
        return getClass().getName().hashCode();
    }

    @Override
    public boolean handle(Job job) {
        return dispatch(job);
    }
}
