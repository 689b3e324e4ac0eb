package com.huawei.hms.framework.network.grs;

import com.huawei.hms.framework.network.grs.cache.GrsResponse;

/** Told the outcome of an asynchronous GRS query: a() when there is no answer, a(response) otherwise. */
public interface b_2 {
    void a();

    void a(GrsResponse response);
}
