/*
 * Handles push intents that carry notifications meant to be shown at a set time. canHandle screens
 * each intent on a switch check and on its action and content. parseNotificationMessage then turns
 * the intent extras into a MessageV3, and getDisplayStatus sorts it into a numeric status from the
 * screen state, ad install age and the display time window. Once a message is delivered,
 * scheduleDisplay sets an exact wakeup alarm that later starts NotificationService with the
 * message, while dispatchIntent sends the same kind of intent right away through the registered
 * IntentCallback. buildNotification picks the NotificationStyle that handleNotification shows.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushComponentManager;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.callback.IntentCallback;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.PictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidPicNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidStandardNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.androidstyle.VideoNotification;
import com.meizu.cloud.pushsdk.notification.style.BigPictureStyle;
import com.meizu.cloud.pushsdk.notification.style.BigTextStyle;
import com.meizu.cloud.pushsdk.notification.style.BaseStyle;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimedNotificationHandler extends IntentMessageHandler<MessageV3> {

    public TimedNotificationHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getHandlerType() {
        // The base handler uses this constant to tell this handler apart from the others sharing
        // the dispatch.
        return 4;
    }

    @Override
    public void handleNotification(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // With a null callback nothing is shown and dispatchMessage is skipped as well, so the
        // message gets no further handling here.
        if (notificationCallback != null) {
            notificationCallback.show(messageV3);
            dispatchMessage(messageV3);
        }
    }

    @Override
    public void onDelivered(MessageV3 messageV3) {
        // Delivery does not show anything at once; display is deferred to an alarm set at the
        // message's start show time.
        scheduleDisplay(messageV3);

    }

    @Override
    public void onIgnored(MessageV3 messageV3) {
        // Unlike onDelivered, no alarm is set: the intent is handed straight to
        // NotificationService through the IntentCallback.
        dispatchIntent(messageV3);
    }

    @Override
    public void onPostProcess(MessageV3 messageV3) {
            reportDisplay(messageV3);
    }

    @Override
    public void onPreProcess(MessageV3 messageV3) {
        reportArrival(messageV3);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        // The switch check with argument 0 runs first, so a disabled target package is rejected
        // before the action is even read.
        boolean shouldHandleIntent = applySwitchState(0, getTargetPackage(intent));
        if(!shouldHandleIntent)
            return false;
        String action = intent.getAction();
        // Both the action and the message content must match fixed constants; calling equals on
        // the constant makes a null action or content give false rather than throw.
        if(H391b5708._se_v1("").intern().equals(action) && H391b5708._se_v1("").intern().equals(getMessageContent(intent)))
            return true;
        return false;
    }

    @Override
    public MessageV3 parseMessage(Intent intent) {
        return parseNotificationMessage(intent);
    }

    @Override
    public boolean checkMessage(MessageV3 messageV3, String extra) {
        return verifyMessage(messageV3, extra);
    }

    @Override
    public int getType(MessageV3 messageV3) {
        return getDisplayStatus(messageV3);
    }

    @Override
    public boolean shouldShow(MessageV3 messageV3) {
        return isUriPackageInstalled(messageV3);
    }

    @Override
    public NotificationCallback createNotification(MessageV3 messageV3) {
        return buildNotification(messageV3);
    }

    public MessageV3 parseNotificationMessage(Intent intent) {
        String content = getMessageContent(intent);
        String deviceId = getDeviceId(intent);
        // The content value decides which of two extras holds the message body.
        String messageContent = H391b5708._se_v1("").intern().equals(content) ?
                intent.getStringExtra(H391b5708._se_v1("").intern()) : intent.getStringExtra(H391b5708._se_v1("").intern());
        String packageName = getContext().getPackageName();
        String pushPackageName = getTargetPackage(intent);
        String messageId = getMessageId(intent);
        // The host app's own package and the intent's target package are passed separately, so the
        // message records both.
        return MessageV3.parse(packageName, pushPackageName, messageId,
                deviceId, getPushType(intent), getTaskId(intent), messageContent, isSandbox(intent), getTimestamp(intent));
    }

    public boolean verifyMessage(MessageV3 extraObject, String extra) {
        return processMessage(extraObject, extra);
    }

    public void reportArrival(MessageV3 messageV3) {
        // The arrival report carries the message's delayed report millis, so the reporter can
        // delay sending it.
        StatisticsReporter.reportArrival(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis()
        );
    }

    public void reportDisplay(MessageV3 messageV3){
        StatisticsReporter.reportDisplay(getContext(),
                messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(),
                messageV3.getTaskId(),
                messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis()
        );
    }

    public void scheduleDisplay(MessageV3 messageV3) {
        // If the alarm service cannot be obtained, the null checks below skip scheduling and the
        // message is never shown by alarm.
        AlarmManager alarmClock = (AlarmManager)getContext().getSystemService(H391b5708._se_v1("").intern());

        Intent firedIntent = new Intent(getContext(), NotificationService.class);
        firedIntent.setPackage(messageV3.getPackageName());
        firedIntent.addCategory(messageV3.getPackageName());
        // Intents that differ only in data are not equal under Intent.filterEquals, so the current
        // time in the URI gives every call its own PendingIntent, even though the request code is
        // always 0.
        firedIntent.setData(Uri.parse(H391b5708._se_v1("").intern() + System.currentTimeMillis()));
        firedIntent.putExtra(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        firedIntent.setAction(H391b5708._se_v1("").intern());
        firedIntent.putExtra(H391b5708._se_v1("").intern(), messageV3);
        firedIntent.putExtra(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());

        int requestCode = 0;
        int flag = PendingIntent.FLAG_ONE_SHOT;
        // When this SDK check passes, FLAG_IMMUTABLE replaces FLAG_ONE_SHOT instead of being
        // combined with it.
        if (MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent alarmIntent = PendingIntent.getService(getContext(),
                requestCode, firedIntent, flag);
        String starTime = messageV3.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat format = new SimpleDateFormat(H391b5708._se_v1("").intern());
        String startTimeTemp = null;
        // The formatted start time is used only in the log line below and stays null when no start
        // time is set.
        if (!TextUtils.isEmpty(starTime)) {
            startTimeTemp = format.format(new Date(Long.valueOf(starTime)));
        }

        // milliseconds left until the start show time
        long alignTime = Long.valueOf(starTime) - System.currentTimeMillis();
        // Logs the remaining delay in whole seconds, for example 60000 ms is logged as 60.
        DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern() + alignTime / 1000L + H391b5708._se_v1("").intern() + startTimeTemp);
        if (alarmClock != null) {
            DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
            // The wall-clock delay is moved onto the elapsed-realtime clock. With a start of
            // 1,000,060,000 and a current time of 1,000,000,000, alignTime is 60,000, so the alarm
            // fires about 60 s after elapsedRealtime(). A start time already past gives a trigger
            // in the past, which AlarmManager fires right away.
            alarmClock.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + alignTime, alarmIntent);
        } else if(alarmClock != null) {
            DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
            alarmClock.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + alignTime, alarmIntent);
        }
    }

    public int getDisplayStatus(MessageV3 messageV3){
        // Status 0 means no special case applies. The other values are 4 (bright remind while the
        // screen is not interactive), 5 (ad package installed recently), and 1, 2 or 3 (after,
        // inside or before the time window).
        int status = 0;
        // The bright remind check returns early, so neither the ad check nor the time check runs
        // and nothing is reported for them.
        if(messageV3.getBrightRemindSetting()!=null &&
                messageV3.getBrightRemindSetting().getIsBrightRemind() && !MzSystemUtils.isInteractive(getContext())) {
            return 4;
        }
        // When an ad package is set, the time display settings are not consulted at all, even if
        // the install check below leaves status at 0.
        if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            long installTime = AppUtils.getInstallTime(getContext(), messageV3.getAdvertisementOption().getAdPackage());
            DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern() + installTime);
            // 1209600000 ms is fourteen days
            if (installTime != 0 && installTime + 1209600000L > System.currentTimeMillis()) {
                status =  5;
                StatisticsReporter.reportAlreadyInstalled(getContext(),
                        messageV3.getAdvertisementOption().getAdInstallPackage(), messageV3.getDeviceId(),
                        messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
            }
        } else if (messageV3.getTimeDisplaySetting() != null) {
            if (messageV3.getTimeDisplaySetting().isTimeDisplay()) {
                // Both comparisons are strict: at exactly the end time the end check fails and the
                // start check decides. Each outcome reports its own code: 2200 means ended, 2201
                // means inside the window, 2202 means not yet started.
                if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getEndShowTime())) {
                    status = 1;
                    StatisticsReporter.reportStatus(getContext(), H391b5708._se_v1("").intern(),
                            2200, messageV3.getTaskId(), messageV3.getDeviceId());
                } else if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getStartShowTime())) {
                    status = 2;
                    StatisticsReporter.reportStatus(getContext(), H391b5708._se_v1("").intern(),
                            2201, messageV3.getTaskId(), messageV3.getDeviceId());
                }else{
                    status = 3;
                    StatisticsReporter.reportStatus(getContext(), H391b5708._se_v1("").intern(),
                            2202, messageV3.getTaskId(), messageV3.getDeviceId());
                }
            }
        }
        return status;
    }

    public void dispatchIntent(MessageV3 messageV3) {
        // The intent is built the same way as in scheduleDisplay, so NotificationService receives
        // the same message either way. Only the timing and the sending path differ.
        Intent queueIntent = new Intent(getContext(), NotificationService.class);
        queueIntent.setPackage(messageV3.getPackageName());
        queueIntent.addCategory(messageV3.getPackageName());
        queueIntent.setData(Uri.parse(H391b5708._se_v1("").intern() + System.currentTimeMillis()));
        queueIntent.putExtra(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        queueIntent.setAction(H391b5708._se_v1("").intern());
        queueIntent.putExtra(H391b5708._se_v1("").intern(), messageV3);
        queueIntent.putExtra(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        final IntentCallback intentCallback = PushComponentManager.getInstance(getContext()).getIntentCallback();
        // With no IntentCallback registered the intent is silently dropped.
        if(intentCallback != null) {
            intentCallback.sendIntent(queueIntent, messageV3.getUploadDataPackageName());
        }
    }

    public NotificationCallback buildNotification(MessageV3 messageV3) {
        PushNotificationBuilder pushNotificationBuilder = new PushNotificationBuilder(getContext());
        // The click package comes from the message's self-defined JSON and may be null.
        pushNotificationBuilder.setClickPackageName(getSelfDefineString(messageV3));
        // The message handler can adjust the shared builder before any style wraps it, so its
        // changes reach whichever style is picked.
        getHandler().updateNotificationBuilder(pushNotificationBuilder);
        NotificationStyle notificationStyle = null;
        if(messageV3.getNotificationStyle() != null) {
            int baseStyle = messageV3.getNotificationStyle().getBaseStyle();
            // FLYME and ANDROID base styles choose a class by inner layout, PURE_PICTURE ignores
            // the inner layout, and the VIDEO layout maps to VideoNotification under both FLYME
            // and ANDROID.
            if (BaseStyleModel.FLYME.getCode() == baseStyle) {
                int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new BaseStyle(getContext(), pushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new BigTextStyle(getContext(), pushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new BigPictureStyle(getContext(), pushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new VideoNotification(getContext(), pushNotificationBuilder);
                }
            } else if (BaseStyleModel.PURE_PICTURE.getCode() == baseStyle) {
                notificationStyle = new PictureNotification(getContext(), pushNotificationBuilder);
                DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
            } else if (BaseStyleModel.ANDROID.getCode() == baseStyle) {
                int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new AndroidStandardNotification(getContext(), pushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new AndroidTextNotification(getContext(), pushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new AndroidPicNotification(getContext(), pushNotificationBuilder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                    DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                    notificationStyle = new VideoNotification(getContext(), pushNotificationBuilder);
                }
            }
        }
        // Fallback for a missing style object, an unknown base style, or an inner layout that none
        // of the branches matched.
        if(notificationStyle == null) {
            DebugLogger.e(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
            notificationStyle = new DefaultNotification(getContext(), pushNotificationBuilder);
        }
        return notificationStyle;
    }

    public boolean isUriPackageInstalled(MessageV3 messageV3){
        String uriPackage = messageV3.getUriPackageName();
        // With no URI package the message is always allowed; otherwise it is shown only if that
        // package is installed.
        if(!TextUtils.isEmpty(uriPackage)) {
            return MzSystemUtils.isPackageInstalled(getContext(), uriPackage);
        } else {
            return true;
        }
    }

    private String getSelfDefineString(MessageV3 messageV3) {
        final MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
        // The self-defined content is expected to be a JSON object; one fixed key holds the click
        // package name.
        String extraMess = mzPushMessage.getSelfDefineContentString();
        try {
            if(!TextUtils.isEmpty(extraMess)) {
                JSONObject selfDefineJson = new JSONObject(extraMess);
                // org.json getString throws JSONException when the key is absent, so a missing key
                // is logged and the method returns null like empty or malformed content.
                return selfDefineJson.getString(H391b5708._se_v1("").intern());
            }
        }catch (JSONException ex) {
            DebugLogger.e(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        }
        return null;
    }
}
