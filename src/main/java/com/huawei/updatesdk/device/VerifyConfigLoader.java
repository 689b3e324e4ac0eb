package com.huawei.updatesdk.device;

/** Gives the device facts that the service verification uses. */
public final class VerifyConfigLoader {
    private VerifyConfigLoader() {
    }

    public static DeviceInfoBase load() {
        return new DeviceInfo();
    }
}
