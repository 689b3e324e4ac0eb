/*
 * Heartbeat timer, kept as one lazily created, repeating instance. Each run records
 * PushConfig.heartbeatTime. While the client is running, it checks the log deadline and asks the
 * dispatcher to report status. Otherwise it sets the next delay at once. onFinish sets the next
 * delay again unless the task was cancelled, and the period is read from PushSwitch each time a
 * delay is set.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.task.timer.PeriodicTimer;

import java.util.concurrent.TimeUnit;

/** The heartbeat timer: while online it sends the heartbeat each period, else it only waits for the next one. */
public final class StartupTimerTask extends PeriodicTimer {
    private static StartupTimerTask instance;
    private static final String TAG;

    static {
        TAG = "";
    }

    public static final int TYPE = -2147483642;
    /** The heartbeat period while the switch gives none. */
    private static final long DEFAULT_PERIOD_MILLIS = 240000L;

    public StartupTimerTask() {
        super(period(), (byte) 0);
        repeating = true;
    }

    /** The heartbeat period: the switch's interval in seconds, when it is set. */
    private static long period() {
        // The interval is multiplied as a long: 180 gives 180000 ms, while 0 or a negative value
        // gives 240000 ms.
        return PushSwitch.heartbeatInterval > 0 ? PushSwitch.heartbeatInterval * 1000L : DEFAULT_PERIOD_MILLIS;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        // A cancelled timer is not rescheduled. Otherwise each finished run sets the next period,
        // so a new PushSwitch.heartbeatInterval applies from the next round.
        if (!cancelled) {
            scheduleNext();
        }
    }

    public final void d() {
    }

    @Override
    public final void run() {
        PushHandlerDispatcher.checkLogDeadline();
        PushHandlerDispatcher.runPendingTask();
        PushConfig.heartbeatTime = System.currentTimeMillis();
        if (PushConfig.running) {
            System.currentTimeMillis();
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
            PushHandlerDispatcher.checkLogDeadline();
            PushHandlerDispatcher.reportStatus();
        } else {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
            // The delay is set here and again by onFinish, both times to the same period.
            scheduleNext();
        }
    }

    public final void scheduleNext() {
        long duration = period();
        schedule(duration, TimeUnit.MILLISECONDS);
    }

    public static StartupTimerTask getInstance() {
        if (instance == null) {
            instance = new StartupTimerTask();
        }
        return instance;
    }

    private static void p() {
    }
}
