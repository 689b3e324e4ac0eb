/*
 * Holds one push message: routing ids copied as given, plus fields decoded from its notification
 * JSON by readNotification, which each parse factory calls once. The second factory builds that
 * JSON from an MPushMessage's title, content and params, and uses the upload package as both
 * package names. Parcel transport goes through MessageParser: writeToParcel writes one JSON
 * string, and CREATOR rebuilds the object from it, which runs the notification decoding again. The
 * nested classes are immutable holders for the optional style, icon, time, screen and ad blocks,
 * and each stays null when its block is absent.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message: who it is for, its ids, and what its notification JSON says (title, content, click
 * action, params and the style, icon, time, remind and ad settings). It travels in Intents as its
 * MessageParser JSON.
 */
public class MessageV3 implements Parcelable {
    private String packageName;
    private String uploadDataPackageName;
    private String seqId;
    private String deviceId;
    private String pushType;
    private String taskId;
    /**
     * Raw notification JSON, kept as given even when it fails to decode, so that serialization can
     * reproduce it.
     */
    private String notificationMessage;
    private boolean sandbox;
    /**
     * Stored as text. parse fills it from a long, and MessageParser restores the serialized text.
     */
    private String pushTimestamp;
    private String throughMessage;
    private String title;
    private String content;
    private int clickType;
    private String activity;
    private String webUrl;
    private String uriPackageName;
    private long delayedReportMillis;
    /**
     * Starts empty and is never reassigned, so getParamsMap does not return null. Entries come
     * only from the notification's params object.
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * This and the three setting fields below stay null unless readNotification finds the matching
     * JSON object, or the bright key for the screen setting.
     */
    private NotificationStyle notificationStyle;
    private AppIconSetting appIconSetting;
    private TimeDisplaySetting timeDisplaySetting;
    private BrightRemindSetting brightRemindSetting;
    private AdvertisementOption advertisementOption;
    private int notifyId;
    private String notifyKey;

    public MessageV3() {
    }

