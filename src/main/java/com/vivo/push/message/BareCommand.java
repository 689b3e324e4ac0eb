/*
 * Command with type code 6 that adds no fields of its own; encode and decode pass straight to
 * StatusCommand, so it carries only what the parent writes.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;

public final class BareCommand extends StatusCommand {
    public BareCommand() {
        super(6);
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        super.encode(pushMessage);
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        super.decode(pushMessage);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
