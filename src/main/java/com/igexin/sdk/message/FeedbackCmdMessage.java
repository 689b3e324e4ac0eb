/*
 * An immutable feedback record: each field is final and set only in the constructor. Its fields
 * are Strings and primitives, so an instance can be serialized as a whole, for example into a
 * Bundle extra.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

/** A feedback result handed to the app: task, message, code, time and action. */
public class FeedbackCmdMessage implements Serializable {
    private final String taskId;
    private final String messageId;
    private final String code;
    private final long timestamp;
    private final int action;

    public FeedbackCmdMessage(String taskId, String messageId, String code, long timestamp, int action) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.code = code;
        this.timestamp = timestamp;
        this.action = action;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getCode() {
        return code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getAction() {
        return action;
    }
}
