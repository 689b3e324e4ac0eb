package com.huawei.updatesdk.net.request.task.bean;

import com.huawei.updatesdk.net.request.task.AppRequest;

/** Told of a server request's result: onComplete on the worker thread, then onDeliver on the main thread. */
public interface ResponseCallback {
    void onDeliver(AppRequest request, ResponseResult result);

    void onComplete(AppRequest request, ResponseResult result);
}
