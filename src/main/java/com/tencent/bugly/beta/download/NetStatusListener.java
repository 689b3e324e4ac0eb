/*
 * Reacts to each change of network type that the caller reports, using asked so that it pauses and
 * prompts only once per listener.
 */
package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.global.BetaUtils;
import com.tencent.bugly.beta.ui.NetNotifyDialog;

/** Follows network changes for one download: it pauses on the network it asks about, and goes on again on Wi-Fi. */
public class NetStatusListener {
    private final int askOnStatus;
    private final DownloadTask task;
    private boolean asked;
    private final NetNotifyDialog dialog;

    public NetStatusListener(int askOnStatus, DownloadTask task, boolean asked, NetNotifyDialog dialog) {
        this.askOnStatus = askOnStatus;
        this.task = task;
        this.asked = asked;
        this.dialog = dialog;
    }

    public void onNetStatusChanged(int previous, int current) {
        if (previous == current) {
            return;
        }
        // The first switch to the asked-about network while downloading stops the task and shows
        // the dialog; later switches to that network do nothing.
        if (current == askOnStatus && task.getStatus() == DownloadTask.DOWNLOADING && !asked) {
            task.stop();
            asked = true;
            dialog.show();
        } else if (current == BetaUtils.NET_WIFI && task.getStatus() == DownloadTask.PAUSED) {
            task.download();
        }
    }
}
