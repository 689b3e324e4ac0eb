/*
 * Builds one JSON event per push milestone and hands it to a background executor, which posts it
 * with PushHttpClient. Every public method except reportStatus names a fixed event type and calls
 * send, which goes through event and then upload. reportStatus builds its event itself so it can
 * add a code field. Events are fire and forget: a failed upload is logged and dropped, with no
 * retry and no queue of its own.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.http.PushHttpClient;
import com.meizu.cloud.pushsdk.thread.CachedExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports push events (arrival, display, click, ...) as JSON through the encrypted upload client, in the background. */
public class StatisticsReporter {
    private static final String TAG = "StatisticsReporter";

    /**
     * Builds the event on the calling thread, so time records the moment of the call, not of the
     * upload; a null argument leaves its key out, since JSONObject.put removes a key when given a
     * null value.
     */
    static JSONObject event(String type, String packageName, String deviceId, String taskId, String seqId,
                            String pushTimestamp, long delayMillis) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("package", packageName);
            json.put("deviceId", deviceId);
            json.put("taskId", taskId);
            json.put("seqId", seqId);
            json.put("pushTimestamp", pushTimestamp);
            json.put("delay", delayMillis);
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // When this is reached, the partly filled object is still returned and sent.
            DebugLogger.e(TAG, e.getMessage());
        }
        return json;
    }

    private static void upload(final Context context, final JSONObject event) {
        // The event is logged before it is queued, so a logged event may still fail to reach the
        // server.
        DebugLogger.i(TAG, "event " + event);
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PushHttpClient.getInstance(context).request("POST", null, event.toString());
                } catch (Throwable e) {
                    DebugLogger.e(TAG, "upload failed: " + e);
                }
            }
        });
    }

    private static void send(Context context, String type, String packageName, String deviceId, String taskId,
                             String seqId, String pushTimestamp, long delayMillis) {
        upload(context, event(type, packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis));
    }

    public static void report(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        // Click events carry a delay of 0, as do through, installed, cancel, adInstall and upload
        // events; only arrival, display, clickArrival, clickDone and the four state events pass on
        // the caller's delay.
        send(context, "click", packageName, deviceId, taskId, seqId, pushTimestamp, 0L);
    }

    public static void reportArrival(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        send(context, "arrival", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportDisplay(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        send(context, "display", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportMessageEvent(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        // Method names differ from the type strings they send: this one sends clickArrival and
        // reportMessageCompletion sends clickDone, so match on the type string when reading the
        // events.
        send(context, "clickArrival", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportMessageCompletion(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        send(context, "clickDone", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportThroughMessage(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        send(context, "through", packageName, deviceId, taskId, seqId, pushTimestamp, 0L);
    }

    public static void reportAlreadyInstalled(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        send(context, "installed", packageName, deviceId, taskId, seqId, pushTimestamp, 0L);
    }

    public static void reportNotificationCancel(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        send(context, "cancel", packageName, deviceId, taskId, seqId, pushTimestamp, 0L);
    }

    public static void trackAdInstall(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        send(context, "adInstall", packageName, deviceId, taskId, seqId, pushTimestamp, 0L);
    }

    public static void trackUploadData(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp) {
        send(context, "upload", packageName, deviceId, taskId, seqId, pushTimestamp, 0L);
    }

    public static void trackStateMinusTwo(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state-2", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void trackStateMinusOne(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state-1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void trackStateZero(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state0", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void trackStateOne(Context context, String packageName, String deviceId, String taskId, String seqId, String pushTimestamp, long delayMillis) {
        send(context, "state1", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    /**
     * Arguments come as taskId then deviceId, the reverse of every other method here.
     */
    public static void reportStatus(Context context, String packageName, int code, String taskId, String deviceId) {
        // Passing null for seqId and pushTimestamp leaves those two keys out of the status event.
        JSONObject event = event("status", packageName, deviceId, taskId, null, null, 0L);
        try {
            event.put("code", code);
        } catch (JSONException e) {
            DebugLogger.e(TAG, e.getMessage());
        }
        upload(context, event);
    }
}
