/*
 * Passes a tagged message straight to Log.d, with no level check of its own.
 */
package unnamed;

import android.util.Log;

/** Debug logging over android.util.Log. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
