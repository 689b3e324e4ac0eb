/*
 * Holds a manager and one event record until run, then passes both to StatsManager.addEvent on
 * whatever thread executes the task; it keeps no other state.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.EventRecord;

/** Adds one event record on the stats executor. */
final class EventAddTask implements Runnable {
    private final StatsManager manager;
    private final EventRecord record;

    EventAddTask(StatsManager manager, EventRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void run() {
        StatsManager.addEvent(manager, record);
    }
}
