/*
 * Polls the connection on a repeating timer and asks for a reconnect when the client is not
 * running but could be online. start() registers the shared instance with the schedule manager the
 * first time only, guarded by the atomic flag, and then sets the first delay to the connect
 * interval. Each run() sets its next delay first and then tests six conditions: not running,
 * network connected, push on, service on, outside quiet hours, and isExpired. When all of them
 * hold, it moves an enabled session onto a retry delay policy, stores 100 ms in PushConfig.delay
 * and schedules the reconnect timer with that delay.
 */
package com.igexin.push.timer;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.codec.DelayPolicy;
import com.igexin.push.codec.RetryDelayPolicy;
import com.igexin.push.codec.SessionState;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task.timer.PeriodicTimer;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Polls the connection each connect interval: when it is offline though it may be online, it asks for a reconnect. */
public final class PollingTimerTask extends PeriodicTimer {
    private static final String TAG;

    static {
        TAG = "PollingTimerTask";
    }

    public static final int TYPE = 20160629;
    /**
     * 604800000 ms is 7 days; it is the first delay, the fallback interval and the delay used by
     * scheduleAfterDefaultInterval.
     */
    public static final long DEFAULT_INTERVAL_MILLIS = 604800000L;
    private long interval;
    private AtomicBoolean registered;

    public PollingTimerTask() {
        super(DEFAULT_INTERVAL_MILLIS, (byte) 0);
        // The interval is read once, when the shared instance is built; for example,
        // connectInterval 0 gives 604800000 ms. A later change to PushConfig.connectInterval does
        // not reach this instance.
        this.interval = PushConfig.connectInterval > 0 ? PushConfig.connectInterval : DEFAULT_INTERVAL_MILLIS;
        this.registered = new AtomicBoolean(false);
        // prepare() and schedule() copy this into periodic, so the scheduler keeps the task queued
        // after each run.
        repeating = true;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    private void scheduleAfter(long delayMs) {
        schedule(delayMs, TimeUnit.MILLISECONDS);
    }

    public final void scheduleAfterDefaultInterval() {
        schedule(DEFAULT_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    public final void start() {
        // Only the first start() registers the task; later calls only set the delay again to the
        // interval.
        if (!this.registered.get()) {
            com.igexin.base.common.util.ScheduleManager.getInstance().schedule(this, false, true);
            this.registered.set(true);
        }
        scheduleAfter(this.interval);
    }

    @Override
    public final void run() {
        // The next delay is set before the checks, so the interval holds whether or not a
        // reconnect is requested.
        schedule(this.interval, TimeUnit.MILLISECONDS);
        boolean inQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushConfig.running && PushConfig.networkConnected && PushConfig.pushEnabled && PushConfig.serviceEnabled && !inQuietHours && PushEnvChecker.isExpired()) {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
            SessionState sessionState = SessionState.Session.getInstance();
            if (sessionState.enabled) {
                DelayPolicy delayPolicy = sessionState.clock;
                // Only a non-null policy of another type is replaced; a null clock stays null.
                if (delayPolicy != null && !(delayPolicy instanceof RetryDelayPolicy)) {
                    sessionState.clock = new RetryDelayPolicy();
                }
            }
            // The delay is written to the shared PushConfig.delay and then passed to the reconnect
            // timer, so it runs 100 ms from now.
            PushConfig.delay = 100L;
            ReconnectTimerTask.getInstance().scheduleAfter(PushConfig.delay);
        }
    }

    public static PollingTimerTask getInstance() {
        return Holder.getInstance();
    }

    // Holder for the shared instance
    public static final class Holder {
        private static final PollingTimerTask INSTANCE;

        static {
            // Built when Holder is first loaded, that is, on the first getInstance() call.
            INSTANCE = new PollingTimerTask();
        }

        private Holder() {
        }

        public static PollingTimerTask getInstance() {
            return INSTANCE;
        }
    }
}
