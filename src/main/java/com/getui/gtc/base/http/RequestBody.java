/*
 * Pairs bytes with a content type; a null type sends no Content-Type header, and create encodes
 * text as UTF-8.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/** The bytes that a request sends, with their content type. */
public final class RequestBody {
    public final MediaType contentType;
    public final byte[] bytes;

    public RequestBody(MediaType contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }
}
