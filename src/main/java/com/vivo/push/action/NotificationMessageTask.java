/*
 * Handles an incoming notification push command. In order, it checks that the command exists, that
 * the running package is allowed, that push is enabled and that the signature holds. On success it
 * hands the notification item to TaskExecutor wrapped in a NotificationShowRunnable. Each refusal
 * goes back through PushSessionManager as an ExtrasCommand whose code depends on the branch, with
 * extras holding the message timestamp and, when non-empty, the app id. NotificationShowRunnable
 * and PicLoadStatsCallback later read this task's context and callback from another thread.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSessionManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.message.ClientIdCommand;
import com.vivo.push.message.ExtrasCommand;
import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ContextUtils;
import com.vivo.push.util.MessageStatUtils;
import com.vivo.push.util.ProcessUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.TaskExecutor;

import java.util.HashMap;

public final class NotificationMessageTask extends AbstractPushHandler {

    /**
     * Stats hooks for the picture-loading step; PicLoadStatsCallback implements it, and
     * NotificationShowRunnable hands one to ImageDownloadTask.
     */
    public interface TaskCallback {
        void reportExtendedStats();

        void reportBasicStats();
    }

    public NotificationMessageTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        String tag = StringDecoder._se_v1("").intern();
        // A null command is only logged; nothing is sent back because there is no timestamp to
        // report.
        if (pushCommand == null) {
            PushLogger.error(tag, "");
            return;
        }
        // Read before the package check but used only once the package is allowed.
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // The cast requires a NotificationItemMessage; any other command type throws
        // ClassCastException here.
        NotificationItemMessage notificationItemMessage = (NotificationItemMessage) pushCommand;
        boolean packageAllowed = ProcessUtil.isPackageAllowed(this.context, this.context.getPackageName());
        String appIdKey = StringDecoder._se_v1("").intern();
        String msgIdKey = StringDecoder._se_v1("").intern();
        // A disallowed package returns with code 2101 before the ClientIdCommand below is sent, so
        // this is the only branch that skips it.
        if (!packageAllowed) {
            ExtrasCommand extrasCommand = new ExtrasCommand(2101L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(notificationItemMessage.getTimestamp()));
            String appId = ContextUtils.getAppId(this.context, this.context.getPackageName());
            // The app id entry is left out when the id is null or empty, so whatever reads these
            // extras must allow it to be missing.
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushSessionManager.getInstance().sendCommand(extrasCommand);
            return;
        }
        // Sent for every allowed package, ahead of the enable and signature checks, so disabled or
        // badly signed messages still produce it.
        ClientIdCommand clientIdCommand = new ClientIdCommand(String.valueOf(notificationItemMessage.getTimestamp()));
        PushSessionManager.getInstance().sendCommand(clientIdCommand);
        PushLogger.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(this.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(isEnablePush).toString());
        if (!isEnablePush) {
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(notificationItemMessage.getTimestamp()));
            String appId = ContextUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushSessionManager.getInstance().sendCommand(extrasCommand);
        } else if (!PushSessionManager.getInstance().isSignatureCheckEnabled() || verifySignature(ContextUtils.getPublicKey(this.context), notificationItemMessage.getItemJson(), notificationItemMessage.getAppId())) {
            InsideNotificationItem notificationItem = notificationItemMessage.getNotificationItem();
            if (notificationItem != null) {
                int targetType = notificationItem.getTargetType();
                String tragetContent = notificationItem.getTragetContent();
                PushLogger.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(tragetContent).toString());
                // Display happens off this thread, and execute returns right after queuing the
                // runnable.
                TaskExecutor.executeNotificationTask(new NotificationShowRunnable(this, notificationItem, notificationItemMessage));
                return;
            }
            // A verified message without a notification item is not shown; it is logged and
            // recorded as event 1027 through MessageStatUtils instead of being sent as an
            // ExtrasCommand.
            PushLogger.error(tag, StringDecoder._se_v1("").intern());
            PushLogger.contextInfo(this.context, new StringBuilder(StringDecoder._se_v1("").intern()).append(notificationItemMessage.getTimestamp()).toString());
            MessageStatUtils.reportMessageEvent(this.context, notificationItemMessage.getTimestamp(), 1027L);
        } else {
            ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(notificationItemMessage.getTimestamp()));
            String appId = ContextUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushSessionManager.getInstance().sendCommand(extrasCommand);
        }
    }
}
