package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** The download notification's state: the action its clicks are sent with, its task and the upgrade dialog it opens. */
public final class BetaNotifyManager {
    public static final BetaNotifyManager instance = new BetaNotifyManager();
    public String intentFilter = "com.tencent.bugly.beta.DOWNLOAD_NOTIFY";
    public DownloadTask task;
    public UpgradeDialog fragment;

    private BetaNotifyManager() {
    }
}
