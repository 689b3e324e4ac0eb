package com.xiaomi.stats.upload;

/** Writes the pending event records to the cache files, on the stats executor. */
final class EventFlushTask implements Runnable {
    private final EventFlushJob job;

    EventFlushTask(EventFlushJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        StatsManager.flushEvents(job.manager);
    }
}
