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
    private static final String c_3;

    static {
        c_3 = "PollingTimerTask";
    }

    public static final int a_6 = 20160629;
    public static final long b_4 = 604800000L;
    private long e_3;
    private AtomicBoolean f;

    public PollingTimerTask() {
        super(604800000L, (byte) 0);
        this.e_3 = PushConfig.connectInterval > 0 ? PushConfig.connectInterval : b_4;
        this.f = new AtomicBoolean(false);
        repeating = true;
    }

    @Override
    public final int getType() {
        return a_6;
    }

    private void a(long delayMs) {
        schedule(delayMs, TimeUnit.MILLISECONDS);
    }

    public final void h() {
        schedule(b_4, TimeUnit.MILLISECONDS);
    }

    public final void start() {
        if (!this.f.get()) {
            com.igexin.base.common.util.ScheduleManager.getInstance().schedule(this, false, true);
            this.f.set(true);
        }
        a(this.e_3);
    }

    @Override
    public final void run() {
        schedule(this.e_3, TimeUnit.MILLISECONDS);
        boolean inQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushConfig.running && PushConfig.networkConnected && PushConfig.pushEnabled && PushConfig.serviceEnabled && !inQuietHours && PushEnvChecker.isExpired()) {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
            SessionState sessionState = SessionState.Session.getInstance();
            if (sessionState.enabled) {
                DelayPolicy delayPolicy = sessionState.clock;
                if (delayPolicy != null && !(delayPolicy instanceof RetryDelayPolicy)) {
                    sessionState.clock = new RetryDelayPolicy();
                }
            }
            PushConfig.delay = 100L;
            ReconnectTimerTask.getInstance().scheduleAfter(PushConfig.delay);
        }
    }

    public static PollingTimerTask getInstance() {
        return a.a();
    }

    // Holder for the shared instance
    public static final class a {
        private static final PollingTimerTask a;

        static {
            a = new PollingTimerTask();
        }

        private a() {
        }

        public static PollingTimerTask a() {
            return a;
        }
    }
}
