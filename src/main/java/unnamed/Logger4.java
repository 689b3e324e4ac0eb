package unnamed;

import android.util.Log;

/** Debug logging over android.util.Log. */
public final class Logger4 {
    private Logger4() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
