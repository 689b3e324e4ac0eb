/*
 * Public entry point for statistics. init connects the config and both processors to the
 * StatsManager singleton and gives the processors its pending maps. When ez.b(context) holds, it
 * also starts the periodic flush schedules. The upload methods ignore null records and records
 * whose type is disabled in the config; other records are queued on the manager's executor.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.ez;
import com.xiaomi.stats.model.CountRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.processor.CountProcessor;
import com.xiaomi.stats.processor.EventProcessor;

public final class StatsUploader {
    public static void init(Context context, StatsConfig config, EventProcessor eventProcessor, CountProcessor countProcessor) {

        com.xiaomi.channel.commonutils.logger.b.c(StringDecoder.decode("").intern() + android.os.Process.myPid() + StringDecoder.decode("").intern() + Thread.currentThread().getId());

        StatsManager stats = StatsManager.getInstance(context);
        stats.config = config;
        stats.eventProcessor = eventProcessor;
        stats.countProcessor = countProcessor;
        // Both processors must be non-null, because their map setters are called directly.
        stats.eventProcessor.setEventMap(stats.pendingEvents);
        stats.countProcessor.setCountMap(stats.pendingCounts);
        if (ez.b(context)) {
            com.xiaomi.channel.commonutils.logger.b.c("");
            StatsManager.getInstance(context).scheduleEventFlush();
            StatsManager.getInstance(context).scheduleCountFlush();
        }
    }

    // 按配置异步记录事件
    public static void uploadEvent(Context context, EventRecord event) {
        if (event != null) {
            StatsManager stats = StatsManager.getInstance(context);
            // When the event flag is off, including under the default config, the event is
            // silently dropped.
            if (stats.getConfig().eventFlag) {
                stats.executor.execute(new EventAddTask(stats, event));
            }
        }
    }

    // 性能工具
    public static void uploadCount(Context context, CountRecord perf) {
        if (perf != null) {
            StatsManager stats = StatsManager.getInstance(context);
            if (stats.getConfig().perfFlag) {
                // Sends the count to the single-thread executor, keeping it in order with other
                // adds and flushes.
                stats.executor.execute(new CountAddTask(stats, perf));
            }
        }
    }
}
