/*
 * Reconnect timer, kept as one lazily created, repeating instance. Each run first lets the
 * dispatcher check the log deadline and run its pending task, then stores a fresh network state in
 * PushConfig and picks the next delay. When the client could be online and either isPastDeadline
 * holds or a client id exists, it sends START_TASK - 1 and then CONNECT - 1 to the core handler
 * and waits 30 minutes. When the client could be online but neither holds, it waits 15 minutes; in
 * every other case it waits 20 minutes. The polling timer calls scheduleAfter to bring a run
 * forward.
 */
package com.igexin.push.timer;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.net.socket.HandlerMessage;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.core.jsoncache.PushSettingsStore;
import com.igexin.push.task.timer.PeriodicTimer;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;

/**
 * The reconnect timer: when the client may be online it asks the connection handler to start the push task and
 * to connect; more than 30 quick runs within 72 s reset the session.
 */
public final class ReconnectTimerTask extends PeriodicTimer {
    private static ReconnectTimerTask instance;
    private static final String TAG;

    static {
        TAG = "";
    }

    /**
     * Wall-clock time of the last reconnect request. It starts at construction time, so a first
     * run within 2.5 s of creation counts as quick.
     */
    private long lastRunTime;
    /**
     * elapsedRealtime at which the current 72 s counting window began.
     */
    public long resetTime;
    public static final int TYPE = -2147483641;

    private ReconnectTimerTask() {
        // 1200000 ms is 20 minutes, the same delay as the branch where the client cannot be
        // online.
        super(1200000L, (byte) 0);
        repeating = true;
        lastRunTime = System.currentTimeMillis();
        resetTime = SystemClock.elapsedRealtime();
    }

    /**
     * Synchronized, so concurrent callers cannot each create an instance.
     */
    public static synchronized ReconnectTimerTask getInstance() {
        if (instance == null) {
            instance = new ReconnectTimerTask();
        }
        return instance;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
    }

    public final void d() {
    }

    public final void scheduleAfter(long delayMs) {
        LogUtil.log(StringDecoder._se_v1("").intern() + String.valueOf(delayMs));
        schedule(delayMs, TimeUnit.MILLISECONDS);
    }

    private void scheduleAfterDelay() {
        scheduleAfter(PushConfig.delay);
    }

    @Override
    public final void run() {
        PushHandlerDispatcher.checkLogDeadline();
        PushHandlerDispatcher.runPendingTask();
        boolean inQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean notExpired = PushEnvChecker.isExpired();
        // Written back to the shared PushConfig, so other readers see the network state this run
        // used.
        PushConfig.networkConnected = PushEnvChecker.isNetworkConnected();
        boolean running = PushConfig.running;
        boolean pushEnabled = PushConfig.pushEnabled;
        boolean serviceEnabled = PushConfig.serviceEnabled;
        String msg = StringDecoder._se_v1("") + PushConfig.networkConnected + StringDecoder._se_v1("") + PushConfig.running + StringDecoder._se_v1("") + PushConfig.pushEnabled + StringDecoder._se_v1("") + PushConfig.serviceEnabled + StringDecoder._se_v1("") + inQuietHours + StringDecoder._se_v1("") + notExpired;
        LogUtil.log(msg);
        if (PushConfig.networkConnected && PushConfig.pushEnabled && PushConfig.serviceEnabled && !PushConfig.running && !inQuietHours && notExpired) {
            if (PushEnvChecker.isPastDeadline() || !TextUtils.isEmpty(PushConfig.clientId)) {
                Object[] args = new Object[0];
                LogUtil.log(StringDecoder._se_v1("").intern(), args);
                // Counts runs that follow the previous one within 2.5 s; past 30 of them within 72 s, the state is reset
                long nowElapsed = SystemClock.elapsedRealtime();
                // The window restarts after 72 s. For example, with resetTime 0 and a run at 80000
                // ms, the window restarts at 80000 and the count goes back to 0.
                if (Math.abs(nowElapsed - resetTime) >= 72000L) {
                    setResetTime(nowElapsed);
                    PushConfig.reconnectCount = 0;
                }
                // For example, a last run at 1000 ms and now 3000 ms gives 2000 < 2500, so the run
                // is counted.
                if (System.currentTimeMillis() - lastRunTime < 2500L) {
                    PushConfig.reconnectCount++;
                }
                // For example, the 31st quick run inside one window resets the session. The count
                // is only cleared when the window restarts, so each later qualifying run in the
                // same window resets it again.
                if (PushConfig.reconnectCount > 30 && Math.abs(SystemClock.elapsedRealtime() - resetTime) < 72000.0d) {
                    PushSettingsStore.resetSession();
                }
                lastRunTime = System.currentTimeMillis();
                // The start-task message is queued before the connect message, so the handler
                // receives them in that order.
                CoreController.Holder.getInstance().handler.sendEmptyMessage(HandlerMessage.START_TASK - 1);
                CoreController.Holder.getInstance().handler.sendEmptyMessage(HandlerMessage.CONNECT - 1);
                // 1800000 ms is 30 minutes; a scheduleAfter call from the polling timer can bring
                // this run forward.
                schedule(1800000L, TimeUnit.MILLISECONDS);
                return;
            }
            // 900000 ms is 15 minutes: the client could be online, but the deadline has not passed
            // and there is no client id.
            schedule(900000L, TimeUnit.MILLISECONDS);
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
        } else {
            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);
            schedule(1200000L, TimeUnit.MILLISECONDS);
        }
    }

    private void setResetTime(long elapsedTime) {
        resetTime = elapsedTime;
    }
}
