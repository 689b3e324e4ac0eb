/*
 * Obtains a push id for a target package, reusing the stored one until it expires and otherwise
 * requesting a new one from the server through the API client. executeRequest runs
 * registerWithServer. When no device id is available yet, that method schedules a retry on a
 * separate scheduler, and the retry posts message 0 to a main-thread handler that calls execute
 * again. The instance keeps retryCount across these attempts, so retries are paced and capped per
 * command object. Push ids are cached per package with an absolute expiry in seconds, and
 * reportStatus forwards the status to the target package, or to the app's own package when none is
 * set.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.networking.error.ErrorResponse;
import com.meizu.cloud.pushsdk.networking.common.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.AppIdHelper;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterCommand extends BasePushCommand {
    private Handler handler;
    /**
     * Counts consecutive attempts made without a device id and is reset to 0 once a request is
     * sent.
     */
    private int retryCount = 0;
    private ScheduledExecutorService scheduler;

    public RegisterCommand(Context context, PushApiClient apiClient, ScheduledExecutorService executor) {
        super(context, null, null, apiClient, executor);
        // Retries run on this scheduler from ExecutorProvider, not on the executor passed to the
        // base class. The cast requires the provider to return a scheduled executor.
        this.scheduler = (ScheduledExecutorService) ExecutorProvider.get();
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the retry signal from scheduleRetry. Calling execute here runs the
                // retried command on the main thread.
                if (msg.what == 0) {
                    RegisterCommand.this.execute();
                }
            }
        };
    }

    public RegisterCommand(Context context, PushApiClient apiClient, ScheduledExecutorService executor, boolean isOnRemoteService) {
        this(context, apiClient, executor);
        this.useService = isOnRemoteService;
    }

    public RegisterCommand(Context context, String appId, String appKey, PushApiClient apiClient, ScheduledExecutorService executor) {
        this(context, apiClient, executor);
        this.appId = appId;
        this.appKey = appKey;
    }

    public static Handler getHandler(RegisterCommand command) {
        return command.handler;
    }

    private boolean isExpired(String deviceId, String pushId, int expireTime) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(pushId)) {
            return true;
        }
        // A push id counts as expired when it does not start with the device id, or when the
        // current time in seconds is past expireTime. For example, expireTime 1000 with a clock at
        // 1001 s gives true.
        return !pushId.startsWith(deviceId) || System.currentTimeMillis() / 1000 > expireTime;
    }

    public void scheduleRetry(long delay) {
        this.scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // The device id lookup runs here, on the scheduler thread, before the retry is
                // posted to the main thread.
                DeviceIdHelper.getDeviceId(context);
                RegisterCommand.getHandler(RegisterCommand.this).sendEmptyMessage(0);
            }
        }, delay, TimeUnit.SECONDS);
    }

    @Override
    public void reportStatus(BasicPushStatus status) {
        // Because of the cast, only RegisterStatus instances may be passed in.
        dispatchStatus((RegisterStatus) status);
    }

    public void dispatchStatus(RegisterStatus status) {
        // Falls back to the app's own package when no target package is set.
        PlatformMessageSender.sendRegisterStatus(context, TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage, status);
    }

    @Override
    public boolean isParamsValid() {
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + (MzSystemUtils.isBrandMeizu(context)));
        // Valid only when both appId and appKey are non-empty; the brand check above is only
        // logged.
        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey));
    }

    // Returns true when the stored push id has to be requested again.
    public boolean isPushIdExpired(String pushId, int expireTime) {
        String deviceId = DeviceIdHelper.getDeviceId(context);
        boolean timeExpired = isExpired(deviceId, pushId, expireTime);
        if (timeExpired) {
            // The converted form is checked second, so the id is expired only when both the stored
            // and the converted forms fail isExpired.
            timeExpired = isExpired(deviceId, AppIdHelper.convertPushId(pushId), expireTime);
        }
        return timeExpired;
    }

    @Override
    public BasicPushStatus buildInvalidStatus() {
        return buildParamErrorStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(), appId);
        intent.putExtra(StringDecoder.decode("").intern(), appKey);
        intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(), getCommandType());
        return intent;
    }

    @Override
    public BasicPushStatus executeRequest() {
        return registerWithServer();
    }

    @Override
    public BasicPushStatus buildLocalStatus() {
        return buildUnregisterStatus();
    }

    @Override
    public int getCommandType() {
        return 2;
    }

    public RegisterStatus buildParamErrorStatus() {
        RegisterStatus status = new RegisterStatus();
        status.setCode(StringDecoder.decode("").intern());
        // appId is checked first, so when both are missing the appId message is chosen. When both
        // are present, no message is set.
        if (TextUtils.isEmpty(appId)) {
            status.setMessage(StringDecoder.decode("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            status.setMessage(StringDecoder.decode("").intern());
        }
        return status;
    }

    public RegisterStatus buildUnregisterStatus() {
        // buildLocalStatus returns this value, so no local status is produced.
        return null;
    }

    public RegisterStatus registerWithServer() {
        RegisterStatus status = new RegisterStatus();
        String pushId = AppUtils.getPushId(context, targetPackage);
        int expireTime = AppUtils.getPushIdExpireTime(context, targetPackage);
        if (!isPushIdExpired(pushId, expireTime)) {
            status.setCode(StringDecoder.decode("").intern());
            status.setMessage(StringDecoder.decode("").intern());
            status.setPushId(pushId);
            // Remaining lifetime in seconds: a stored expiry of 5000 with a clock at 4000 s gives
            // 1000.
            status.setExpireTime((int) (expireTime - (System.currentTimeMillis() / 1000)));
        } else {
            // The stale id is cleared before any request, so it cannot be reused if the request
            // fails.
            AppUtils.putPushId(context, "", targetPackage);
            String deviceId = DeviceIdHelper.getDeviceId(context);
            // A request is sent once a device id exists, or after three attempts without one; in
            // that case the empty device id is sent as it is.
            if (!TextUtils.isEmpty(deviceId) || retryCount >= 3) {
                this.retryCount = 0;
                ApiResponse response = this.apiClient.requestSigned(this.appId, this.appKey, deviceId);
                if (response.isSuccess()) {
                    status = new RegisterStatus((String) response.getResult());
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);
                    if (!TextUtils.isEmpty(status.getPushId())) {
                        AppUtils.putPushId(context, status.getPushId(), targetPackage);
                        // The server gives a relative lifetime, which is stored as an absolute
                        // time for isExpired to compare later. For example, now 4000 s plus 600
                        // gives 4600.
                        AppUtils.putPushIdExpireTime(context, (int) ((System.currentTimeMillis() / 1000) + status.getExpireTime()), targetPackage);
                    }
                } else {
                    ErrorResponse error = response.getError();
                    if (error.getErrorBody() != null) {
                        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + error.getErrorCode() + StringDecoder.decode("").intern() + error.getErrorBody());
                    }
                    // On failure the error code and detail become the status code and message, and
                    // no push id is stored.
                    status.setCode(String.valueOf(error.getErrorCode()));
                    status.setMessage(error.getErrorDetail());
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + status);
                }
            } else {
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + (this.retryCount * 10) + StringDecoder.decode("").intern());
                // The delay grows by 10 seconds per attempt: 0, then 10, then 20 seconds. After
                // that retryCount reaches 3, and the next attempt sends the request anyway.
                scheduleRetry(this.retryCount * 10);
                this.retryCount++;
                // The returned status carries no push id; the push id comes from the retried
                // execute.
                status.setCode(StringDecoder.decode("").intern());
                status.setMessage(StringDecoder.decode("").intern());
            }
        }
        return status;
    }
}
