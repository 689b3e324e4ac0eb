package com.huawei.updatesdk.net.request.task;

/** A request to the update server: the name of the response bean, the body and the URL it is posted to. */
public abstract class AppRequest {
    /** A callback that the task manager hands to the request task. */
    public interface ResponseCallback extends com.huawei.updatesdk.net.request.task.bean.ResponseCallback {
    }

    public abstract String getBeanName();

    public abstract String getBody();

    public abstract String getUrl();
}
