package com.tencent.bugly.beta.ui;

/** Shows the upgrade module's dialogs. */
public final class UiManager {
    private UiManager() {
    }

    /** Makes the dialog the shown one. */
    public static void show(UpgradeDialog dialog, boolean cancelable, boolean fromNotification, int delayMs) {
        if (dialog == null) {
            return;
        }
        dialog.cancelable = cancelable;
        UpgradeDialog.instance = dialog;
    }
}
