/*
 * Runs a callback once after a delay, using an AlarmManager broadcast that reaches a receiver
 * registered only for that alarm. start() registers the receiver, builds a one-shot PendingIntent
 * and sets the alarm. When the matching action arrives, AlarmReceiver marks the timer ready,
 * unregisters itself and runs the callback. cancel() drops a pending alarm and the receiver. The
 * ready flag keeps a second alarm from being started while one is outstanding; it is true after
 * construction, after firing and after cancel.
 */
package com.meizu.cloud.pushsdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {
    private AlarmReceiver receiver;
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private String startTime;
    private Runnable callback;
    private long delayMillis;
    /**
     * True when no alarm is pending; start() proceeds only while it is true and clears it.
     */
    private boolean ready;
    private int alarmType;

    public AlarmTimer(Context context, Runnable callback, long delayMillis) {
        this(context, callback, delayMillis, true);
    }

    public AlarmTimer(Context context, Runnable callback, long delayMillis, boolean interrupt) {
        // Keeps the application context rather than the caller's, so registration and the pending
        // intent are not tied to a shorter-lived component.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.delayMillis = delayMillis;
        // wall-clock alarm; wakes the device only when interrupt is set
        this.alarmType = interrupt ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        this.alarmManager = (AlarmManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        ready = true;
    }

    /**
     * Safe to call repeatedly: once the receiver is unregistered it is nulled, so later calls do
     * nothing; a failed unregister is logged, not thrown, and leaves the field set.
     */
    private void releaseReceiver() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        }

    }

    /**
     * Returns false without scheduling when an alarm is already pending. The receiver is
     * registered before the alarm is set, so the broadcast cannot arrive with no listener.
     */
    public boolean start() {
        if (!ready) {
            String message = StringDecoder._se_v1("").intern();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            return false;
        }
        ready = false;
        receiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 an export flag must be given; NOT_EXPORTED stops other apps from
            // sending this action to the receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Kept as text only for the log lines written on start, cancel and firing.
        startTime = String.valueOf(System.currentTimeMillis());
        final Intent intent = new Intent(StringDecoder._se_v1("").intern());
        // FLAG_ONE_SHOT lets the intent be used once; it is immutable because nothing fills it in
        // later.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // From Android 12 exact alarms need permission; without it the inexact call is used and
        // may fire late. Both calls may fire in Doze. Example: a delayMillis of 30000 sets the
        // trigger to the current wall-clock time plus 30000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
        return true;
    }

    /**
     * Cancels the alarm only when one was started and has not fired. It always releases the
     * receiver and resets ready, so start() can be called again.
     */
    public void cancel() {
        if (alarmManager != null && pendingIntent != null && !ready) {
            String message = StringDecoder._se_v1("").intern() + startTime;
            DebugLogger.i(StringDecoder._se_v1("").intern(), message);
            alarmManager.cancel(pendingIntent);
        }
        releaseReceiver();
        ready = true;
    }

    public class AlarmReceiver extends BroadcastReceiver {
        private AlarmReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Order matters: ready is restored and the old receiver removed before the callback
            // runs, so a callback that calls start() again registers a fresh receiver and
            // schedules normally.
            if (intent != null && intent.getAction().equals(StringDecoder._se_v1("").intern())) {
                String message = StringDecoder._se_v1("").intern() + getStartTime(AlarmTimer.this);
                DebugLogger.i(StringDecoder._se_v1("").intern(), message);
                setReady(AlarmTimer.this, true);
                AlarmTimer.unregisterReceiver(AlarmTimer.this);
                AlarmTimer.getCallback(AlarmTimer.this).run();
            }
        }
    }

    /**
     * These static accessors let AlarmReceiver reach the outer timer's private state; setReady
     * returns the value it stores.
     */
    public static void unregisterReceiver(AlarmTimer timer) {
        timer.releaseReceiver();
    }

    public static String getStartTime(AlarmTimer timer) {
        return timer.startTime;
    }

    public static boolean setReady(AlarmTimer timer, boolean ready) {
        timer.ready = ready;
        return ready;
    }

    public static Runnable getCallback(AlarmTimer timer) {
        return timer.callback;
    }
}
