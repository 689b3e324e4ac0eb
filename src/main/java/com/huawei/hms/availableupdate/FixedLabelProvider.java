/*
 * Label provider, built with a null argument, that returns the resource id ResourceLoaderUtil
 * finds for one fixed string name.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * 文案资源提供者
 */
public class FixedLabelProvider extends LabelProvider {
    public FixedLabelProvider() {
        super(null);
    }

    @Override
    public int getStringResId() {
        return ResourceLoaderUtil.getStringId(H391b5708._se_v1("").intern());
    }
}
