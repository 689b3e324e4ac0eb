/*
 * Command with type code 4, built on IdentifiedCommand, that carries one notification item as
 * codec text. encode serializes the public item and caches the text. decode parses the text and
 * uses the inherited timestamp as the item's message id.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationItemCodec;

public final class NotificationItemMessage extends IdentifiedCommand {
    private String itemJson;
    public InsideNotificationItem notificationItem;

    public NotificationItemMessage() {
        super(4);
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        super.encode(pushMessage);
        // Caches the serialized text so getItemJson can return it without serializing again.
        this.itemJson = NotificationItemCodec.serialize(this.notificationItem);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.itemJson);
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        super.decode(pushMessage);
        this.itemJson = pushMessage.getString(StringDecoder._se_v1("").intern());
        if(!TextUtils.isEmpty(this.itemJson)) {
            this.notificationItem = NotificationItemCodec.parse(this.itemJson);
            if(this.notificationItem != null) {
                // The timestamp serves as the message id; it is -1 when the timestamp key was
                // absent.
                this.notificationItem.setMsgId(this.getTimestamp());
            }
        }

    }

    public final String getItemJson() {
        // Cached text wins; otherwise the item is serialized on demand, and null comes back when
        // there is neither text nor item.
        if(TextUtils.isEmpty(this.itemJson)) {
            if(this.notificationItem == null) {
                return null;
            }
            return NotificationItemCodec.serialize(this.notificationItem);
        }

        return this.itemJson;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
