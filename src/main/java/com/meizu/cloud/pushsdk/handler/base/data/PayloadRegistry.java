package com.meizu.cloud.pushsdk.handler.base.data;

import com.meizu.cloud.pushsdk.handler.data.PushPayload;

import java.util.HashMap;
import java.util.Map;

/** The payload of each task, by task id; a task seen for the first time gets an empty one. */
public class PayloadRegistry {
    private static final PayloadRegistry INSTANCE = new PayloadRegistry();
    private final Map<String, PushPayload> payloads = new HashMap<>();

    public static PayloadRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized PushPayload get(String taskId) {
        PushPayload payload = payloads.get(taskId);
        if (payload == null) {
            payload = new PushPayload("{}", taskId, null, null, null);
            payloads.put(taskId, payload);
        }
        return payload;
    }
}
