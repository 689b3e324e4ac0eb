/*
 * Command with type code 5 that carries a notification for a target: a target id, a message id,
 * the notification item, an extra string and a raw byte payload. encode turns the item into text
 * through NotificationItemCodec. decode reads the plain fields first, then parses the item text
 * and stamps the item with the decoded message id.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationItemCodec;

public final class NotificationCommand extends PushCommand {
    private String extraData;
    private long msgId;
    private InsideNotificationItem notificationItem;
    private byte[] rawPayload;
    private String targetId;

    public NotificationCommand() {
        super(5);
    }

    /**
     * Leaves extraData and rawPayload null; no setter for them appears here, so only decode fills
     * them.
     */
    public NotificationCommand(String targetId, long msgId, InsideNotificationItem notificationItem) {
        super(5);
        this.targetId = targetId;
        this.msgId = msgId;
        this.notificationItem = notificationItem;
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        pushMessage.put(StringDecoder._se_v1("").intern(), this.targetId);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.msgId);
        // The item travels as the codec's text rather than as an object, so decode must parse it
        // back.
        pushMessage.put(StringDecoder._se_v1("").intern(), NotificationItemCodec.serialize(this.notificationItem));
        pushMessage.put(StringDecoder._se_v1("").intern(), this.extraData);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.rawPayload);
    }

    public final String getTargetId() {
        return this.targetId;
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        this.targetId = pushMessage.getString(StringDecoder._se_v1("").intern());
        this.msgId = pushMessage.getLong(StringDecoder._se_v1("").intern(), -1L);
        this.extraData = pushMessage.getString(StringDecoder._se_v1("").intern());
        this.rawPayload = pushMessage.getBytes(StringDecoder._se_v1("").intern());
        // Read after msgId so the id is already known when the item is stamped below.
        String itemJson = pushMessage.getString(StringDecoder._se_v1("").intern());
        if(!TextUtils.isEmpty(itemJson)) {
            this.notificationItem = NotificationItemCodec.parse(itemJson);
        }

        // This also runs when no item text was present. In that case any item passed to the
        // constructor gets the decoded id, which is -1 when the key is missing.
        if(this.notificationItem != null) {
            this.notificationItem.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
