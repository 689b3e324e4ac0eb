/*
 * Compares an absolute wall-clock expiry time in milliseconds with System.currentTimeMillis,
 * treating a missing expiry as already expired.
 */
package com.huawei.hms.framework.network.grs.utils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpiryUtils {
    private static final String logTag = "";

    /**
     * The expiry instant itself still counts as valid: with now 1000, expire 1000 gives differ 0
     * and returns false, while expire 999 returns true.
     */
    public static boolean isExpired(Long expire) {
        if (expire == null) {
            Logger.v(logTag, StringDecoder.decode("")
                .intern());
            return true;
        }

        try {
            long now = System.currentTimeMillis();
            long differ = expire - now;
            if (differ >= 0) {
                String msg = StringDecoder.decode("")
                        .intern();
                Logger.v(logTag, msg);
                return false;
            } else {
                Logger.v(logTag, StringDecoder.decode("")
                    .intern());
                return true;
            }
        } catch (NumberFormatException e) {
            Logger.v(logTag, StringDecoder.decode("")
                .intern());
            return true;
        }
    }

    /**
     * Reports expiry if the time runs out within the next ms milliseconds: with now 1000 and ms
     * 500, expire 1400 gives differ -100 and returns true, while expire 1500 gives 0 and returns
     * false.
     */
    public static boolean isExpiredWithin(Long expire, long ms) {
        if (expire == null) {
            Logger.v(logTag, StringDecoder.decode("")
                .intern());
            return true;
        }
        try {
            long now = System.currentTimeMillis();
            long interval = now + ms;
            long differ = expire - interval;
            // Unlike isExpired, this path returns without logging.
            if (differ < 0) {
                return true;
            }
            Logger.v(logTag, StringDecoder.decode("")
                .intern());
            return false;
        } catch (NumberFormatException e) {
            Logger.v(logTag, StringDecoder.decode("")
                .intern());
            return true;
        }
    }

}
