// Stand-in for the HMS Core push SDK's analytics reporter (outside code, not served; no analytics service is rebuilt):
// it logs the report.
package com.huawei.hms.push.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.common.internal.ResponseErrorCode;

public final class PushBiUtil {
    private PushBiUtil() {
    }

    public static void reportExit(Context context, String uri, ResponseErrorCode code) {
        Log.i("PushBiUtil", "exit " + uri + " " + code.getErrorCode());
    }
}
