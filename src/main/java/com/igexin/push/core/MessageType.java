package com.igexin.push.core;

import com.igexin.sdk.PushService;

/** Names of the SDK's own push service, against which a custom service is told apart. */
public final class MessageType {
    public static final String DEFAULT_SERVICE = PushService.class.getName();
    public static final String defaultProcessName = DEFAULT_SERVICE;
    public static final String serviceClassName = DEFAULT_SERVICE;

    private MessageType() {
    }
}
