/*
 * Converts notification items to and from JSON text with fixed keys. serialize writes every field
 * except the message id and parse reads them back, so the caller sets the id afterwards. Both
 * methods log and return null on failure.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** A notification item to and from its JSON text. */
public final class NotificationItemCodec {
    private static final String TAG = "NotificationItemCodec";

    private NotificationItemCodec() {
    }

    public static String serialize(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            // Null fields are left out of the text, since put with a null value removes the key,
            // and parse then reads them back as null.
            return new JSONObject().put("title", item.title).put("content", item.content).put("iconUrl", item.iconUrl)
                    .put("coverUrl", item.coverUrl).put("purePicUrl", item.purePicUrl)
                    .put("showBigPicOnMobileNet", item.showBigPicOnMobileNet).put("skipType", item.skipType)
                    .put("skipContent", item.skipContent).put("targetType", item.targetType)
                    .put("targetContent", item.tragetContent).put("params", new JSONObject(item.params)).toString();
        } catch (JSONException e) {
            PushLogger.error(TAG, "cannot write the item", e);
            return null;
        }
    }

    public static InsideNotificationItem parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            // Missing text keys become null, missing numbers become 0 and a missing flag becomes
            // false, so partial JSON still yields an item.
            item.title = object.optString("title", null);
            item.content = object.optString("content", null);
            item.iconUrl = object.optString("iconUrl", null);
            item.coverUrl = object.optString("coverUrl", null);
            item.purePicUrl = object.optString("purePicUrl", null);
            item.showBigPicOnMobileNet = object.optBoolean("showBigPicOnMobileNet");
            item.skipType = object.optInt("skipType");
            item.skipContent = object.optString("skipContent", null);
            item.targetType = object.optInt("targetType");
            item.tragetContent = object.optString("targetContent", null);
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns a non-string value such as 5 into "5"; a params value that
                    // is not an object just leaves the map empty.
                    item.params.put(key, params.getString(key));
                }
            }
            return item;
        } catch (JSONException e) {
            // Text that is not a JSON object is logged whole, with the exception, and gives no
            // item.
            PushLogger.error(TAG, "not a notification item: " + json, e);
            return null;
        }
    }
}
