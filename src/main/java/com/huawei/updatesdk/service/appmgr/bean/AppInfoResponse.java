package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.net.request.task.bean.ResponseResult;

/** The update server's answer: its return code (0 for success) and the update's information, if any. */
public class AppInfoResponse extends ResponseResult {
    private int rtnCode = -1;
    private AppInfo appInfo;

    public boolean isSuccess() {
        return isSuccessful() && rtnCode == 0;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
