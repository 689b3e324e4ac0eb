package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.AppInfo;

/** The app's listener for an update check. */
public interface UpdateCheckCallback {
    void onRequestFailed(int code);

    void onNoUpdate(int code);

    void onUpdateAvailable(AppInfo appInfo);
}
