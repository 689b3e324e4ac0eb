package com.xiaomi.stats.upload;

import com.xiaomi.push.k;

/** Runs a periodic upload (here the event upload) once now, when its last run is longer ago than its interval. */
class EventCatchUpJob extends k.a {
    private final k.a uploadJob;

    EventCatchUpJob(StatsManager manager, k.a uploadJob) {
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
