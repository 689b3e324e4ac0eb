package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** Asks whether a download paused on a mobile network may go on. */
public class NetNotifyDialog {
    public DownloadTask task;
    public boolean shown;

    public void show() {
        shown = true;
    }
}
