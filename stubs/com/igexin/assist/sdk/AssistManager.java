// Stand-in for the vendor-channel plug-in ("assist") of the push SDK, which is not part of this source. No vendor
// channel is bundled, so it has no push manager.
package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

public final class AssistManager {
    private static final AssistManager INSTANCE = new AssistManager();

    public AbstractPushManager pushManager;

    private AssistManager() {
    }

    public static AssistManager getInstance() {
        return INSTANCE;
    }
}
