/*
 * Holds a notification message's task id, title, text and string parameters as a Serializable
 * object, so the whole message can travel as a single Intent extra.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A notification message in its serialized form, as a click Intent may carry it. */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private Map<String, String> params = new HashMap<>();

    public MPushMessage(String taskId, String title, String content, Map<String, String> params) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        // A null map keeps the empty map from the field initializer, so getParams never returns
        // null. A given map is copied, so later changes to the caller's map don't show here.
        if (params != null) {
            this.params = new HashMap<>(params);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
