package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.a.b.b.SafeIntent;

/** Fans download events out to the registered progress listeners. */
public interface HubListener {
    void dispatch(int type, SafeIntent intent);

    void addListener(ProgressListener listener);

    void removeListener(ProgressListener listener);
}
