/*
 * Holds one process-wide update-check callback and runs update queries whose results go to it.
 * queryUpdate builds an AppRequestBean and queues it with TaskManager.
 * UpdateQueryCallback.onDeliver then turns the response into onRequestFailed, onNoUpdate or
 * onUpdateAvailable. setCallback must be called before results arrive, or they are dropped.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.check.VerifierFactory;
import com.huawei.updatesdk.net.request.task.AppRequest;
import com.huawei.updatesdk.net.request.task.bean.ResponseResult;
import com.huawei.updatesdk.service.appmgr.bean.AppInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppRequestBean;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.otaupdate.UpdateCheckCallback;

public class OtaCallbackHolder {
    /**
     * A single static slot with no synchronization; each setCallback call replaces the previous
     * callback.
     */
    private static UpdateCheckCallback callback;

    public static UpdateCheckCallback getCallback() {
        return callback;
    }

    public static void setCallback(UpdateCheckCallback updateCallback) {
        callback = updateCallback;
    }

    public static void queryUpdate(boolean silent) {
        AppRequestBean appRequestBean;
        // A silent query sends the service key from OtaUpdateManager; a non-silent one sends null.
        if (silent) {
            appRequestBean = new AppRequestBean(OtaUpdateManager.getInstance().getServiceKey());
        } else {
            appRequestBean = new AppRequestBean(null);
        }
        TaskManager.newTask(appRequestBean, new UpdateQueryCallback(silent));
    }

    public static class UpdateQueryCallback implements AppRequest.ResponseCallback {
        private boolean silent;

        public UpdateQueryCallback(boolean silent) {
            this.silent = silent;
        }

        /**
         * Nothing is done on completion; all result handling happens in onDeliver.
         */
        @Override
        public void onComplete(AppRequest request, ResponseResult responseResult) {
        }

        @Override
        public void onDeliver(AppRequest request, ResponseResult responseResult) {
            // With no callback set, the delivered result is ignored.
            if (OtaCallbackHolder.getCallback() != null) {
                if (responseResult instanceof AppInfoResponse) {
                    AppInfoResponse appInfoResponse = (AppInfoResponse) responseResult;
                    if (!appInfoResponse.isSuccess()) {
                        OtaCallbackHolder.getCallback().onRequestFailed(responseResult.getCode());
                        return;
                    }
                    AppInfo appInfo = appInfoResponse.getAppInfo();
                    if (appInfo == null) {
                        OtaCallbackHolder.getCallback().onNoUpdate(responseResult.getCode());
                        return;
                    }
                    // For non-silent queries, the returned server URL is handed to the provider
                    // from VerifierFactory before the callback hears about the update.
                    if (!this.silent) {
                        String decode = StringDecoder._se_v1("");
                        VerifierFactory.getInstance(decode.intern()).onUrlResolved(appInfo.getServerUrl());
                    }
                    OtaCallbackHolder.getCallback().onUpdateAvailable(appInfo);
                    return;
                }
                // Any response that is not an AppInfoResponse is reported as no update, with its
                // code passed along.
                OtaCallbackHolder.getCallback().onNoUpdate(responseResult.getCode());
            }
        }
    }
}