    /**
     * Copies the routing fields directly, then decodes the notification JSON. The timestamp
     * becomes its decimal text, so 0L gives "0".
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String seqId, String deviceId,
                                  String pushType, String taskId, String notificationMessage, boolean sandbox,
                                  long pushTimestamp) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        message.seqId = seqId;
        message.deviceId = deviceId;
        message.pushType = pushType;
        message.taskId = taskId;
        message.sandbox = sandbox;
        message.pushTimestamp = String.valueOf(pushTimestamp);
        message.readNotification(notificationMessage);
        return message;
    }

    /**
     * Builds the notification JSON from title, content and params, then delegates with no seqId or
     * pushType, sandbox false and timestamp 0.
     */
    public static MessageV3 parse(String uploadDataPackageName, String deviceId, String taskId, MPushMessage pushMessage) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", pushMessage.getTitle());
            json.put("content", pushMessage.getContent());
            // The params map becomes a nested object, which readNotification later copies back
            // into paramsMap.
            json.put("params", new JSONObject(pushMessage.getParams()));
        } catch (JSONException e) {
            // the fields are plain strings
        }
        // The upload package is passed twice, so it fills both packageName and
        // uploadDataPackageName.
        return parse(uploadDataPackageName, uploadDataPackageName, null, deviceId, null, taskId, json.toString(), false, 0L);
    }

    /**
     * Null or empty input leaves every decoded field at its default. Missing keys fall back to ""
     * for strings, 0 for numbers and false for flags, except the icon "default" flag, which falls
     * back to true.
     */
    private void readNotification(String json) {
        notificationMessage = json;
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            content = object.optString("content");
            clickType = object.optInt("clickType");
            activity = object.optString("activity");
            webUrl = object.optString("url");
            uriPackageName = object.optString("uriPackage");
            delayedReportMillis = object.optLong("delay");
            notifyId = object.optInt("notifyId");
            notifyKey = object.optString("notifyKey");
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                // Each params value is read with getString, which converts a non-string value to
                // text; for example, 5 becomes "5".
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    paramsMap.put(key, params.getString(key));
                }
            }
            JSONObject style = object.optJSONObject("style");
            if (style != null) {
                notificationStyle = new NotificationStyle(style.optInt("base"), style.optInt("inner"),
                        style.optString("image"), style.optString("text"));
            }
            JSONObject icon = object.optJSONObject("icon");
            if (icon != null) {
                appIconSetting = new AppIconSetting(icon.optBoolean("default", true), icon.optString("url"));
            }
            JSONObject time = object.optJSONObject("time");
            if (time != null) {
                timeDisplaySetting = new TimeDisplaySetting(time.optBoolean("show"), time.optString("start"),
                        time.optString("end"));
            }
            // Uses has rather than optJSONObject because bright is a plain boolean. A present key
            // with a value such as "yes" gives false.
            if (object.has("bright")) {
                brightRemindSetting = new BrightRemindSetting(object.optBoolean("bright"));
            }
            JSONObject ad = object.optJSONObject("ad");
            if (ad != null) {
                advertisementOption = new AdvertisementOption(ad.optString("package"), ad.optString("install"));
            }
        } catch (JSONException e) {
            // On malformed JSON the title is forced to null, while the raw text stays in
            // notificationMessage. Fields assigned before the failure keep their values.
            title = null;
        }
    }

    public String getPackageName() { return packageName; }

    public String getUploadDataPackageName() { return uploadDataPackageName; }

    public void setUploadDataPackageName(String uploadDataPackageName) { this.uploadDataPackageName = uploadDataPackageName; }

    public String getSeqId() { return seqId; }

    public void setSeqId(String seqId) { this.seqId = seqId; }

    public String getDeviceId() { return deviceId; }

    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getTaskId() { return taskId; }

    public void setTaskId(String taskId) { this.taskId = taskId; }

    public String getPushTimestamp() { return pushTimestamp; }

    public void setPushTimestamp(String pushTimestamp) { this.pushTimestamp = pushTimestamp; }

    public String getThroughMessage() { return throughMessage; }

    public void setThroughMessage(String throughMessage) { this.throughMessage = throughMessage; }

    public String getNotificationMessage() { return notificationMessage; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public int getClickType() { return clickType; }

    public String getActivity() { return activity; }

    public String getWebUrl() { return webUrl; }

    public String getUriPackageName() { return uriPackageName; }

    public long getDelayedReportMillis() { return delayedReportMillis; }

    public Map<String, String> getParamsMap() { return paramsMap; }

    public NotificationStyle getNotificationStyle() { return notificationStyle; }

    public AppIconSetting getAppIconSetting() { return appIconSetting; }

    public TimeDisplaySetting getTimeDisplaySetting() { return timeDisplaySetting; }

    public BrightRemindSetting getBrightRemindSetting() { return brightRemindSetting; }

    public AdvertisementOption getAdvertisementOption() { return advertisementOption; }

    public int getNotifyId() { return notifyId; }

    public String getNotifyKey() { return notifyKey; }

    /**
     * Package-private, like isSandbox, and read by MessageParser when serializing.
     */
    String getPushType() { return pushType; }

    boolean isSandbox() { return sandbox; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole message travels as a single string. If serialization fails, a null string is
        // written.
        dest.writeString(MessageParser.serialize(this));
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel source) {
            // Rebuilds the object from JSON through MessageParser, so the result is null when the
            // text is not valid JSON.
            return MessageParser.parse(source.readString());
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the ids, title, content and click type; device id, URLs and params are left
        // out.
        return "MessageV3{taskId=" + taskId + ", seqId=" + seqId + ", package=" + uploadDataPackageName
                + ", title=" + title + ", content=" + content + ", clickType=" + clickType + "}";
    }

    /** Layout of the notification: a base style with an inner layout, and the expanded picture or text. */
    public static class NotificationStyle {
        /**
         * Both style numbers are 0 and both texts are "" when the style object omits them.
         */
        private final int baseStyle;
        private final int innerStyle;
        private final String expandableImageUrl;
        private final String expandableText;

        NotificationStyle(int baseStyle, int innerStyle, String expandableImageUrl, String expandableText) {
            this.baseStyle = baseStyle;
            this.innerStyle = innerStyle;
            this.expandableImageUrl = expandableImageUrl;
            this.expandableText = expandableText;
        }

        public int getBaseStyle() { return baseStyle; }

        public int getInnerStyle() { return innerStyle; }

        public String getExpandableImageUrl() { return expandableImageUrl; }

        public String getExpandableText() { return expandableText; }
    }

    /** The large icon: the app's own, or one loaded from a URL. */
    public static class AppIconSetting {
        /**
         * True unless the icon block sets default to false, so an empty icon object selects the
         * app's own icon.
         */
        private final boolean defaultLargeIcon;
        private final String largeIconUrl;

        AppIconSetting(boolean defaultLargeIcon, String largeIconUrl) {
            this.defaultLargeIcon = defaultLargeIcon;
            this.largeIconUrl = largeIconUrl;
        }

        public boolean isDefaultLargeIcon() { return defaultLargeIcon; }

        public String getLargeIconUrl() { return largeIconUrl; }
    }

    /** The window (epoch milliseconds as text) in which the notification may be shown. */
    public static class TimeDisplaySetting {
        /**
         * Start and end are kept as raw strings, and missing values are "". Nothing here parses or
         * compares them.
         */
        private final boolean timeDisplay;
        private final String startShowTime;
        private final String endShowTime;

        TimeDisplaySetting(boolean timeDisplay, String startShowTime, String endShowTime) {
            this.timeDisplay = timeDisplay;
            this.startShowTime = startShowTime;
            this.endShowTime = endShowTime;
        }

        public boolean isTimeDisplay() { return timeDisplay; }

        public String getStartShowTime() { return startShowTime; }

        public String getEndShowTime() { return endShowTime; }
    }

    /** Whether the message waits for the screen to be on. */
    public static class BrightRemindSetting {
        /**
         * Taken from the top-level bright key, not from a nested object.
         */
        private final boolean isBrightRemind;

        BrightRemindSetting(boolean isBrightRemind) {
            this.isBrightRemind = isBrightRemind;
        }

        public boolean getIsBrightRemind() { return isBrightRemind; }
    }

    /** The advertised package and the package whose install it reports. */
    public static class AdvertisementOption {
        /**
         * Both names are "" when the ad object lacks them.
         */
        private final String adPackage;
        private final String adInstallPackage;

        AdvertisementOption(String adPackage, String adInstallPackage) {
            this.adPackage = adPackage;
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdPackage() { return adPackage; }

        public String getAdInstallPackage() { return adInstallPackage; }
    }
}
