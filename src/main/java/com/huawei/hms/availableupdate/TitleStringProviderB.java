/*
 * Supplies the title, message and button string resource ids for an update dialog, looking each
 * resource name up through ResourceLoaderUtil at every call, with nothing cached between calls.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * Update string provider B
 *
 * @see StringIdProvider
 */
public class TitleStringProviderB extends StringIdProvider {
    @Override
    public int getTitleStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder.decode("").intern());
    }

    @Override
    public int getMessageStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder.decode("").intern());
    }

    @Override
    public int getButtonStringId() {
        return ResourceLoaderUtil.getStringId(StringDecoder.decode("").intern());
    }
}
