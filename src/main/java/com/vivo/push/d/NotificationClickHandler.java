/*
 * Handles the command sent when the user taps a push notification. It turns the notification item
 * into a UPSNotificationMessage, accepts it only when the target is this app, cancels the shown
 * notification, reports the click back to the service, and then acts on the skip type: bring the
 * app forward, open a link, only notify, or start an Intent parsed from a URI. Except on an
 * unknown type or an early return, it ends by posting the clicked message to the app's callback on
 * the main thread.
 */
package com.vivo.push.d;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSessionManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.message.ExtrasCommand;
import com.vivo.push.message.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.ContextUtils;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;
import java.util.Map;

public final class NotificationClickHandler extends CallbackPushHandler {
    public NotificationClickHandler(PushCommand command) {
        super(command);
    }

    // 供同包中的任务类访问
    public static Context getContext(NotificationClickHandler handler) {
        return handler.context;
    }

    public static Intent addParams(Intent intent, Map map) {
        return putParams(intent, map);
    }

    /**
     * 开启Activity动作
     */
    @Override
    public final void execute(PushCommand command) {
        NotificationCommand notificationCommand = (NotificationCommand) command;
        InsideNotificationItem notificationItem = notificationCommand.getNotificationItem();
        final String tag = StringDecoder._se_v1("").intern();
        // With no item there is nothing to show or report, so the click is dropped.
        if (notificationItem == null) {
            PushLogger.d(tag, StringDecoder._se_v1("").intern());
            return;
        }
        final UPSNotificationMessage message = NotificationConverter.convert(notificationItem);
        // Only a target id equal to this app's package passes; the notification is cancelled
        // first, and any other target is logged and dropped.
        boolean isSelf = this.context.getPackageName().equals(notificationCommand.getTargetId());
        if (isSelf) {
            NotifyAdapterUtil.cancelNotify(this.context);
        }
        if (!isSelf) {
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern() + isSelf);
            return;
        }
        // The click report, of type 1030, carries the message id, this package and, when one is
        // found, the app id; sendCommand drops it if the session is not attached.
        ExtrasCommand reportCommand = new ExtrasCommand(1030L);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(notificationCommand.getMsgId()));
        hashMap.put(StringDecoder._se_v1("").intern(), this.context.getPackageName());
        String appId = ContextUtils.getAppId(this.context, this.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        reportCommand.setExtras(hashMap);
        PushSessionManager.getInstance().sendCommand(reportCommand);
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(message.getSkipType());
        sb.append(StringDecoder._se_v1("").intern());
        PushLogger.d(tag, sb.toString());
        // 1 brings the app forward, 2 opens a link, 3 only notifies, 4 starts a parsed Intent; any
        // other value is logged without a callback.
        int skipType = message.getSkipType();
        if (skipType == 1) {
            Context context = this.context;
            final Map<String, String> params = message.getParams();
            // The task lookup runs on a new thread, while the callback is posted at once without
            // waiting for it.
            new Thread(new BringToFrontRunnable(this, context, params)).start();
            notifyClicked(message);
        } else if (skipType == 2) {
            String skipContent = message.getSkipContent();
            // Only content starting with one of two fixed prefixes is opened; other content is
            // logged, yet the callback still runs.
            boolean hasValidPrefix = skipContent.startsWith(StringDecoder._se_v1("").intern());
            if (!hasValidPrefix) {
                hasValidPrefix = skipContent.startsWith(StringDecoder._se_v1("").intern());
            }
            if (hasValidPrefix) {
                Uri uri = Uri.parse(skipContent);
                Intent intent = new Intent(StringDecoder._se_v1("").intern(), uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                putParams(intent, message.getParams());
                try {
                    this.context.startActivity(intent);
                } catch (Exception e) {
                    // A link with no activity to open it is logged and does not stop the callback.
                    PushLogger.error(tag, StringDecoder._se_v1("").intern() + uri);
                }
            } else {
                PushLogger.error(tag, StringDecoder._se_v1("").intern());
            }
            notifyClicked(message);
        } else if (skipType == 3) {
            notifyClicked(message);
        } else if (skipType != 4) {
            PushLogger.error(tag, StringDecoder._se_v1("").intern() + message.getSkipType());
        } else {
            String skipContent = message.getSkipContent();
            try {
                Intent intent = Intent.parseUri(skipContent, Intent.URI_INTENT_SCHEME);
                String separator = StringDecoder._se_v1("").intern();
                // An explicit package other than this app's is refused, and so is a component
                // naming another package, so the Intent can only open this app.
                if (TextUtils.isEmpty(intent.getPackage()) || this.context.getPackageName().equals(intent.getPackage())) {
                    ComponentName component = intent.getComponent();
                    String packageName = component == null ? null : component.getPackageName();
                    if (!TextUtils.isEmpty(packageName) && !this.context.getPackageName().equals(packageName)) {
                        PushLogger.error(tag, StringDecoder._se_v1("").intern() + this.context.getPackageName() + separator + intent.getPackage());
                        return;
                    }
                    // Clearing the selector and pinning the package keep the parsed URI from
                    // steering resolution to another app.
                    intent.setSelector(null);
                    intent.setPackage(this.context.getPackageName());
                    intent.addFlags(335544320);
                    putParams(intent, message.getParams());
                    ActivityInfo activityInfo = intent.resolveActivityInfo(this.context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                    // An activity that resolves but is not exported is refused; an unresolved one
                    // is still started, and any failure lands in the catch below.
                    if (activityInfo != null && !activityInfo.exported) {
                        PushLogger.error(tag, StringDecoder._se_v1("").intern() + activityInfo.toString());
                        return;
                    }
                    this.context.startActivity(intent);
                } else {
                    PushLogger.error(tag, StringDecoder._se_v1("").intern() + this.context.getPackageName() + separator + intent.getPackage());
                    return;
                }
            } catch (Exception e) {
                // A bad URI or a failed start is logged and the callback still runs; only the
                // refusals above return without it.
                PushLogger.error(tag, StringDecoder._se_v1("").intern() + skipContent, e);
            }
            notifyClicked(message);
        }
    }

    private static Intent putParams(Intent intent, Map<String, String> map) {
        // A null map does nothing; entries with a null key are skipped, while null values are put
        // as extras.
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    private void notifyClicked(final UPSNotificationMessage message) {
        // The callback runs on the main thread through NotificationClickedRunnable.
        TaskExecutor.post(new NotificationClickedRunnable(this, message));
    }
}
