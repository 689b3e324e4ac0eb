package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.a.b.b.SafeIntent;

/** Receives download events: type 1 progress, 0 failure or end state, 2 installer status. */
public interface ProgressListener {
    void onEvent(int type, SafeIntent intent);
}
