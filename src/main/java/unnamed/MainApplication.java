package unnamed;

import android.app.Application;
import android.util.Log;

/** The app's Application: its onCreate starts each bundled part on its own, so that one part that fails does not stop the rest. */
public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // com/getui: gtc core
        try {
            com.getui.gtc.api.GtcManager.getInstance().init(this);
        } catch (Throwable t) {
            Log.e(TAG, "gtc core start failed", t);
        }

        // com/igexin: push SDK
        try {
            com.igexin.base.common.util.ScheduleManager.getInstance().init(this);
            com.igexin.base.common.util.ScheduleManager.getInstance().taskFactory = new com.igexin.push.codec.MessageHandler(this);
        } catch (Throwable t) {
            Log.e(TAG, "push scheduler", t);
        }

        try {
            com.igexin.sdk.PushManager.getInstance().initialize(this);
        } catch (Throwable t) {
            Log.e(TAG, "push core start failed", t);
        }

        // com/huawei: service discovery, update

        // com/meizu: push client

        // com/vivo, com/heytap: push clients

        // com/xiaomi, com/tencent, com/quaberel, unnamed

    }
}
