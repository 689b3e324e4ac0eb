package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package queries on the device. */
public class PackageManagerHelper {
    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /** The installed version code of packageName, or 0 when it is not installed. */
    public int getPackageVersionCode(String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
