package com.igexin.sdk.main;

import android.content.Context;

import com.igexin.push.util.PackageUtils;

/** Whether the app lets the SDK start: on unless the app has turned it off. */
public final class SdkInitSwitch {
    public static final String KEY = "sdk_init_switch";

    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return (Boolean) PackageUtils.getValue(context, KEY, Boolean.TRUE);
    }
}
