/*
 * Scheduled job that, once due, hands a CountFlushTask to the manager's single-thread executor,
 * but only while count data is pending.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.k;

final class CountFlushJob extends k.a {
    public final StatsManager manager;

    public CountFlushJob(StatsManager stats) {
        super();
        manager = stats;
    }

    @Override
    public final String a() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public final void run() {


        // With no counted durations, nothing is submitted.
        if (StatsManager.getCountTotal(manager) > 0) {
            StatsManager.getExecutor(manager).execute(new CountFlushTask(this));
        }

    }

}
