/*
 * Compares a system property, read through PropertyReader, with an expected constant. The last
 * value read is cached, so once a value has matched, later calls return true without reading the
 * property again.
 */
package com.huawei.updatesdk.a.a.d.h;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class TokenVerifier {
    private static String cachedToken = "";

    // Returns true once the queried value matches the expected one; the last queried value is cached.
    public static boolean verify() {
        String lastToken = cachedToken;
        String expected = StringDecoder._se_v1("").intern();
        if (expected.equals(lastToken)) {
            return true;
        }

        String sysToken = com.huawei.updatesdk.support.common.util.system.PropertyReader.get(StringDecoder._se_v1("").intern(), "");
        // A value that does not match is cached too, but only a matching cached value lets a later
        // call skip the read.
        cachedToken = sysToken;

        String token = StringDecoder._se_v1("").intern() + sysToken;
        com.huawei.updatesdk.log.UpdateLog.logInfo(StringDecoder._se_v1("").intern(), token);
        // An empty property counts as no match.
        if (!TextUtils.isEmpty(sysToken)) {
            return expected.equals(sysToken);
        } else {
            return false;
        }
    }
}
