/*
 * Computes how long to wait before the next reconnect attempt, refreshing the shared network flag
 * in PushConfig as a side effect. When the network is down, push or service is disabled, the time
 * is in quiet hours, or PushEnvChecker.isExpired is false, it returns a fixed 1200000 ms;
 * otherwise it grows PushConfig.reconnectDelay in steps and returns that.
 */
package com.igexin.push.codec;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.PushEnvChecker;

public final class RetryDelayPolicy implements DelayPolicy {
    public static final String TAG = "";

    @Override
    public final long nextDelay() {
        boolean isInQuietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushEnvChecker.isExpired();
        // Written before the checks, so the log line, the condition below and other readers of
        // PushConfig all see a freshly probed value.
        PushConfig.networkConnected = PushEnvChecker.isNetworkConnected();
        boolean pushEnabled = PushConfig.pushEnabled;
        boolean serviceEnabled = PushConfig.serviceEnabled;
        boolean networkConnected = PushConfig.networkConnected;
        LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(PushConfig.pushEnabled)
                .append(StringDecoder._se_v1("").intern()).append(PushConfig.serviceEnabled)
                .append(StringDecoder._se_v1("").intern()).append(isInQuietHours)
                .append(StringDecoder._se_v1("").intern()).append(isExpired)
                .append(StringDecoder._se_v1("").intern()).append(PushConfig.networkConnected).toString());
        // This early return leaves reconnectDelay untouched, so stepping resumes from its last
        // value once every condition allows it.
        if (!PushConfig.networkConnected || !PushConfig.pushEnabled || !PushConfig.serviceEnabled || isInQuietHours || !isExpired) {
            LogUtil.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            return 1200000;
        }
        // Grow the delay in steps, capped at 1200000 ms
        long current = PushConfig.reconnectDelay;
        // A non-positive delay restarts at 1; up to 300 it gains 150, up to 10000 it gains 500, up
        // to 30000 it gains 1500, and beyond that 120000. Example: 300 becomes 450, then 950;
        // 30000 becomes 31500, then 151500.
        PushConfig.reconnectDelay = current <= 0 ? 1 : current + (current <= 300 ? 150 : current <= 10000 ? 500 : current <= 30000 ? 1500 : 120000);
        if (PushConfig.reconnectDelay > 1200000) {
            PushConfig.reconnectDelay = 1200000;
        }
        long delayInit = PushConfig.reconnectDelay;
        LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(delayInit)));
        return delayInit;
    }
}
