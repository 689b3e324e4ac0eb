/*
 * Handles an incoming pass-through message. It first sends a ClientIdCommand carrying the message
 * timestamp, then checks that push is enabled and that the signature holds. On success it hands
 * the message body to TaskExecutor wrapped in an UnvarnishedRunnable. Refusals go back through
 * PushSessionManager as an ExtrasCommand with code 1020 or 1021, whose extras hold the timestamp
 * and, when non-empty, the app id. Unlike NotificationMessageTask, it has no null check and no
 * package check.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSessionManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.message.ClientIdCommand;
import com.vivo.push.message.ExtrasCommand;
import com.vivo.push.message.PassThroughMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.ContextUtils;
import com.vivo.push.util.PushLogger;
import com.vivo.push.TaskExecutor;

import java.util.HashMap;

final class UnvarnishedMessageTask extends AbstractPushHandler {
    public UnvarnishedMessageTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        // The command must be a PassThroughMessage; the cast throws for any other type.
        PassThroughMessage passThroughMessage = (PassThroughMessage) pushCommand;
        // Sent first, before any check, so every message that reaches this point produces it, even
        // when push is disabled.
        ClientIdCommand clientIdCommand = new ClientIdCommand(String.valueOf(passThroughMessage.getTimestamp()));
        PushSessionManager.getInstance().sendCommand(clientIdCommand);
        boolean isEnablePush = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        String appIdKey = StringDecoder._se_v1("").intern();
        String msgIdKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (!isEnablePush) {
            PushLogger.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(pushCommand).append("").toString());
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(passThroughMessage.getTimestamp()));
            String appId = ContextUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushSessionManager.getInstance().sendCommand(extrasCommand);
        } else if (!PushSessionManager.getInstance().isSignatureCheckEnabled() || verifySignature(ContextUtils.getPublicKey(this.context), passThroughMessage.getMessageJson(), passThroughMessage.getAppId())) {
            UnvarnishedMessage message = passThroughMessage.getMessage();
            if (message != null) {
                int targetType = message.getTargetType();
                String tragetContent = message.getTragetContent();
                PushLogger.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(targetType).append(StringDecoder._se_v1("").intern()).append(tragetContent).toString());
                // Delivery runs on the message executor, and execute returns right after queuing.
                TaskExecutor.executeMessageTask(new UnvarnishedRunnable(this, message));
                return;
            }
            // A verified message with no body is only logged; unlike the notification path, no
            // stats event is recorded.
            PushLogger.error(tag, "");
        } else {
            // Code 1021 is reached only when signature checking is on and verification fails,
            // matching the notification path.
            ExtrasCommand extrasCommand = new ExtrasCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(msgIdKey, String.valueOf(passThroughMessage.getTimestamp()));
            String appId = ContextUtils.getAppId(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            extrasCommand.setExtras(hashMap);
            PushSessionManager.getInstance().sendCommand(extrasCommand);
        }
    }
}
