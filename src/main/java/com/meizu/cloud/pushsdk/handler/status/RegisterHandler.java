/*
 * Handles registration result intents. canHandle matches the action and the message content, and
 * createStatus builds a RegisterStatus from a JSON string extra or a serialized extra, storing any
 * push id with its expiry time. handleNotification passes the status to the MessageHandler.
 * onPostProcess then starts a background task: if a token update is flagged for the push service
 * package, the task clears that flag and fetches and caches a token when none is cached.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.thread.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.AppUtils;

public class RegisterHandler extends IntentMessageHandler {
    public RegisterHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerType() {
        return 512;
    }

    public void runInBackground(RegisterStatus status) {
      // The status argument is not passed on. The task works only from stored flags and the cached
      // token, and it runs on a CachedExecutor thread rather than the caller's.
      CachedExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
            RegisterHandler.executeUpdate(RegisterHandler.this);
        }
      });
    }

    public static void executeUpdate(RegisterHandler registerHandler) {
      registerHandler.getTokenWithRetry();
    }

    private void getTokenWithRetry() {
        String packageName = MzSystemUtils.getMzPushServicePackageName(this.getContext());
        // Only a pending flag starts work. The flag is cleared before the request, so a request
        // that returns an empty token leaves it cleared and saves nothing.
        if(AppUtils.isTokenUpdatePending(this.getContext(), packageName)) {
            AppUtils.setTokenUpdatePending(this.getContext(), packageName, false);
            String token = AppUtils.getCachedToken(this.getContext(), packageName);
            // An existing cached token ends the task without calling requestToken.
            if(!TextUtils.isEmpty(token)) {
                return;
            }

            token = this.requestToken();
            if(!TextUtils.isEmpty(token)) {
                AppUtils.saveCachedToken(this.getContext(), packageName, token);
            }
        }

    }

    public void notifyRegisterStatus(RegisterStatus status, NotificationCallback callback) {
        // A missing handler or a null status skips delivery.
        if(this.getHandler() != null && status != null) {
            this.getHandler().onRegisterStatus(this.getContext(), status);
        }

    }

    @Override
    public void handleNotification(Object message, NotificationCallback callback) {
        this.notifyRegisterStatus((RegisterStatus)message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        // Logged on every check, whether or not the intent matches.
        DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        String action = intent.getAction();
        if(H391b5708._se_v1("").intern().equals(action)) {
            String content = this.getMessageContent(intent);
            if(H391b5708._se_v1("").intern().equals(content)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return this.createStatus(intent);
    }

    @Override
    public void onPostProcess(Object message) {
        this.runInBackground((RegisterStatus)message);
    }

    public RegisterStatus createStatus(Intent intent) {
        String strMessage = intent.getStringExtra(H391b5708._se_v1("").intern());
        RegisterStatus registerStatus;
        // The JSON string extra takes precedence; the serializable extra is read only when the
        // string is null or empty.
        if(!TextUtils.isEmpty(strMessage)) {
            registerStatus = StatusParser.parseRegisterStatus(strMessage);
        } else {
            registerStatus = (RegisterStatus)intent.getSerializableExtra(H391b5708._se_v1("").intern());
        }

        if(!TextUtils.isEmpty(registerStatus.getPushId())) {
            // The push id and expiry are stored under this app's own package name, while the token
            // task keys on the push service package.
            AppUtils.putPushId(this.getContext(), registerStatus.getPushId(), this.getContext().getPackageName());
            // Expiry is stored as absolute seconds: the current time in seconds plus the relative
            // expire time, e.g. 1,000,000 + 3,600 = 1,003,600, narrowed to int.
            AppUtils.putPushIdExpireTime(this.getContext(), (int)((System.currentTimeMillis() / 1000L + registerStatus.getExpireTime())), this.getContext().getPackageName());
        }

        return registerStatus;
    }
}
