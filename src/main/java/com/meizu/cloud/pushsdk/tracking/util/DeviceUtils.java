/*
 * Gives the screen size in pixels from the resources' display metrics, or null when there are no
 * metrics.
 */
package com.meizu.cloud.pushsdk.tracking.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Screen facts for device reports. */
public class DeviceUtils {
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics == null ? null : new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
