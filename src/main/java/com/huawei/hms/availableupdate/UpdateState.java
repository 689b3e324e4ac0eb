package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** One dialog step of the update flow, shown over the bridge activity; its buttons tell the bridge to go on or stop. */
public abstract class UpdateState {
    public AlertDialog dialog;
    public BridgeActivityBase bridge;

    public abstract AlertDialog buildDialog();

    public void show(BridgeActivityBase bridgeValue) {
        this.bridge = bridgeValue;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            throw new IllegalStateException("no activity to show the dialog on");
        }
        dialog = buildDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onNegativeClick();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public Activity getActivity() {
        return bridge == null ? null : bridge.getBridgeActivity();
    }

    public int getDialogThemeId() {
        return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    /** The user goes on: the bridge leaves this state. */
    public void onPositiveClick() {
        if (bridge != null) {
            bridge.onStateLeft(this);
        }
    }

    /** The user declines: the bridge handles this state's end. */
    public void onNegativeClick() {
        if (bridge != null) {
            bridge.onStateChanged(this);
        }
    }
}
