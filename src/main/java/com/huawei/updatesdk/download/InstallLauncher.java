/*
 * Opens the installer screen for a downloaded package and reports progress to listeners.
 * launchInstaller first reports status 3 with code 1. It then starts PackageInstallerActivity with
 * the file path and name as extras, but only if the path is an existing, non-empty regular file.
 * Otherwise it logs and reports status 4 with code -10003. If the activity cannot be found, it
 * reports status 4 with code -10002.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.listener.ListenerHub;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.a.b.b.SafeIntent;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {
    /**
     * Puts status and code as ints under two decoded keys, wraps the intent with SafeIntent and
     * passes it to ListenerHub.notifyFinished.
     */
    public static void reportStatus(int status, int code) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String decode = StringDecoder._se_v1("");
        bundle.putInt(decode.intern(), status);
        String decode2 = StringDecoder._se_v1("");
        bundle.putInt(decode2.intern(), code);
        intent.putExtras(bundle);
        SafeIntent safeIntent = SafeIntent.wrap(intent);
        ListenerHub.getInstance().notifyFinished(safeIntent);
    }

    public static void launchInstaller(Context context, String filePath, String fileName) {
        reportStatus(3, 1);
        File file = new File(filePath);
        boolean exists = file.exists();
        String tag = StringDecoder._se_v1("").intern();
        if (exists && file.isFile() && file.length() > 0) {
            Intent intent = new Intent(context, PackageInstallerActivity.class);
            String decode3 = StringDecoder._se_v1("");
            intent.putExtra(decode3.intern(), filePath);
            String decode4 = StringDecoder._se_v1("");
            intent.putExtra(decode4.intern(), fileName);
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
            // MULTIPLE_TASK is set along with it.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                reportStatus(4, -10002);
                UpdateLog.logError(tag, StringDecoder._se_v1("").intern(), e);
            }
            // A successful start reports nothing further from here.
            return;
        }
        UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + filePath);
        reportStatus(4, -10003);
    }
}
