package com.meizu.cloud.pushsdk.platform;

/** A push id may carry a one-letter prefix before the device id; this gives the id without it. */
public class AppIdHelper {
    public static String convertPushId(String pushId) {
        if (pushId == null || pushId.length() < 2 || Character.isDigit(pushId.charAt(0))) {
            return pushId;
        }
        return pushId.substring(1);
    }
}
