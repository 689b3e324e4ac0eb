package com.vivo.push.util;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

/** Text that travels in an Intent extra, Base64-encoded. */
public final class PushCodec {
    private PushCodec() {
    }

    public static String encode(String text) {
        return text == null ? null : Base64.encodeBase64String(StringUtils.getBytesUtf8(text));
    }
}
