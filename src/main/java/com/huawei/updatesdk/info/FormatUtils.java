/*
 * Turns download progress into a capped whole percent, formats that percent and byte sizes for
 * display, and checks lists for emptiness. formatSize looks up its message template through
 * ResourceUtils and fills it with a formatted megabyte value.
 */
package com.huawei.updatesdk.info;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {

    /**
     * Get the percent of current progress / total
     *
     * @param progress current progress
     * @param total    total size
     * @return percent integer, at most 100.
     */
    public static int getPercent(long progress, long total) {
        // A zero or negative total would divide by zero or flip the sign, so it yields 0 instead.
        if (total <= 0) return 0;
        // Worked example: 50 of 200 gives 0.25 * 100 = 25; 300 of 200 gives 150, which is capped
        // to 100.
        return Math.min((int) Math.round(progress / (double) total * 100), 100);
    }

    /**
     * Format a percent value.
     *
     * @param percent percent integer.
     * @return formatted percent string.
     */
    public static String formatPercent(int percent) {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMinimumFractionDigits(0);
        // The int is scaled back to a fraction because a percent formatter multiplies by 100, so
        // 45 becomes 0.45 and is shown as 45 percent in the default locale's style.
        return format.format(percent / 100d);
    }

    public static String formatSize(Context context, long size) {

        String formatSize;
        // One string resource serves as the template for every branch below, each filling its
        // single argument.
        int id = ResourceUtils.getStringId(context, StringDecoder.decode("").intern());
        if (size == 0) {
            formatSize = context.getString(id, StringDecoder.decode("").intern());
            return formatSize;
        }

        // 1 << 20
        long mb = 1 << 20;
        DecimalFormat decimalFormat = null;
        // Larger sizes take the first pattern and mid-range sizes the second; anything at or below
        // 10485 bytes gets a fixed argument instead of a number.
        if (size > 104857) {
            decimalFormat = new DecimalFormat(StringDecoder.decode("").intern());
        } else if (size > 10485) {
            decimalFormat = new DecimalFormat(StringDecoder.decode("").intern());
        }
        if (decimalFormat != null) {
            // Bytes are converted to megabytes before formatting, so 5242880 bytes passes 5.0 to
            // the pattern.
            formatSize = context.getString(id, decimalFormat.format(size / (double) mb));
        } else {
            formatSize = context.getString(id, StringDecoder.decode("").intern());
        }

        return formatSize;
    }

    public static boolean isEmpty(List list) {
        // Treats null the same as a list with no elements.
        return list == null || list.size() <= 0;
    }
}
