package com.huawei.hms.framework.network.grs.encoder;

/** Gives the text that a GRS query posts, by key, with a default. */
public interface RequestEncoder {
    String encode(String key, String defaultValue);
}
