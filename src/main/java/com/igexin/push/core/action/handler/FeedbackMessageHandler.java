package com.igexin.push.core.action.handler;

import com.igexin.push.codec.message.FeedbackMessage;
import com.igexin.push.core.action3.ActionHandler;

/** A server feedback message (command 37): its data is a JSON sub-command. */
public final class FeedbackMessageHandler extends ActionHandler {
    @Override
    public boolean handleMessage(Object obj) {
        if (obj instanceof FeedbackMessage && ((FeedbackMessage) obj).data != null) {
            SubCommands.handle(obj, new String(((FeedbackMessage) obj).data));
        }
        return true;
    }
}
