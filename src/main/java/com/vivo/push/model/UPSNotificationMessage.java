/*
 * Carries a notification to the app's callbacks, with final fields set once in the constructor;
 * NotificationConverter builds it from an item and gives it its own copy of the params map.
 */
package com.vivo.push.model;

import java.util.Map;

/** A notification as the app sees it. */
public final class UPSNotificationMessage {
    private final long msgId;
    private final String title;
    private final String content;
    private final int skipType;
    private final String skipContent;
    private final Map<String, String> params;

    public UPSNotificationMessage(long msgId, String title, String content, int skipType, String skipContent, Map<String, String> params) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.skipType = skipType;
        this.skipContent = skipContent;
        this.params = params;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Prints only the id, title and skip type, so a logged click leaves out the content, skip
        // content and params.
        return "UPSNotificationMessage{msgId=" + msgId + ", title=" + title + ", skipType=" + skipType + "}";
    }
}
