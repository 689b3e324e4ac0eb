package com.getui.gtc.tasks;

import android.text.TextUtils;
import android.text.format.DateUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskScheduler {

    private static List<Task> tasks = new ArrayList<Task>();
    private static AtomicBoolean started = new AtomicBoolean(false);

    static {
        tasks.add(new TimeZoneTask());
        tasks.add(new DeviceInfoTask());
    }

    public static String removeMarker(String content) {
    	String markerStr;
		if (TextUtils.isEmpty(content)) return "";
        if (content.contains(markerStr = StringDecoder.decode("").intern())) {
            content = content.replace(markerStr, StringDecoder.decode("").intern());
        }
		return content;
	}

    public static void start() {
        if (started.getAndSet(true)) {
            return;
        }
        for (Task task : tasks) {
            ScheduleQueue.getInstance().addSchedule(task, DateUtils.SECOND_IN_MILLIS * 10);
        }
    }
}
