package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Stand-in for the MiPush SDK's job scheduler (not served by any registry): jobs run on the main looper, one pending job an id (ids are compared as interned strings). */
public final class k {
    private static k instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private k() {
    }

    public static synchronized k a(Context context) {
        if (instance == null) {
            instance = new k();
        }
        return instance;
    }

    /** Runs the job once after the delay, unless a job with its id is pending. */
    public synchronized void a(final a job, int delaySeconds) {
        final String id = job.a();
        if (handler.hasMessages(0, id)) {
            return;
        }
        handler.postAtTime(job, id, SystemClock.uptimeMillis() + delaySeconds * 1000L);
    }

    /** Runs the job every interval, the first time after the interval and the delay; false when a job with its id is already pending. */
    public synchronized boolean a(final a job, final int intervalSeconds, int delaySeconds) {
        final String id = job.a();
        if (handler.hasMessages(0, id)) {
            return false;
        }
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                job.run();
                handler.postAtTime(this, id, SystemClock.uptimeMillis() + intervalSeconds * 1000L);
            }
        }, id, SystemClock.uptimeMillis() + (intervalSeconds + delaySeconds) * 1000L);
        return true;
    }

    /** Drops the pending jobs with this id. */
    public synchronized void a(String id) {
        handler.removeCallbacksAndMessages(id);
    }

    /** A job: a Runnable with an id. */
    public abstract static class a implements Runnable {
        public abstract String a();
    }
}
