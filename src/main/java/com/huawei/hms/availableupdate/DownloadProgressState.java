package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

/**
 * Show the download process dialog
 *
 *
 * @see UpdateState
 */
public class DownloadProgressState extends UpdateState {
    /**
     * Consumes the first press of the back key so the dialog is not closed by it
     *
     *
     * @see DialogInterface.OnKeyListener
     */
    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    }

    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();
    /**
     * Download progress
     */
    public int progress = 0;

    /**
     * Set the download progress
     *
     * @param progress a value between 0-100
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Update the progress
     *
     * @param newProgress current progress
     */
    public void updateProgress(int newProgress) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            HMSLog.w("", StringDecoder.decode("").intern());
            return;
        }

        if (progressText != null && progressBar != null) {
            progressBar.setProgress(newProgress);
            String format = NumberFormat.getPercentInstance().format(newProgress / 100F);
            progressText.setText(format);
        }
    }

    @Override
    public AlertDialog buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        View dialogView = View.inflate(getActivity(),
            ResourceLoaderUtil.getLayoutId(StringDecoder.decode("").intern()), null);
        builder.setView(dialogView);
        // cancel by key back is not allowed
        builder.setCancelable(false);
        builder.setOnKeyListener(keyListener);
        progressBar = (ProgressBar)dialogView.findViewById(ResourceLoaderUtil.getIdId(StringDecoder.decode("").intern()));
        progressText = (TextView)dialogView
            .findViewById(ResourceLoaderUtil.getIdId(StringDecoder.decode("").intern()));
        updateProgress(progress);
        return builder.create();
    }

    /**
     * UI of progress bar
     */
    public ProgressBar progressBar;

    /**
     * UI of progress text
     */
    public TextView progressText;
}
