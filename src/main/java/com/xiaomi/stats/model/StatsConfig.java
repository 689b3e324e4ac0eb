/*
 * Immutable-by-construction upload settings created from StatsConfigBuilder. The builder marks
 * fields it was not given with -1. The private constructor turns each -1 into a default: the event
 * switch becomes on, both upload flags become off, the file limit becomes 1 MiB and both intervals
 * become 86400 seconds. An empty process name falls back to aq.a(context). StatsManager reads
 * eventFlag, perfFlag and the two intervals to decide whether and how often to upload.
 */
package com.xiaomi.stats.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.aq;

public final class StatsConfig {
    public boolean eventSwitch = true; // 事件开关
    public boolean eventFlag = false; // 事件上传开关
    public boolean perfFlag = false; // 性能上传开关
    public long maxFileSize = 1 * 1024 * 1024L;
    public long eventIntervalSec = 1 * 24 * 3600L; // 日志间隔时间
    public long perfIntervalSec = 1 * 24 * 3600L; // 性能间隔时间
    private String processName;

    private StatsConfig() {
    }

    private StatsConfig(Context context, StatsConfigBuilder builder) {

        // Only an explicit 0 turns the switch off. An unset value of -1 leaves it on.
        if (builder.eventSwitch == 0) {
            eventSwitch = false;
        } else {
            eventSwitch = true;
        }

        // TextUtils.isEmpty catches both null and "", and either one leads to aq.a(context).
        processName = TextUtils.isEmpty(builder.processName) ? aq.a(context) : builder.processName;

        // Any value above -1 is kept, including 0. An unset value of -1 becomes 1048576.
        if (builder.maxFileSize > -1) {
            maxFileSize = builder.maxFileSize;
        } else {
            maxFileSize = 1024 * 1024;

        }
        // Values are in seconds. For example, 600 is stored as given, but StatsManager raises
        // anything below 1800 to 1800 when it schedules.
        if (builder.eventIntervalSec > -1) {
            eventIntervalSec = builder.eventIntervalSec;
        } else {
            eventIntervalSec = 24 * 60 * 60;
        }

        if (builder.perfIntervalSec > -1) {
            perfIntervalSec = builder.perfIntervalSec;
        } else {
            perfIntervalSec = 24 * 60 * 60;
        }


        // Only 1 turns the flag on. Both -1 (never set) and any other value leave it off.
        if (builder.eventFlag == 0) {
            eventFlag = false;
        } else if (builder.eventFlag == 1) {
            eventFlag = true;
        } else {
            eventFlag = false;
        }

        if (builder.perfFlag == 0) {
            perfFlag = false;
        } else if (builder.perfFlag == 1) {
            perfFlag = true;
        } else {
            perfFlag = false;
        }
    }

    /**
     * StatsConfigBuilder.build goes through this overload; the byte value is not used.
     */
    public StatsConfig(Context context, StatsConfigBuilder builder, byte ignored) {
        this(context, builder);
    }

    @Override
    public final String toString() {
        // Joins label strings taken from StringDecoder with each field value and ends with a
        // closing brace.
        return StringDecoder.decode("").intern() + eventSwitch + StringDecoder.decode("").intern() + processName
                + '\'' + StringDecoder.decode("").intern() + maxFileSize + StringDecoder.decode("").intern() + eventFlag + StringDecoder.decode("").intern() + perfFlag
                + StringDecoder.decode("").intern() + eventIntervalSec + StringDecoder.decode("").intern()
                + perfIntervalSec + '}';
    }

    /**
     * The int fields act as three-state values: -1 for unset, 0 for false, 1 for true. The long
     * and name fields have no setters, so callers assign them directly, as StatsManager.getConfig
     * does.
     */
    public static final class StatsConfigBuilder {
        public int eventSwitch = -1;
        public int eventFlag = -1;
        public int perfFlag = -1;
        public String processName = null;
        public long maxFileSize = -1;
        public long eventIntervalSec = -1;
        public long perfIntervalSec = -1;

        // 设置事件开关
        public final StatsConfigBuilder setEventSwitch(boolean switch_) {
            eventSwitch = switch_ ? 1 : 0;
            return this;
        }

        // 生成配置
        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }

        // 设置需要上传的事件日志开关
        public final StatsConfigBuilder setEventFlag(boolean eventFlag) {
            this.eventFlag = eventFlag ? 1 : 0;
            return this;
        }

        // 设置需要上传的性能日志开关
        public final StatsConfigBuilder setPerfFlag(boolean performanceFlag) {
            this.perfFlag = performanceFlag ? 1 : 0;
            return this;
        }
    }
}
