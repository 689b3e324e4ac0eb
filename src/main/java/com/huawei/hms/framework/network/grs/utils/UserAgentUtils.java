/*
 * Builds a user-agent string from the SDK version and, when a context is given, also from the app
 * package, app version, OS release and device model. buildUserAgent only delegates to
 * formatUserAgent, which picks one of two fixed format patterns depending on whether the context
 * is null.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class UserAgentUtils {

    public static String getDefaultText() {
        return StringDecoder.decode("").intern();
    }

    /**
     * Returns an empty string for a null context or when the package manager cannot find this
     * package.
     */
    public static String getVersionName(Context mContext) {
        if (null == mContext) {
            return "";
        }
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder.decode("").intern(), "", e);
            return "";
        }
        return packageInfo.versionName;
    }

    public static String formatUserAgent(Context context, String sdkVersion, String defaultText) {
        String ua;
        if (context == null) {
            String childUa = StringDecoder.decode("").intern();
            // sdkVersion becomes part of the format pattern, so any % in it is read as a format
            // specifier.
            ua = String.format(Locale.ROOT, sdkVersion + childUa, getDefaultText());
        } else {
            String uaTemplate =
                    StringDecoder.decode("")
                        .intern();
            String childUa = StringDecoder.decode("").intern();
            String parentUa = childUa;
            // The six arguments fill the pattern in order, and a null or empty defaultText falls
            // back to a fixed string.
            ua = String
                .format(Locale.ROOT, uaTemplate + sdkVersion + parentUa, context.getPackageName(),
                    getVersionName(context), Build.VERSION.RELEASE, Build.MODEL, getDefaultText(),
                    TextUtils.isEmpty(defaultText) ? StringDecoder.decode("")
                        .intern() : defaultText);
        }
        return ua;
    }

    public static String buildUserAgent(Context context, String sdkVersion, String defaultText) {
        return formatUserAgent(context, sdkVersion, defaultText);
    }
}
