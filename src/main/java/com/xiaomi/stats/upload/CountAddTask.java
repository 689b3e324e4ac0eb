/*
 * Holds a manager and one count record until run, then passes both to StatsManager.addCount on
 * whatever thread executes the task; it keeps no other state.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.CountRecord;

/** Adds one count record on the stats executor. */
final class CountAddTask implements Runnable {
    private final StatsManager manager;
    private final CountRecord record;

    CountAddTask(StatsManager manager, CountRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatsManager.addCount(manager, record);
    }
}
