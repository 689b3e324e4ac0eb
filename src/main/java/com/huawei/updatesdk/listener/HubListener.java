package com.huawei.updatesdk.listener;

import com.huawei.updatesdk.a.b.b.b;

/** Fans download events out to the registered progress listeners. */
public interface HubListener {
    void dispatch(int type, b intent);

    void addListener(ProgressListener listener);

    void removeListener(ProgressListener listener);
}
