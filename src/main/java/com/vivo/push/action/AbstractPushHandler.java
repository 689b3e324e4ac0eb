package com.vivo.push.action;

import com.vivo.push.PushCommand;
import com.vivo.push.d.z;

import java.security.PublicKey;

/** A handler that hands messages to the app's callback, after checking their signature and the notification state (see z). */
public abstract class AbstractPushHandler extends z {
    public AbstractPushHandler(PushCommand command) {
        super(command);
    }

    public final boolean verifySignature(PublicKey publicKey, String message, String signature) {
        return a(publicKey, message, signature);
    }

    public final boolean verifyCommand(PublicKey publicKey, String message, String signature) {
        return a(publicKey, message, signature);
    }

    public final int checkNotificationState() {
        return b();
    }
}
