/*
 * Turns a MessageV3 into a flat JSON string and back, which is how MessageV3 crosses Parcels.
 * parse rebuilds the object through MessageV3.parse, so the notification JSON is decoded again,
 * and then restores the timestamp and through text. Both methods return null on a JSON error.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes a MessageV3 as JSON and reads it back. */
public class MessageParser {

    public static String serialize(MessageV3 message) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", message.getPackageName());
            json.put("uploadPackage", message.getUploadDataPackageName());
            json.put("seqId", message.getSeqId());
            json.put("deviceId", message.getDeviceId());
            json.put("pushType", message.getPushType());
            json.put("taskId", message.getTaskId());
            json.put("notification", message.getNotificationMessage());
            json.put("sandbox", message.isSandbox());
            json.put("pushTimestamp", message.getPushTimestamp());
            json.put("through", message.getThroughMessage());
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    public static MessageV3 parse(String serialized) {
        try {
            JSONObject json = new JSONObject(serialized);
            // The timestamp is read before the object is built and set afterwards, because
            // MessageV3.parse takes only a long and receives 0L here. A missing key yields the
            // text "0".
            String timestamp = json.optString("pushTimestamp", "0");
            // optString with a null fallback keeps absent keys null rather than turning them into
            // empty strings.
            MessageV3 message = MessageV3.parse(json.optString("packageName", null), json.optString("uploadPackage", null),
                    json.optString("seqId", null), json.optString("deviceId", null), json.optString("pushType", null),
                    json.optString("taskId", null), json.optString("notification", null), json.optBoolean("sandbox"), 0L);
            message.setPushTimestamp(timestamp);
            message.setThroughMessage(json.optString("through", null));
            return message;
        } catch (JSONException e) {
            return null;
        }
    }
}
