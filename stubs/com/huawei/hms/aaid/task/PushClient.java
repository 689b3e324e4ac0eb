// Stand-in for the HMS Core push SDK's client (outside code, not served): it only hands its context to the tasks it runs.
package com.huawei.hms.aaid.task;

import android.content.Context;

public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
