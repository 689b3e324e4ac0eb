// Stand-in for the direct channel to the system push service, which is not part of this app (it lives in the vendor's system).
// It answers "unsupported", so every command goes by Intent.
package com.vivo.push;

import android.content.Context;

public final class PushSupport {
    private final String name;

    private PushSupport(String name) {
        this.name = name;
    }

    public static PushSupport create(Context context, String name) {
        return new PushSupport(name);
    }

    public boolean isSupported() {
        return false;
    }

    /** Whether the channel took the message for the target package; never, as it is not supported. */
    public boolean isAllowed(String targetPackage) {
        return false;
    }
}
