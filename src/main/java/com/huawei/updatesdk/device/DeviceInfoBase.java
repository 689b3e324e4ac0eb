package com.huawei.updatesdk.device;

import java.util.List;

/** A device fact that the service verification sends: a key, its value and type, the names it goes by, the model. */
public abstract class DeviceInfoBase {
    public abstract String getKey();

    public abstract String getValue();

    public abstract int getType();

    public abstract List<String> getNames();

    public abstract String getModel();
}
