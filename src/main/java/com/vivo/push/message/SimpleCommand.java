package com.vivo.push.message;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

/** The base of the service's settings-like commands (account, ping, quota, settings, time range, topics): no fields of its own. */
public abstract class SimpleCommand extends PushCommand {
    public SimpleCommand(int command) {
        super(command);
    }

    @Override
    public void encode(PushMessage message) {
    }

    @Override
    public void decode(PushMessage message) {
    }
}
