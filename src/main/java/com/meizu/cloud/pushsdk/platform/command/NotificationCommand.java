/*
 * Clears notifications posted for a target package in one of three modes chosen by setMode. Mode 0
 * cancels everything under the package tag, mode 1 cancels the ids given to setNotifyIds, and mode
 * 2 clears by the string given to setPayload. Set the mode and its matching data before the
 * command runs, because isParamsValid, buildIntent, getExtraIntents and executeRequest all read
 * those fields. buildIntent describes the command as one intent, or returns null in mode 1, where
 * getExtraIntents builds one intent per id instead. executeRequest does the clearing locally
 * through NotificationHelper, and every status method returns null.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationCommand extends BasePushCommand {
    private int mode;
    private String payload;
    private int[] notifyIds;

    public NotificationCommand(Context context, String appId, String appKey, PushApiClient apiClient, ScheduledExecutorService exec) {
        super(context, appId, appKey, apiClient, exec);
        // enabled follows the small-icon support check, the same check that decides in mode 0
        // whether all notifications are cancelled first.
        enabled = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }


    public NotificationCommand(Context context, ScheduledExecutorService exec, boolean isOnRemoteService) {
        // No app id, key or API client is given, and none of the methods here read them, because
        // the command only acts on local notifications.
        this(context, null, null, null, exec);
        useService = isOnRemoteService;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    public void reportStatus(BasicPushStatus status) {
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setNotifyIds(int... notifyIds) {
        this.notifyIds = notifyIds;
    }

    @Override
    public boolean isParamsValid() {
        boolean result = true;
        if (mode == 0) {
            result = true;
        } else {
            // Mode 0 always passes. Otherwise the command is valid only in mode 1 with at least
            // one id, or in mode 2 with a non-empty payload. For example, mode 1 with an empty id
            // array makes both bracketed tests true, so result is false. Any mode other than 0, 1
            // or 2 also fails.
            if ((notifyIds == null || notifyIds.length <= 0 || mode != 1)
                    && (mode != 2 || TextUtils.isEmpty(payload))) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public BasicPushStatus buildInvalidStatus() {
        return null;
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(), getCommandType());
        intent.putExtra(StringDecoder.decode("").intern(), mode);
        //if mode is 2 need add payload
        if(mode == 2) {
            intent.putExtra(StringDecoder.decode("").intern(), payload);
        } else if(mode == 1) {
            // Mode 1 drops the single intent, because each id travels in its own intent from
            // getExtraIntents.
            intent = null;
        }
        return intent;
    }

    @Override
    public Intent[] getExtraIntents() {
        Intent[] intents = null;
        // Returns null when no ids were set and an empty array for a zero-length set. Intents are
        // built from whatever ids are set, in any mode.
        if (notifyIds != null) {
            intents = new Intent[notifyIds.length];
            for (int i = 0; i < notifyIds.length; i++) {
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + notifyIds[i] + StringDecoder.decode("").intern());
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
                intent.putExtra(StringDecoder.decode("").intern(), getCommandType());
                intent.putExtra(StringDecoder.decode("").intern(), mode);
                // The id is stored as a string, so 7 becomes "7".
                intent.putExtra(StringDecoder.decode("").intern(), notifyIds[i] + "");
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    public BasicPushStatus executeRequest() {
        if (mode == 0) {
            // Where the small-icon support is missing, everything is cancelled before the tag
            // cancel that follows.
            if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                NotificationHelper.cancelAll(context);
            }
            NotificationHelper.cancelByTag(context, targetPackage);

        } else if (mode == 1) {
            // A null id array cancels nothing here; rejecting that case is left to isParamsValid.
            if (notifyIds != null) {
                for (int notifyId : notifyIds) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + notifyId);
                    NotificationHelper.cancelById(context, targetPackage, notifyId);
                }
            }
        } else if (mode == 2) {
            NotificationHelper.clearNotification(context, targetPackage, payload);
        }
        // The outcome is never reported: null is returned in every mode, and modes other than 0, 1
        // or 2 do nothing.
        return null;
    }

    @Override
    public BasicPushStatus buildLocalStatus() {
        return null;
    }

    @Override
    public int getCommandType() {
        return 64;
    }
}
