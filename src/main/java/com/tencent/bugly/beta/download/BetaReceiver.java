/*
 * Handles two kinds of broadcasts on the BuglyExecutor thread rather than the receiver call
 * itself. For a connectivity change it refreshes the cached netStatus and passes the old and new
 * status to every registered NetStatusListener. For the notification action, an int extra picks
 * the branch: value 1 starts, re-checks or stops the notification's current DownloadTask, and
 * value 2 shows the notification's fragment. addTask and the notification branch share the static
 * netListeners map and netStatus, so tasks registered through addTask receive later connectivity
 * changes.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.beta.global.BetaConstants;
import com.tencent.bugly.beta.global.BetaUtils;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.beta.upgrade.UpgradeManager;
import com.tencent.bugly.proguard.BuglyExecutor;
import com.tencent.bugly.proguard.ExceptionUtil;
import com.tencent.bugly.proguard.FileUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class BetaReceiver extends BroadcastReceiver{
    /**
     * Keyed by download URL, so adding a task with the same URL replaces its earlier listener; an
     * entry is removed only when a downloading task is stopped from the notification.
     */
    public static ConcurrentHashMap<String, NetStatusListener> netListeners=new ConcurrentHashMap<String,NetStatusListener>(3);
    /**
     * Holds the last observed status so the connectivity branch can hand listeners both the
     * previous and the current value.
     */
    public static int netStatus = BetaUtils.NET_NONE; // 本地缓存的网络状态
    public static String CONNECTIVITY_CHANGE = StringDecoder._se_v1("").intern();

    /**
     * Refreshes netStatus first so the next connectivity change is compared against the status at
     * registration time. The listener is built with NET_MOBILE, false and a NetNotifyDialog bound
     * to the same task.
     */
    public static synchronized void addTask(DownloadTask downloadTask) {
        netStatus = BetaUtils.getNetStatus(BetaConstants.instance.context);
        NetNotifyDialog netNotifyDialog=new NetNotifyDialog();
        netNotifyDialog.task = downloadTask;
        netListeners.put(downloadTask.getDownloadUrl(), new NetStatusListener(BetaUtils.NET_MOBILE,downloadTask,false,netNotifyDialog));
    }

    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        // The synchronized lock only covers submitting this Runnable, because the body runs later
        // on the executor thread.
        BuglyExecutor.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    if (intent.getAction().equals(BetaReceiver.CONNECTIVITY_CHANGE)) {
                        // Read before the overwrite below; without this, listeners would receive
                        // the new status twice.
                        int preStatus = BetaReceiver.netStatus;
                        BetaReceiver.netStatus = BetaUtils.getNetStatus(context);
                        for (NetStatusListener listener : BetaReceiver.netListeners.values()) {
                            listener.onNetStatusChanged(preStatus, BetaReceiver.netStatus);
                        }
                        return;
                    }
                    if (intent.getAction().equals(BetaNotifyManager.instance.intentFilter)) {
                        // Defaults to -1 when the extra is absent, which lands in the default
                        // branch.
                        int what = intent.getIntExtra(StringDecoder._se_v1("").intern(), -1);
                        DownloadTask task;
                        switch (what) {
                            case 1: {
                                task=BetaNotifyManager.instance.task;
                                if (task == null) return;
                                int status = task.getStatus();
                                // Start or restart applies to INIT, PAUSED, FAILED and status 5;
                                // COMPLETE only records, and DOWNLOADING stops.
                                if (status == DownloadTask.INIT || status == DownloadTask.PAUSED
                                        || status == DownloadTask.FAILED || status == 5) {
                                    File file=task.getSaveFile();

                                    // A saved file with the expected suffix is checked by MD5
                                    // first, so a finished file is recorded instead of downloaded
                                    // again.
                                    if(file!=null&&file.exists()&&file.getName().endsWith(StringDecoder._se_v1("").intern())){
                                        String fileMd5 = FileUtil.getFileMd5(file, StringDecoder._se_v1("").intern());
                                        // An empty expected MD5 always forces a new download. Only
                                        // the expected value is upper-cased, so fileMd5 must
                                        // already be in that case to match.
                                        if (TextUtils.isEmpty(task.getMD5())||!TextUtils.equals(task.getMD5().toUpperCase(), fileMd5)) {
                                            addTask(task);
                                            task.download();
                                        } else {
                                            BetaUtils.recordDownload(BetaConstants.instance.context,task.getSaveFile(),task.getMD5());
                                        }
                                    } else {
                                        addTask(task);
                                        task.download();
                                    }

                                } else if(status==DownloadTask.COMPLETE){
                                    BetaUtils.recordDownload(BetaConstants.instance.context,task.getSaveFile(),task.getMD5());
                                } else if (status == DownloadTask.DOWNLOADING) {
                                    // 暂停下载任务
                                    BetaReceiver.netListeners.remove(task.getDownloadUrl());
                                    task.stop();
                                }
                                // Runs for every status, including ones matching no branch above,
                                // but only when no upgrade is pending and a dialog exists.
                                UpgradeDialog upgradeDialog = UpgradeDialog.instance;
                                if(UpgradeManager.instance.pendingUpgrade==null&&upgradeDialog!=null)
                                    upgradeDialog.updateBtn(task);
                                break;
                            }
                            case 2: {
                                UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0);
                                break;
                            }
                            default: {
                                Log.v("", StringDecoder._se_v1("").intern());
                            }

                        }
                    }
                } catch (Exception e) {
                    // Every failure ends here and is printed only when ExceptionUtil does not
                    // filter it; nothing is rethrown.
                    if (!ExceptionUtil.isFiltered(e)) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
