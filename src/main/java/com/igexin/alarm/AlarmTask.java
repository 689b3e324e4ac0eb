package com.igexin.alarm;

import com.igexin.base.core.alarm.task.Job;
import com.igexin.base.core.alarm.task.TaskCallback;
import com.igexin.base.core.alarm.task.TaskListener;
import com.igexin.push.codec.ResponseCallback;

import java.util.concurrent.TimeUnit;

/**
 * A task run by the scheduler (AlarmReceiver): once its executeTime has come, on the dispatcher thread, or on a
 * worker when it is async. A periodic task sets its next executeTime while it runs and is queued again.
 */
public abstract class AlarmTask implements Job {
    public static AlarmReceiver alarmReceiver;

    public volatile long executeTime;
    public long enqueueTime;
    /** Seconds that a sent packet waits for its response (see ConnectionManager.scheduleTask). */
    public long delay;
    public long startTime;
    public int priority;
    public int taskType;
    public int groupId;
    public volatile boolean failed;
    public volatile boolean finished;
    public volatile boolean cancelled;
    public volatile boolean suspended;
    public boolean periodic;
    public Exception error;
    public Object attachment;
    public Object owner;
    public TaskListener listener;
    public TaskCallback callback;
    public int callbackType;
    public ResponseCallback trigger;
    public byte status;
    private volatile boolean inProgress;

    public AlarmTask(int taskType) {
        this.taskType = taskType;
        this.owner = this;
    }

    public void prepare() {
        this.inProgress = true;
        this.failed = false;
        this.error = null;
    }

    public void execute() throws Exception {
        run();
    }

    /** The task's body. */
    public void run() {
    }

    public void afterExecute() {
        onFinish();
    }

    public void onFinish() {
    }

    public void cleanUp() {
    }

    public void handleError() {
    }

    /** Ends a run: a periodic task that has a later executeTime stays, any other task is finished. */
    public void complete() {
        this.inProgress = false;
        if (!this.periodic || this.cancelled || this.executeTime <= System.currentTimeMillis()) {
            this.finished = true;
        }
    }

    public boolean isAsync() {
        return false;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    /** Sets the time from now at which the task runs; a task that is not queued or running is queued again. */
    public void setDelay(long amount, TimeUnit unit) {
        this.executeTime = System.currentTimeMillis() + unit.toMillis(Math.max(amount, 0L));
        AlarmReceiver receiver = alarmReceiver;
        if (this.finished && !this.inProgress && !this.cancelled && receiver != null) {
            this.finished = false;
            receiver.taskQueue.add(this);
        } else if (receiver != null) {
            receiver.taskQueue.touch();
        }
    }

    public void setCallback(int type, TaskCallback callback) {
        this.callbackType = type;
        this.callback = callback;
    }

    public void stop() {
        cancel();
    }

    public void cancel() {
        this.cancelled = true;
    }

    public int getType() {
        return this.taskType;
    }

    @Override
    public int getJobType() {
        return getType();
    }

    @Override
    public void setProcessed(boolean processed) {
    }

    @Override
    public long getHandlerId() {
        return 0L;
    }

    @Override
    public boolean isIgnored() {
        return this.cancelled;
    }
}
