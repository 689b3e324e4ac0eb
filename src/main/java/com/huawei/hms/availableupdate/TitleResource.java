/*
 * Supplies the title string resource id for a LabelProvider, looking it up by name on every call
 * and passing null to the parent.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class TitleResource extends LabelProvider {
    public TitleResource() {
        super(null);
    }

    @Override // com.huawei.hms.availableupdate.LabelProvider
    public int getTitleResId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
