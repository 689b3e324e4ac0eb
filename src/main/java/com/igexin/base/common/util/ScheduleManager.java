package com.igexin.base.common.util;

import android.content.Context;

import com.igexin.alarm.AlarmReceiver;
import com.igexin.alarm.AlarmTask;
import com.igexin.alarm.TaskQueue;
import com.igexin.base.common.task.api.TaskFactory;
import com.igexin.base.core.alarm.task.Job;
import com.igexin.base.core.alarm.task.TaskHandler;
import com.igexin.net.socket.Packet;
import com.igexin.push.codec.ResponseCallback;
import com.igexin.push.codec.message.BasePacket;

/** The one scheduler that the program's parts call: a facade over the AlarmReceiver's queue, dispatcher and alarms. */
public final class ScheduleManager {
    private static final ScheduleManager INSTANCE = new ScheduleManager();

    public final AlarmReceiver receiver = new AlarmReceiver();
    public final TaskQueue<AlarmTask> taskQueue = receiver.taskQueue;
    public final TaskQueue<AlarmTask> queue = receiver.taskQueue;
    /** Makes the socket task for an address; the push start registers the MessageHandler. */
    public TaskFactory taskFactory;

    private ScheduleManager() {
    }

    public static ScheduleManager getInstance() {
        return INSTANCE;
    }

    /** Called by the frame codec as each frame header is built. */
    public static void refresh() {
    }

    /** Registers the alarm receivers and starts the dispatcher thread. */
    public void init(Context context) {
        receiver.initialize(context);
    }

    public boolean addHandler(TaskHandler handler) {
        return receiver.addHandler(handler);
    }

    public boolean schedule(AlarmTask task, boolean runNow, boolean urgent) {
        return receiver.runOrSubmit(task, runNow, urgent);
    }

    public boolean schedule(AlarmTask task, boolean urgent) {
        return receiver.submitTask(task, urgent);
    }

    public boolean startTask(AlarmTask task, boolean urgent) {
        return receiver.submitTask(task, urgent);
    }

    public boolean submit(AlarmTask task, boolean runNow, boolean urgent) {
        return receiver.runOrSubmit(task, runNow, urgent);
    }

    /** Posts a job (an inbound packet or a connection event) to the registered handlers. */
    public boolean submit(Job job) {
        return receiver.handleFailure(job);
    }

    public Packet submit(String address, Object codec, BasePacket message) {
        return submit(address, codec, message, 0L, null);
    }

    /** Queues a packet for the connection; with a callback it waits timeoutSeconds for its response. */
    public Packet submit(String address, Object codec, BasePacket message, long timeoutSeconds, ResponseCallback callback) {
        TaskFactory factory = taskFactory;
        if (factory == null || message == null) {
            return null;
        }
        AlarmTask task = factory.create(address, codec);
        if (!(task instanceof Packet)) {
            return null;
        }
        Packet packet = (Packet) task;
        packet.payload = message;
        packet.delay = timeoutSeconds;
        packet.trigger = callback;
        return receiver.submitTask(packet, true) ? packet : null;
    }

    /** Runs a task at once on the calling thread. */
    public boolean execute(AlarmTask task) {
        return receiver.runOrSubmit(task, true, false);
    }

    /** Hands pending jobs to the handlers now. */
    public void flush() {
        receiver.interruptDispatcher();
    }

    public void wakeUp() {
        receiver.interruptDispatcher();
    }

    /** Sets the check alarm, whose intent makes the connection check itself (see AlarmReceiver.onReceive). */
    public void setAlarm(long triggerTime) {
        receiver.scheduleCheckAlarm(triggerTime);
    }

    public void cancelAlarm() {
        receiver.cancelCheck();
    }
}
