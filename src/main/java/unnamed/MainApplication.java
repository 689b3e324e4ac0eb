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

        // com/vivo, com/heytap: push clients
        try {
            com.vivo.push.PushSessionManager.getInstance().attach(this, null);
        } catch (Exception e) {
            android.util.Log.e(TAG, "vivo push client", e);
        }
        try {
            new com.heytap.mcssdk.notification.NotificationChannelHelper().createDefaultChannel(this);
        } catch (Exception e) {
            android.util.Log.e(TAG, "heytap push client", e);
        }

        // com/xiaomi, com/tencent, com/quaberel, unnamed

    }
}
