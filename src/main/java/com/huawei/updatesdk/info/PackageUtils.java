package com.huawei.updatesdk.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.updatesdk.strings.StringUtils;

/** Package facts that the server-URL lookup uses. */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** Whether a service URL is to be looked up for key: only a named service has one. */
    public static boolean shouldFetchUrl(Context context, String key, boolean needsCountryCode) {
        return context != null && !TextUtils.isEmpty(key);
    }

    /** The digest, in hex, of the package's first signing certificate; null if it has none. */
    public static String getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return StringUtils.digestToHex(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
