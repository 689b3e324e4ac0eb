package com.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the MiPush SDK's process check (not served by any registry). */
public final class ez {
    private ez() {
    }

    /** Whether this is the app's main process. */
    public static boolean b(Context context) {
        return TextUtils.equals(aq.a(context), context.getPackageName());
    }
}
