package com.huawei.hms.framework.network.grs.cache;

/** Told each GRS server's answer as it comes. */
public interface ResultCallback {
    void onResult(GrsResponse response);
}
