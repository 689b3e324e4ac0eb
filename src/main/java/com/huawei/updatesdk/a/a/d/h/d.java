/*
 * Caches a mode flag derived from comparing two system property values with expected strings,
 * computing it on the first call and returning the stored value afterwards.
 */
package com.huawei.updatesdk.a.a.d.h;

import apkmanager.stringen.v1.StringDecoder;

public class d {
    /**
     * The value -1 means not yet computed; after the first call it holds 0 or 1.
     */
    private static int a = -1;

    // Evaluated once: 0 when both queried values match their expected values, otherwise 1.
    public static int a() {
        if (a == -1) {
            String result1 = com.huawei.updatesdk.support.common.util.system.PropertyReader.get(StringDecoder._se_v1("").intern(), "");
            String flag1 = StringDecoder._se_v1("").intern();
            int mode = 0;
            if (flag1.equals(result1)) {
                // The second property is read only when the first one matches.
                String result2 = com.huawei.updatesdk.support.common.util.system.PropertyReader.get(StringDecoder._se_v1("").intern(), "");
                String flag2 = StringDecoder._se_v1("").intern();
                if (!flag2.equals(result2)) {
                    mode = 1;
                }
            } else {
                mode = 1;
            }
            
            a = mode;
        }
        return a;
    }
}
