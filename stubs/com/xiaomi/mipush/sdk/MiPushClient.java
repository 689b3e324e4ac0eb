package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the MiPush SDK's client class (not served by any registry). The push core's VendorPushAction names it by
 * its class literal and looks its method up by a hidden name, so the class alone is enough.
 */
public final class MiPushClient {
    private MiPushClient() {
    }
}
