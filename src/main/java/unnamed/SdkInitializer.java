package unnamed;

import android.content.Context;

/** Keeps the application context that the SDK was initialized with. */
public final class SdkInitializer {
    private static Context context;

    private SdkInitializer() {
    }

    public static synchronized void init(Context applicationContext) {
        if (context == null) {
            context = applicationContext;
        }
    }
}
