package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.cache.GrsResponse;

/** Told the outcome of an asynchronous GRS query: onFailure() when there is no answer, onResponse(response) otherwise. */
public interface GrsQueryListener {
    void onFailure();

    void onResponse(GrsResponse response);
}
