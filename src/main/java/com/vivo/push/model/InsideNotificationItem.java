/*
 * Holds one notification's data in public fields. NotificationItemCodec fills these fields from
 * JSON and writes them back, NotificationConverter copies the app-facing ones into a message, and
 * ImageDownloadTask shows the title and content. The message id is kept apart from the JSON and is
 * set through setMsgId.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A notification as the push service sends it: its text, pictures, what a click opens, and its target. */
public final class InsideNotificationItem {
    public long msgId;
    public String title;
    public String content;
    public String iconUrl;
    public String coverUrl;
    public String purePicUrl;
    public boolean showBigPicOnMobileNet;
    public int skipType;
    public String skipContent;
    public int targetType;
    public String tragetContent;
    /**
     * Starts as an empty map so parse can add keys and convert can copy it without a null check.
     */
    public Map<String, String> params = new HashMap<>();

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void clearPurePicUrl() {
        purePicUrl = null;
    }
}
