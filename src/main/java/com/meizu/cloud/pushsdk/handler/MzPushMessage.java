/*
 * Copies title, content and task id from a MessageV3 and flattens its params map into a JSON
 * object string, the form the app listener receives.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONObject;

/** The message as the app's listener sees it. */
public class MzPushMessage {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        message.title = messageV3.getTitle();
        message.content = messageV3.getContent();
        message.taskId = messageV3.getTaskId();
        // With no params this yields "{}". The empty string "" results only if getParamsMap
        // returns null.
        message.selfDefineContentString = messageV3.getParamsMap() == null
                ? "" : new JSONObject(messageV3.getParamsMap()).toString();
        return message;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return "MzPushMessage{title=" + title + ", content=" + content + ", taskId=" + taskId
                + ", selfDefineContent=" + selfDefineContentString + "}";
    }
}
