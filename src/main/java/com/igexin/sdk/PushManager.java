package com.igexin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreController;

/** The app's entry to the push SDK: initialize starts the push core in the app's process. */
public class PushManager {
    public static final String VERSION = "1.0.0";
    /** Read by the gtc core only to find out whether the push SDK is bundled (a missing class fails there). */
    public static int a_4;

    private static final PushManager INSTANCE = new PushManager();

    protected PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public String getVersion(Context context) {
        return VERSION;
    }

    public void initialize(Context context) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // the app id's meta-data key is hidden, as where the first commit reads it (DeviceInfo, PushEnvChecker)
            appId = metaData == null ? null : metaData.getString(StringDecoder._se_v1("").intern());
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the package name stands in
        }
        CoreController.Holder.getInstance().init(context, appId != null ? appId : context.getPackageName());
    }
}
