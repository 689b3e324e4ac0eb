// Stand-in for the vendor-channel plug-in ("assist") of the push SDK, which is not part of this source. It would
// forward these calls to a vendor push channel; none is bundled, so there is nothing to turn off or to silence.
package com.igexin.assist.sdk;

import android.content.Context;

public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void turnOffPush(Context context) {
    }

    public void setSilentTime(Context context, int beginHour, int durationHours) {
    }
}
