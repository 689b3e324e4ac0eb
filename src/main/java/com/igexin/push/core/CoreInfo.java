package com.igexin.push.core;

import android.content.Context;

/** Who the push core runs for: the app's package is its identifier. */
public final class CoreInfo {
    private CoreInfo() {
    }

    public static final class Holder {
        private static final CoreInfo INSTANCE = new CoreInfo();

        private Holder() {
        }

        public static CoreInfo getInstance() {
            return INSTANCE;
        }
    }

    public static String getIdentifier(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
