/*
 * Command with type code 3, built on IdentifiedCommand, that carries one UnvarnishedMessage as
 * JSON. encode writes the message's JSON after the parent fields. decode rebuilds the message from
 * that JSON and gives it the inherited timestamp as its id.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.model.UnvarnishedMessage;

public final class PassThroughMessage extends IdentifiedCommand {
    public UnvarnishedMessage message;

    public PassThroughMessage() {
        super(3);
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        super.encode(pushMessage);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.message.unpackToJson());
    }

    public final String getMessageJson() {
        return this.message == null ? null : this.message.unpackToJson();
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        super.decode(pushMessage);
        String json = pushMessage.getString(StringDecoder._se_v1("").intern());
        // With no JSON the field keeps whatever message it already held, and no id is applied.
        if(!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            this.message.setMsgId(this.getTimestamp());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
