/*
 * Reads the app's manifest meta-data for the push app id and the RSA public key. Both lookups
 * return null when the package, its meta-data or the entry is missing, and a malformed key is
 * logged and also gives null.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * What the app declares for the push client in its manifest meta-data: its push app id, and the push service's public key
 * (Base64 X.509) that message signatures are checked with.
 */
public final class ContextUtils {
    public static final String META_APP_ID = "vivo_push_app_id";
    public static final String META_PUBLIC_KEY = "vivo_push_public_key";
    private static final String TAG = "ContextUtils";

    private ContextUtils() {
    }

    public static String getAppId(Context context, String packageName) {
        Bundle metaData = metaData(context, packageName);
        // Using get rather than getString keeps a numeric manifest value, which Android stores as
        // a number, so an app id written as 12345 still comes back as "12345".
        Object appId = metaData == null ? null : metaData.get(META_APP_ID);
        return appId == null ? null : String.valueOf(appId);
    }

    public static String getPackageAttribute(Context context, String packageName) {
        return getAppId(context, packageName);
    }

    public static PublicKey getPublicKey(Context context) {
        // The key is always read from the calling app's own package, whatever package getAppId was
        // asked about.
        Bundle metaData = metaData(context, context.getPackageName());
        String key = metaData == null ? null : metaData.getString(META_PUBLIC_KEY);
        if (key == null) {
            return null;
        }
        try {
            // Any failure, such as bad Base64 or data that is not an X.509 RSA key, ends in the
            // catch below.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            PushLogger.error(TAG, "bad public key", e);
            return null;
        }
    }

    public static PublicKey getVerifyInfo(Context context) {
        return getPublicKey(context);
    }

    private static Bundle metaData(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
