package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.download.DownloadTask;

/** The upgrade state: the downloaded upgrade waiting to be installed, if any. */
public final class UpgradeManager {
    public static final UpgradeManager instance = new UpgradeManager();
    public DownloadTask pendingUpgrade;

    private UpgradeManager() {
    }
}
