/*
 * Resolves Android resource identifiers by name within the app's own package, with one public
 * method per resource type. Every lookup goes through findIdentifier, which caches the Resources
 * object and package name taken from the first Context it sees.
 */
package com.huawei.updatesdk.info;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

/**
 * Resource utils for getting id.
 */
public final class ResourceUtils {

    private static String packageName = null;
    private static Resources resources = null;

    public static int getResourceId(Context context, String resName) {
        return findIdentifier(context, resName, StringDecoder.decode("").intern());
    }

    private static int findIdentifier(Context context, String resName, String type) {
        // The cache is filled once and never refreshed, so later calls with a different Context
        // still use the first one's resources.
        if (resources == null) {
            resources = context.getResources();
        }
        return resources.getIdentifier(resName, type, resolvePackageName(context));
    }

    private static String resolvePackageName(Context context) {
        // The package name is cached on first use, in the same way as the resources.
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static int getSecondaryResourceId(Context context, String resName) {
        return findIdentifier(context, resName, StringDecoder.decode("").intern());
    }

    public static int getStringId(Context context, String resName) {
        return findIdentifier(context, resName, StringDecoder.decode("").intern());
    }

    public static String getStringValue(Context context, String resName) {
        try {
            // If the name is not found the identifier is 0, and getString then throws
            // NotFoundException, which the catch turns into a logged error and an empty string.
            int resId = findIdentifier(context, resName, StringDecoder.decode("").intern());
            return context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + resName);
            return "";
        }
    }
}
