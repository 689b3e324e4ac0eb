/*
 * Sends each inbound push Intent to one handler. The first getInstance builds the singleton with
 * the application context, and the constructor registers fifteen handlers in a fixed order, all
 * sharing one logging listener. handleIntent walks that list and hands the Intent only to the
 * first handler whose canHandle accepts it. It returns true once a handler has been chosen, even
 * if that handler throws a RuntimeException, and false when none matches. NotificationService
 * calls it once for each start command and ignores the result. The NotificationController is only
 * held here and handed out through its getter; no handler receives it.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BooleanMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.TimedNotificationHandler;
import com.meizu.cloud.pushsdk.handler.intent.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.intent.MessageReportHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.intent.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.intent.ResultReportHandler;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.handler.status.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.status.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.TokenHandler;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each inbound push Intent to the intent handlers, in the order of their flags, until one takes
 * it; their callbacks go to the app's listener, which logs them (tag {@value #LISTENER_TAG}).
 */
public class PushManagerProxy {
    public static final String LISTENER_TAG = "MzPushMessage";
    private static PushManagerProxy instance;
    /**
     * Order matters: for an Intent that several handlers accept, the earliest one in this list
     * gets it and the later ones never see it. A new handler must be placed with that in mind.
     */
    private final List<IntentMessageHandler<?>> handlers = new ArrayList<>();
    /**
     * Created with the proxy; the constructor does not pass it to any handler.
     */
    private final NotificationController notificationController = new NotificationController();

    private PushManagerProxy(Context context) {
        // One listener instance serves every handler, so all callbacks end up in the same log.
        MessageHandler listener = new LoggingMessageHandler();
        handlers.add(new ClickMessageHandler(context, listener));
        handlers.add(new TimedNotificationHandler(context, listener));
        handlers.add(new ThroughMessageHandler(context, listener));
        handlers.add(new StringMessageHandler(context, listener));
        handlers.add(new BooleanMessageHandler(context, listener));
        handlers.add(new NotificationHandler(context, listener));
        handlers.add(new MessageReportHandler(context, listener));
        handlers.add(new SwitchStatusHandler(context, listener));
        handlers.add(new RegisterHandler(context, listener));
        handlers.add(new SubAliasHandler(context, listener));
        handlers.add(new TokenHandler(context, listener));
        handlers.add(new ResultReportHandler(context, listener));
        handlers.add(new PassThroughHandler(context, listener));
        handlers.add(new NotificationCancelHandler(context, listener));
        handlers.add(new AdvertisementHandler(context, listener));
    }

    public static synchronized PushManagerProxy getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the handlers, which live as long as the singleton,
            // do not hold on to an Activity. The first caller's context is the one kept.
            instance = new PushManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    /** Returns true when a handler took the Intent. */
    public boolean handleIntent(Intent intent) {
        for (IntentMessageHandler<?> handler : handlers) {
            // Handlers are tested in list order. For example, an Intent that both
            // ClickMessageHandler and NotificationHandler accept goes only to ClickMessageHandler.
            if (handler.canHandle(intent)) {
                DebugLogger.i("PushManagerProxy", "intent to handler " + handler.getHandlerType());
                try {
                    // Only RuntimeException is caught; an Error still propagates.
                    handler.handleIntent(intent);
                } catch (RuntimeException e) {
                    // one message that a handler cannot read must not take the service down
                    DebugLogger.e("PushManagerProxy", "handler " + handler.getHandlerType() + " failed", e);
                }
                // A handler that threw still counts as having taken the Intent, so no later
                // handler is tried.
                return true;
            }
        }
        // Returned when no handler matched; the Intent is then dropped.
        return false;
    }

    /** The app's listener: it has no push receiver of its own, so each callback is logged. */
    static class LoggingMessageHandler implements MessageHandler {
        private static void log(String callback, Object value) {
            // Each line reads "callback: value"; a null value is written as "null" by the string
            // concatenation.
            Log.i(LISTENER_TAG, callback + ": " + value);
        }

        @Override public void onMessage(Context context, MzPushMessage message) { log("onMessage", message); }

        @Override public void onThroughMessage(Context context, String message) { log("onThroughMessage", message); }

        @Override public void onThroughMessageWithParams(Context context, String message, String params) {
            // The message and its params are joined with a single space.
            log("onThroughMessageWithParams", message + " " + params);
        }

        @Override public void onStringMessage(Context context, String message) { log("onStringMessage", message); }

        @Override public void onBooleanMessage(Context context, Boolean message) { log("onBooleanMessage", message); }

        @Override public void onIntentMessage(Context context, Intent intent) { log("onIntentMessage", intent); }

        @Override public void onNotificationArrived(Context context, MzPushMessage message) { log("onNotificationArrived", message); }

        @Override public void onNotificationClicked(Context context, MzPushMessage message) { log("onNotificationClicked", message); }

        @Override public void onRegisterStatus(Context context, RegisterStatus status) { log("onRegisterStatus", status); }

        @Override public void onSubAliasStatus(Context context, SubAliasStatus status) { log("onSubAliasStatus", status); }

        @Override public void onPushSwitchStatus(Context context, PushSwitchStatus status) { log("onPushSwitchStatus", status); }

        @Override public void onTokenReceived(Context context, String token) { log("onTokenReceived", token); }

        /**
         * Unlike the other callbacks, this one reads a field of its argument, so a null builder
         * throws NullPointerException. Inside handleIntent, that exception is caught and logged.
         */
        @Override public void updateNotificationBuilder(PushNotificationBuilder builder) { log("updateNotificationBuilder", builder.getClickPackageName()); }
    }
}
