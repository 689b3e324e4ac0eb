package unnamed;

import android.app.Application;

/** The app's Application: its onCreate starts each bundled part on its own, so that one part that fails does not stop the rest. */
public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // com/getui: gtc core

        // com/igexin: push SDK

        // com/huawei: service discovery, update

        // com/meizu: push client
        try {
            com.meizu.cloud.pushsdk.logging.Logger2.getInstance().initialize(this);
        } catch (Throwable e) {
            android.util.Log.e(TAG, "meizu push log", e);
        }

        // com/vivo, com/heytap: push clients

        // com/xiaomi, com/tencent, com/quaberel, unnamed

    }
}
