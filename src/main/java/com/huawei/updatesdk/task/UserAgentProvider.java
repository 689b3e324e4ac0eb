/*
 * Builds a user agent string from the app's package name, version name and the device brand, and
 * caches it after the first successful build.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;

public final class UserAgentProvider {
    private static String cachedUserAgent;

    public static String getUserAgent()
    {
        String ua = cachedUserAgent;
        // A cached value is returned without touching the Context again.
        if(ua != null)
            return ua;

        Context ctx = ApplicationWrapper.getInstance().getContext();

        try
        {
            final StringBuilder buff = new StringBuilder(128);

            PackageManager pm = ctx.getPackageManager();
            String pkgName = ctx.getPackageName();

            buff.append(pkgName);

            // Lookup of the app's own package; a failure here jumps to the catch and returns null.
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
            if(info != null)
            {
                // The version name is appended directly after the package name, with no separator.
                buff.append(info.versionName);
            }

            String manufacturer = Build.BRAND;
            // An empty brand is replaced with a fixed fallback so the segment after the separator
            // is never blank.
            if(TextUtils.isEmpty(manufacturer)) manufacturer = StringDecoder.decode("").intern();

            buff.append(StringDecoder.decode("").intern())
                .append(manufacturer);

            // Only successful results are cached; a failed call leaves the cache null, so the next
            // call tries again.
            return cachedUserAgent = buff.toString();
        }
        catch (Exception e)
        {
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.toString());
            return null;
        }
    }
}
