/*
 * Process-wide statistics coordinator. It keeps the config, the two processors, maps of pending
 * records and a single-thread executor. addEvent and addCount pass records to a processor. They
 * flush at once when the pending total reaches 10; otherwise they schedule a delayed flush job.
 * scheduleEventFlush and scheduleCountFlush register periodic upload jobs when the matching config
 * flag is on. Both enforce a 30-minute minimum interval and add a catch-up job when the stored
 * last-run time is older than that interval. StatsUploader.init must set the config and processors
 * before records arrive.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.am;
import com.xiaomi.push.an;
import com.xiaomi.push.ao;
import com.xiaomi.push.aq;
import com.xiaomi.push.at;
import com.xiaomi.push.ib;
import com.xiaomi.push.k;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CountRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.processor.CountProcessor;
import com.xiaomi.stats.processor.EventProcessor;
import com.xiaomi.stats.processor.RecordProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {
    /**
     * The delay in seconds for flush jobs: 30 when ib.a() is true, otherwise 10.
     */
    private static final int flushInterval = ib.a() ? 30 : 10;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile StatsManager instance;
    public StatsConfig config;
    public EventProcessor eventProcessor;
    public CountProcessor countProcessor;
    /**
     * With one thread, add and flush tasks run one at a time in the order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Pending counts are grouped by type and then by name. StatsUploader.init passes this map and
     * the event map to the processors.
     */
    public HashMap<String, HashMap<String, BaseRecord>> pendingCounts = new HashMap<String, HashMap<String, BaseRecord>>();
    public HashMap<String, ArrayList<BaseRecord>> pendingEvents = new HashMap<String, ArrayList<BaseRecord>>();
    public Context context; // app上下文
    public String appChannel;

    private StatsManager(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is stored. Later calls get the same instance whatever
     * context they pass.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing before init sets eventProcessor. For example, with 9 events pending, this add
     * brings the total to 10, so the flush runs on the calling thread instead of being scheduled.
     */
    public static void addEvent(StatsManager manager, EventRecord event) {
        RecordProcessor handler = manager.eventProcessor;
        if (handler != null) {
            handler.add(event);
            if (manager.sumEvents() >= 10) {
                manager.doFlushEvents();

                k.a(manager.context).a(StringDecoder.decode("").intern());
            } else {
                manager.scheduleJob(new EventFlushJob(manager), flushInterval);
            }
        }
    }

    public static int getPendingEventCount(StatsManager manager) {
        return manager.sumEvents();
    }

    public static ExecutorService getExecutor(StatsManager manager) {
        return manager.executor;
    }

    /**
     * Delays are given in seconds, the same unit flushInterval uses.
     */
    private void scheduleJob(k.a job, int delaySeconds) {
        k.a(context).a(job, delaySeconds);
    }

    /**
     * Works like addEvent, but the threshold is compared against sumCounts.
     */
    public static void addCount(StatsManager manager, CountRecord count) {
        RecordProcessor handler = manager.countProcessor;
        if (handler != null) {
            handler.add(count);
            if (manager.sumCounts() >= 10) {
                manager.doFlushCounts();

                k.a(manager.context).a(StringDecoder.decode("").intern());
            } else {
                manager.scheduleJob(new CountFlushJob(manager), flushInterval);
            }
        }
    }

    public static int getCountTotal(StatsManager manager) {
        return manager.sumCounts();
    }

    public static void flushCounts(StatsManager manager) {
        manager.doFlushCounts();
    }

    public static void flushEvents(StatsManager manager) {
        manager.doFlushEvents();
    }

    /**
     * Exceptions are logged with their message instead of thrown, so a failed flush never reaches
     * the caller or the executor thread.
     */
    private void doFlushEvents() {
        try {
            eventProcessor.flush();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.d(StringDecoder.decode("").intern() + e.getMessage());
        }
    }

    private void doFlushCounts() {
        try {
            countProcessor.flush();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.d(StringDecoder.decode("").intern()+ e.getMessage());
        }
    }

    /**
     * Adds up the sizes of all per-type lists; a null list counts as zero.
     */
    private int sumEvents() {
        int sum = 0;
        if (pendingEvents != null) {
            for (String type : pendingEvents.keySet()) {
                ArrayList<BaseRecord> es = pendingEvents.get(type);
                sum += (es != null ? es.size() : 0);
            }
        }
        return sum;
    }

    private int sumCounts() {
        int sum = 0;
        if (pendingCounts != null) {
            // 累加每个类型下各性能记录的 durationMs（未设置的 -1 不计，写入缓存文件时同样被跳过）
            for (String type : pendingCounts.keySet()) {
                HashMap<String, BaseRecord> counts = pendingCounts.get(type);
                if (counts != null) {
                    for (String n : counts.keySet()) {
                        BaseRecord c = counts.get(n);
                        if (c instanceof CountRecord && ((CountRecord) c).durationMs > 0) {
                            sum += ((CountRecord) c).durationMs;
                        }
                    }
                }
            }
        }
        return sum;
    }

    // 获取配置，否则返回默认配置
    public final synchronized StatsConfig getConfig() {
        if (config == null) {
            StatsConfig.StatsConfigBuilder builder = new StatsConfig.StatsConfigBuilder()
                    .setEventSwitch(true);
            builder.processName = aq.a(context);
            builder.maxFileSize = 1024 * 1024L;
            builder.setEventFlag(false);
            builder.eventIntervalSec = 24 * 3600L;
            builder.setPerfFlag(false);
            builder.perfIntervalSec = 24 * 3600L;
            config = builder.build(context);
        }
        return config;
    }

    /**
     * Fills a fresh event with the fixed code 5001, type 1000 and SDK code 1001. It uses am.a(6)
     * for the session id and stores the package name in appVersion.
     */
    public final EventRecord newEvent(String mess) {
        EventRecord metaEvent = new EventRecord();
        metaEvent.message = mess;
        metaEvent.timestamp = System.currentTimeMillis();
        metaEvent.code = 5001;
        metaEvent.sessionId = am.a(6);
        metaEvent.eventType = 1000;
        metaEvent.sdkVersionCode = 1001;
        metaEvent.eventName = StringDecoder.decode("")
                .intern();
        metaEvent.appVersion = context.getPackageName();
        metaEvent.channel = appChannel;
        return metaEvent;
    }

    /**
     * Returns early unless event upload is enabled. The interval is cast to int and raised to at
     * least 1800 seconds. For example, a configured 600 becomes 1800, while the default 86400
     * stays unchanged. The stored last-run time is in milliseconds, so the interval is multiplied
     * by 1000 before the comparison. When that much time has passed, an EventCatchUpJob is
     * scheduled 10 seconds out.
     */
    public final void scheduleEventFlush() {
        if (!getInstance(context).getConfig().eventFlag) {
            return;
        }
        final an eventJob = new an(context);
        int interval = (int) getInstance(context).getConfig().eventIntervalSec;
        if (interval < 1800) {
            interval = 30 * 60;
        }
        long lastRunMS = at.a(context).a(StringDecoder.decode("").intern(), StringDecoder.decode("")
                .intern());

        //超过指定时间间隔
        if (System.currentTimeMillis() - lastRunMS > interval * 1000) {
            // 补上报日志事件
            k.a(context).a(new EventCatchUpJob(this, eventJob), 10);
        }

        // If registering the periodic job fails, the stored id is cleared and the job is
        // registered again. The class lock keeps this retry from interleaving with the count
        // version.
        synchronized (StatsManager.class) {
            if (!k.a(context).a(eventJob, interval, 0)) {
                k.a(context).a(StringDecoder.decode("").intern());
                k.a(context).a(eventJob, interval, 0);
            }
        }
    }

    public final void scheduleCountFlush() {
        if (!getInstance(context).getConfig().perfFlag) {
            return;
        }
        // Same steps as scheduleEventFlush, driven by perfFlag and perfIntervalSec. Here the
        // catch-up job waits 15 seconds instead of 10.
        final ao job = new ao(context);
        int interval = (int) getInstance(context).getConfig().perfIntervalSec;
        if (interval < 1800) {
            interval = 30 * 60;
        }

        long lastRunMs = at.a(context).a(StringDecoder.decode("").intern(), StringDecoder.decode("")
                .intern());
        if (System.currentTimeMillis() - lastRunMs > interval * 1000) {

            // 补上报性能事件
            k.a(context).a(new CountCatchUpJob(this, job), 15);

        }

        synchronized (StatsManager.class) {
            if (!k.a(context).a(job, interval, 0)) {
                k.a(context).a(StringDecoder.decode("").intern());
                k.a(context).a(job, interval, 0);
            }
        }
    }

}
