package com.igexin.net.socket.listener;

import com.igexin.alarm.AlarmTask;

/** Reports of the writer task: each task that it writes, its end and its error. */
public interface TaskListener {
    void onReady();

    void onTask(AlarmTask task);

    void onError(Exception e);
}
