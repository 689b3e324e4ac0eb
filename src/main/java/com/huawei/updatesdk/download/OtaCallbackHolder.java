package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.check.VerifierFactory;
import com.huawei.updatesdk.foundation.runtime.request.task.ResponseCallback;
import com.huawei.updatesdk.foundation.runtime.request.task.ResponseResult;
import com.huawei.updatesdk.foundation.runtime.request.task.StatusReporter;
import com.huawei.updatesdk.service.appmgr.bean.AppInfo;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppRequestBean;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.service.otaupdate.UpdateCheckCallback;

public class OtaCallbackHolder {
    private static UpdateCheckCallback callback;

    public static UpdateCheckCallback getCallback() {
        return callback;
    }

    public static void setCallback(UpdateCheckCallback bVar) {
        callback = bVar;
    }

    public static void queryUpdate(boolean z) {
        AppRequestBean appRequestBean;
        if (z) {
            appRequestBean = new AppRequestBean(OtaUpdateManager.getInstance().getServiceKey());
        } else {
            appRequestBean = new AppRequestBean(null);
        }
        TaskManager.executeTask(appRequestBean, new UpdateQueryCallback(z));
    }

    public static class UpdateQueryCallback implements ResponseCallback {
        private boolean silent;

        public UpdateQueryCallback(boolean z) {
            this.silent = z;
        }

        @Override
        public void onRequestStart(StatusReporter statusReporter, ResponseResult responseResult) {
        }

        @Override
        public void onRequestComplete(StatusReporter statusReporter, ResponseResult responseResult) {
            if (OtaCallbackHolder.getCallback() != null) {
                if (responseResult instanceof AppInfoResponse) {
                    AppInfoResponse appInfoResponse = (AppInfoResponse) responseResult;
                    if (!appInfoResponse.isSuccess()) {
                        OtaCallbackHolder.getCallback().onRequestFailed(responseResult.getResponseCode());
                        return;
                    }
                    AppInfo appInfo = appInfoResponse.getAppInfo();
                    if (appInfo == null) {
                        OtaCallbackHolder.getCallback().onNoUpdate(responseResult.getResponseCode());
                        return;
                    }
                    if (!this.silent) {
                        String decode = StringDecoder._se_v1("");
                        VerifierFactory.getInstance(decode.intern()).onUrlResolved(appInfo.getServerUrl());
                    }
                    OtaCallbackHolder.getCallback().onUpdateAvailable(appInfo);
                    return;
                }
                OtaCallbackHolder.getCallback().onNoUpdate(responseResult.getResponseCode());
            }
        }
    }
}
