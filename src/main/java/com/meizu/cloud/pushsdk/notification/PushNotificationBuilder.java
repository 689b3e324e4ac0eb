package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

/** Settings for the notifications of one message, which the app's listener may adjust. */
public class PushNotificationBuilder {
    private final Context context;
    private String clickPackageName;

    public PushNotificationBuilder(Context context) {
        this.context = context;
    }

    public void setClickPackageName(String clickPackageName) {
        this.clickPackageName = clickPackageName;
    }

    /** The package whose app a click opens: the one the message names, else this app. */
    public String getClickPackageName() {
        return clickPackageName == null || clickPackageName.isEmpty() ? context.getPackageName() : clickPackageName;
    }
}
