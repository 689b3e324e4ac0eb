package com.vivo.push.action;

import com.vivo.push.PushCommand;
import com.vivo.push.d.CallbackPushHandler;

import java.security.PublicKey;

/** A handler that hands messages to the app's callback, after checking their signature and the notification state (see CallbackPushHandler). */
public abstract class AbstractPushHandler extends CallbackPushHandler {
    public AbstractPushHandler(PushCommand command) {
        super(command);
    }

    public final boolean verifySignature(PublicKey publicKey, String message, String signature) {
        return checkSignature(publicKey, message, signature);
    }

    public final boolean verifyCommand(PublicKey publicKey, String message, String signature) {
        return checkSignature(publicKey, message, signature);
    }

    public final int checkNotificationState() {
        return getNotificationState();
    }
}
