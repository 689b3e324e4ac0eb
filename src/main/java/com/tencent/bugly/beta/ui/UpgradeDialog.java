/*
 * Keeps the upgrade dialog's button label in step with a DownloadTask's status, while a static
 * field holds the dialog being shown.
 */
package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/** The upgrade dialog: its action button follows the download's state. */
public class UpgradeDialog {
    /**
     * Set by UiManager.show to the dialog shown last.
     */
    public static UpgradeDialog instance;
    public boolean cancelable;
    public String buttonText = "Download";

    public void updateBtn(DownloadTask task) {
        switch (task.getStatus()) {
            case DownloadTask.COMPLETE:
                buttonText = "Install";
                break;
            case DownloadTask.DOWNLOADING:
                buttonText = "Pause";
                break;
            case DownloadTask.PAUSED:
                buttonText = "Continue";
                break;
            // INIT and FAILED both land here, so a failed download offers Download again.
            default:
                buttonText = "Download";
        }
    }
}
