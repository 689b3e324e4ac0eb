// Stand-in for the vendor-channel plug-in ("assist") of the push SDK, which is not part of this source. The push
// util reaches its methods by reflection; it has none, so those look-ups fail as on a build without the plug-in.
package com.igexin.assist.control.stp;

import android.content.Context;

public final class ManufacturePushManager {
    public static final String TAG = "ManufacturePushManager";

    public ManufacturePushManager(Context context) {
    }
}
