package com.xiaomi.stats.upload;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the periodic count upload once now, when its last run is longer ago than its interval. */
final class CountCatchUpJob extends k.a {
    private final ao uploadJob;

    CountCatchUpJob(StatsManager manager, ao uploadJob) {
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
