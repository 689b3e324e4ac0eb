package com.xiaomi.stats.upload;

import com.xiaomi.push.ao;

/** Runs the periodic count upload once now, when its last run is longer ago than its interval. */
final class CountCatchUpJob extends EventCatchUpJob {
    CountCatchUpJob(StatsManager manager, ao uploadJob) {
        super(manager, uploadJob);
    }
}
