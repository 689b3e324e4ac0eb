/*
 * Turns the result code of a finished push request into the outcome of its TaskCompletion. Code 0
 * completes with a null result. Any other code completes with an ApiException, taken from
 * ErrorEnum when it maps the code and otherwise built from the raw code and reason. Both paths
 * then report the exit through PushBiUtil with the task's URI and the code.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import unnamed.TaskCompletion;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String action, String uri, String token) {
        super(action, uri, token);
    }

    @Override
    public void doExecute(PushClient pushClient, ResponseErrorCode code, String action,
        final TaskCompletion<Void> taskCompletion) {
        int errorCode = code.getErrorCode();
        String logTag = StringDecoder._se_v1("").intern();
        if (errorCode == 0) {
            HMSLog.i(logTag, StringDecoder._se_v1("").intern());
            taskCompletion.setResult(null);
        } else {
            HMSLog.e(logTag, StringDecoder._se_v1("").intern() + code.getErrorCode());
            ErrorEnum error = ErrorEnum.fromCode(code.getErrorCode());
            // ERROR_UNKNOWN is treated as no mapping, so the original code and reason are kept in
            // a Status instead of being replaced by a generic error.
            if (error != ErrorEnum.ERROR_UNKNOWN) {
                taskCompletion.setException(error.toApiException());
            } else {
                taskCompletion.setException(
                    new ApiException(new Status(code.getErrorCode(), code.getErrorReason())));
            }
        }
        // Runs after either setResult or setException, so the exit is reported whether the call
        // succeeded or failed.
        PushBiUtil.reportExit(pushClient.getContext(), getUri(), code);
    }

    @Override
    public int getApiLevel() {
        return 2;
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }
}
