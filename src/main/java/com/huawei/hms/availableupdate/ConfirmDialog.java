/*
 * Builds the confirmation dialog for this update state. The body is a resource format string
 * filled with the current message. Its positive and negative buttons forward to the inherited
 * onPositiveClick and onNegativeClick handlers.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class ConfirmDialog extends UpdateState {
    /**
     * Starts as a loaded resource string and stays so until setMessage replaces it. buildDialog
     * reads it only when called.
     */
    public String message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());

    public void setMessage(String appSizeValue) {
        this.message = appSizeValue;
    }

    @Override // com.huawei.hms.availableupdate.UpdateState
    public AlertDialog buildDialog() {
        int body = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        int confirm = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        // The message is passed as the format argument of the body string, so the body resource
        // must contain a placeholder for it.
        builder.setMessage(getActivity().getString(body, this.message));
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConfirmDialog.this.onPositiveClick();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConfirmDialog.this.onNegativeClick();
            }
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }
}
