/*
 * Abstract base for commands that carry an app id and a long timestamp on top of what
 * StatusCommand encodes. Each override calls super first, so the parent fields are written and
 * read before these two.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;

public abstract class IdentifiedCommand extends StatusCommand {
    private String appId;
    private long timestamp;

    public IdentifiedCommand(int type) {
        super(type);
    }

    @Override
    public void encode(PushMessage pushMessage) {
        super.encode(pushMessage);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.appId);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.timestamp);
    }

    @Override
    public void decode(PushMessage pushMessage) {
        super.decode(pushMessage);
        this.appId = pushMessage.getString(StringDecoder._se_v1("").intern());
        // Defaults to -1 when the key is absent, and subclasses copy this value into their item's
        // message id.
        this.timestamp = pushMessage.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getAppId() {
        return this.appId;
    }
}
