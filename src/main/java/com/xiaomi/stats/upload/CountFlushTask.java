package com.xiaomi.stats.upload;

/** Writes the pending count records to the cache files, on the stats executor. */
final class CountFlushTask implements Runnable {
    private final CountFlushJob job;

    CountFlushTask(CountFlushJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        StatsManager.flushCounts(job.manager);
    }
}
