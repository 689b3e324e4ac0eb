/*
 * Holds the outcome of a push status command: ids, app package, message type, content, description
 * and a result code. A parser fills an instance through the setters and callers read it back
 * through the getters. getType reports the fixed type 4105, the same number PushStatusParser
 * accepts. toString joins the fields with decoded separators for log output.
 */
package com.heytap.mcssdk.mode;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

public class PushStatusMode extends BaseMode {
    private static final String EMPTY = "";

    private String messageId;

    private String taskId;

    private String globalId;

    private String appPackage;

    private int messageType;

    private String content;

    private String description;

    /**
     * Starts at -2 and keeps that value until setResultCode is called.
     */
    private int resultCode = -2;

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getAppPackage() {
        return this.appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    @Override
    public int getType() {
        return 4105;
    }

    public String getDescription() {
        return this.description;
    }

    @Override
    public String toString() {
        // messageId and taskId are left out of this text, so log lines built from it do not show
        // them.
        return StringDecoder.decode("").intern() + this.globalId + StringDecoder.decode("").intern() + this.appPackage + StringDecoder.decode("").intern() + this.messageType + StringDecoder.decode("").intern() + this.content + StringDecoder.decode("").intern() + this.description + StringDecoder.decode("").intern() + this.resultCode + "";
    }

    /**
     * A decoded separator is appended after every element, the last one included, so an empty list
     * gives "" and a null list throws from the for-each loop.
     */
    public static <T> String joinList(List<T> list) {
        StringBuilder sb = new StringBuilder();
        for (T o:list)
            sb.append(o).append(StringDecoder.decode("").intern());
        return sb.toString();
    }
}
