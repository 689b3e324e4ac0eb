/*
 * Reads a pass-through message from JSON text and writes it back, keeping the target type, target
 * content and content; the message id lives outside the JSON.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: content that goes to the app as it came, with its target. */
public final class UnvarnishedMessage {
    private static final String KEY_TARGET_TYPE = "targetType";
    private static final String KEY_TARGET_CONTENT = "targetContent";
    private static final String KEY_CONTENT = "content";

    private long msgId;
    private int targetType;
    private String tragetContent;
    private String content;

    /**
     * Missing keys give 0 for the target type and null for the text fields. Text that is not a
     * JSON object becomes the whole content, so "hello" yields content "hello" and target type 0.
     */
    public UnvarnishedMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            targetType = object.optInt(KEY_TARGET_TYPE);
            tragetContent = object.optString(KEY_TARGET_CONTENT, null);
            content = object.optString(KEY_CONTENT, null);
        } catch (JSONException e) {
            content = json;
        }
    }

    public String unpackToJson() {
        try {
            // A null field is dropped from the output, since JSONObject.put with a null value
            // removes the key.
            return new JSONObject().put(KEY_TARGET_TYPE, targetType).put(KEY_TARGET_CONTENT, tragetContent)
                    .put(KEY_CONTENT, content).toString();
        } catch (JSONException e) {
            return null;
        }
    }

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

    public String getContent() {
        return content;
    }
}
