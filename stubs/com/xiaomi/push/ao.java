package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.upload.StatsManager;

/** Stand-in for the MiPush SDK's periodic count upload job (not served by any registry): uploads the cached count files. */
public final class ao extends k.a {
    private final Context context;

    public ao(Context context) {
        this.context = context;
    }

    @Override
    public String a() {
        return "stats_count_upload";
    }

    @Override
    public void run() {
        final StatsManager manager = StatsManager.getInstance(context);
        if (manager.countProcessor != null) {
            manager.executor.execute(() -> manager.countProcessor.loadFiles());
        }
    }
}
