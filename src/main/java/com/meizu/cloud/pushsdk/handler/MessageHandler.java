/*
 * Declares the callbacks through which push results reach the app: messages in several payload
 * forms, notification arrival and clicks, register, alias and switch status, a received token, and
 * a hook to adjust the notification builder. Every callback except the builder hook also receives
 * a Context.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

/** The app's listener for what the push handlers deliver. */
public interface MessageHandler {
    void onMessage(Context context, MzPushMessage message);

    void onThroughMessage(Context context, String message);

    /**
     * Works like onThroughMessage, but also passes a params string with the message text.
     */
    void onThroughMessageWithParams(Context context, String message, String params);

    void onStringMessage(Context context, String message);

    void onBooleanMessage(Context context, Boolean message);

    void onIntentMessage(Context context, Intent intent);

    void onNotificationArrived(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);

    void onPushSwitchStatus(Context context, PushSwitchStatus status);

    void onTokenReceived(Context context, String token);

    void updateNotificationBuilder(PushNotificationBuilder builder);
}
