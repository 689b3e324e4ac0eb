/*
 * Static helpers with no state of their own: one maps the active connection to the NET_ constants,
 * and the other writes the download record to the PREFS file.
 */
package com.tencent.bugly.beta.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/** Network state and the record of a finished upgrade download. */
public final class BetaUtils {
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;
    public static final String PREFS = "bugly_beta";

    private BetaUtils() {
    }

    public static int getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network not yet connected all give
        // NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    /** Remembers the downloaded package and its digest, for the install step. */
    public static void recordDownload(Context context, File file, String md5) {
        // A null file or digest stores null, which SharedPreferences treats as removing that key.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("apk_path", file == null ? null : file.getAbsolutePath())
                .putString("apk_md5", md5)
                .apply();
    }
}
