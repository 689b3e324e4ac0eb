/*
 * Cancels a posted push notification when a matching intent arrives, and reports the cancellation
 * for statistics. canHandle accepts an intent only when its action and the count type read from
 * its JSON report extra both match constant strings. parseMessage then builds a PushPayload from
 * four string extras plus the target package. onPreProcess sends the statistics report from that
 * payload. handleNotification cancels the system notification whose id is the payload code, then
 * asks the shared NotificationController to drop the same code.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManagerProxy;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.handler.data.PushPayload;
import com.meizu.cloud.pushsdk.handler.data.ReportPacket;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

public class NotificationCancelHandler extends IntentMessageHandler {
    public NotificationCancelHandler(Context context, MessageHandler handler) {
        super(context, handler);
    }

    @Override
    public int getHandlerType() {
        // A power of two (2^18), distinct from the type values of the other handlers shown here.
        return 262144;
    }

    public void reportStatistics(PushPayload payload) {
        // Sends the payload tag together with the device id, task id, message id and push
        // timestamp held in the payload's statistics info.
        StatisticsReporter.reportNotificationCancel(getContext(), payload.getTag(), payload.getConfig().getStatisticsInfo().getDeviceId(), payload.getConfig().getStatisticsInfo().getTaskId(), payload.getConfig().getStatisticsInfo().getMessageId(), payload.getConfig().getStatisticsInfo().getPushTimestamp());
    }

    public void cancelNotification(PushPayload payload, NotificationCallback callback) {
        // When the system service is unavailable, nothing is logged or cancelled.
        NotificationManager notificationManager = (NotificationManager)this.getContext().getSystemService(H391b5708._se_v1("").intern());
        if(notificationManager != null) {
            String message = H391b5708._se_v1("").intern() + payload.getCode();
            DebugLogger.e(H391b5708._se_v1("").intern(), message);
            // The payload code is used as the notification id, so only a notification posted with
            // that id and no tag is removed.
            notificationManager.cancel(payload.getCode());
            NotificationController controller = PushManagerProxy.getInstance(this.getContext()).getNotificationController();
            if(controller != null) {
                // Clears the same code from the controller's records too; this step is skipped
                // when PushManagerProxy returns no controller.
                controller.cancel(payload.getCode());
            }
        }

    }

    @Override
    public void handleNotification(Object message, NotificationCallback callback) {
        this.cancelNotification((PushPayload)message, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        String strPayload = intent.getStringExtra(H391b5708._se_v1("").intern());
        // Stays 0 when the report extra is empty or has no count info, so such intents are
        // compared as "0" below.
        int countType = 0;
        if(!TextUtils.isEmpty(strPayload)) {
            ReportPacket reportPacket = ReportPacket.fromJson(strPayload);
            if(reportPacket.getCountInfo() != null) {
                countType = reportPacket.getCountInfo().getType();
            }
        }

        String action = intent.getAction();
        if(H391b5708._se_v1("").intern().equals(action)) {
            // The count type is compared as its decimal text; for example, type 3 becomes "3".
            String cancelNotification = String.valueOf(countType);
            if(H391b5708._se_v1("").intern().equals(cancelNotification)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPreProcess(Object message) {
        this.reportStatistics((PushPayload)message);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return this.createMessage(intent);
    }

    public PushPayload createMessage(Intent intent) {
        String cancelNotification = intent.getStringExtra(H391b5708._se_v1("").intern());
        String pkgName = intent.getStringExtra(H391b5708._se_v1("").intern());
        String deviceId = intent.getStringExtra(H391b5708._se_v1("").intern());
        String payload = intent.getStringExtra(H391b5708._se_v1("").intern());
        String targetPkgName = this.getTargetPackage(intent);
        // The argument order differs from the read order above: the payload JSON comes first and
        // the package from the extra comes last. Missing extras arrive as null.
        return new PushPayload(payload, targetPkgName, cancelNotification, deviceId, pkgName);
    }
}
