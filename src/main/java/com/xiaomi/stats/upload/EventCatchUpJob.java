package com.xiaomi.stats.upload;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the periodic event upload once now, when its last run is longer ago than its interval. */
final class EventCatchUpJob extends k.a {
    private final an uploadJob;

    EventCatchUpJob(StatsManager manager, an uploadJob) {
        this.uploadJob = uploadJob;
    }

    @Override
    public String a() {
        return (uploadJob.a() + "_catch_up").intern();
    }

    @Override
    public void run() {
        uploadJob.run();
    }
}
