package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Stand-in for the MiPush SDK's periodic event upload job (not served by any registry): uploads the cached event files. */
public final class an extends k.a {
    private final Context context;

    public an(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "stats_event_upload";
    }

    @Override
    public void run() {
        final StatsManager manager = StatsManager.getInstance(context);
        if (manager.eventProcessor != null) {
            manager.executor.execute(() -> manager.eventProcessor.loadFiles());
        }
    }
}
