// Stand-in for the HMS Core push SDK's base of push tasks without a result (outside code, not served): it keeps the
// task's action, URI and token; the SDK's client runs doExecute with the service's answer.
package com.huawei.hms.push.task;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.TaskCompletion;

public abstract class BaseVoidTask {
    private final String action;
    private final String uri;
    private final String token;

    public BaseVoidTask(String action, String uri, String token) {
        this.action = action;
        this.uri = uri;
        this.token = token;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode code, String action, TaskCompletion<Void> completion);

    public String getUri() {
        return uri;
    }

    public int getApiLevel() {
        return 1;
    }

    public int getMinApkVersion() {
        return 0;
    }
}
