package com.igexin.push.core.action.handler;

import com.igexin.push.codec.message.StatusPacket;
import com.igexin.push.core.action3.ActionHandler;

/** A server status (command 5): its text is a JSON sub-command. */
public final class StartupTask extends ActionHandler {
    @Override
    public boolean handleMessage(Object obj) {
        if (obj instanceof StatusPacket && ((StatusPacket) obj).text != null) {
            SubCommands.handle(obj, ((StatusPacket) obj).text);
        }
        return true;
    }
}
