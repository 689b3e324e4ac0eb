/*
 * Supplies one device property by overriding DeviceInfoBase: a fixed key, type 2, a value read
 * through PropertyReader with an empty-string default, and a one-element name list built fresh on
 * each call. The model is Build.PRODUCT when TokenVerifier.verify() passes, otherwise an empty
 * string.
 */
package com.huawei.updatesdk.device;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.common.util.system.PropertyReader;
import com.huawei.updatesdk.a.a.d.h.TokenVerifier;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends DeviceInfoBase {
    @Override
    public String getKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getValue() {
        return PropertyReader.get(StringDecoder._se_v1("").intern(), "");
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        names.add(StringDecoder._se_v1("").intern());
        return names;
    }

    @Override
    public String getModel() {
        return TokenVerifier.verify() ? Build.PRODUCT : "";
    }
}
