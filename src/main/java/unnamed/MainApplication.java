/*
 * Starts each bundled SDK in turn from onCreate, with every step in its own try block that catches
 * Throwable. A missing class or a failure in one SDK is therefore logged under TAG, and the next
 * step still runs. The steps share nothing here except the Application instance passed to each.
 */
package unnamed;

import android.app.Application;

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
            android.util.Log.e(TAG, "gtc core start failed", t);
        }

        // com/igexin: push SDK
        try {
            com.igexin.base.common.util.ScheduleManager.getInstance().init(this);
            // The task factory is set only after the scheduler's init returns; if init throws, the
            // catch is reached first and the factory stays unset.
            com.igexin.base.common.util.ScheduleManager.getInstance().taskFactory = new com.igexin.push.codec.MessageHandler(this);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "push scheduler", t);
        }

        // Kept in its own try so that the push manager still initializes when the scheduler setup
        // above fails.
        try {
            com.igexin.sdk.PushManager.getInstance().initialize(this);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "push core start failed", t);
        }

        // com/huawei: service discovery, update
        try {
            com.huawei.updatesdk.base.framework.app.ApplicationWrapper.init(this);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "update SDK context failed", t);
        }
        try {
            InstanceManager.init(this);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "InstanceManager.init failed", t);
        }

        // com/meizu: push client
        try {
            com.meizu.cloud.pushsdk.logging.Logger.getInstance().initialize(this);
        } catch (Throwable e) {
            android.util.Log.e(TAG, "meizu push log", e);
        }

        // com/vivo, com/heytap: push clients
        try {
            com.vivo.push.PushSessionManager.getInstance().attach(this, null);
        } catch (Throwable e) {
            android.util.Log.e(TAG, "vivo push client", e);
        }
        try {
            new com.heytap.mcssdk.notification.NotificationChannelHelper().createDefaultChannel(this);
        } catch (Throwable e) {
            android.util.Log.e(TAG, "heytap push client", e);
        }

        // com/xiaomi, com/tencent, com/quaberel, unnamed
        try {
            // Registered on the Application, so from here on the tracker receives the lifecycle
            // callbacks of every Activity in this process.
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        } catch (Throwable t) {
            android.util.Log.e(TAG, "activity lifecycle tracker", t);
        }
        try {
            // The config built here has both the event flag and the perf flag set.
            com.xiaomi.stats.upload.StatsUploader.init(this,
                    new com.xiaomi.stats.model.StatsConfig.StatsConfigBuilder().setEventFlag(true).setPerfFlag(true).build(this),
                    new com.xiaomi.a.c.c(this), new com.xiaomi.cache.CacheManager(this));
        } catch (Throwable t) {
            android.util.Log.e(TAG, "xiaomi stats upload", t);
        }
        try {
            // The Bugly context is set before the receiver is registered, so it is already in
            // place when the first broadcast arrives.
            com.tencent.bugly.beta.global.BetaConstants.instance.context = this;
            android.content.IntentFilter betaFilter = new android.content.IntentFilter();
            betaFilter.addAction(com.tencent.bugly.beta.download.BetaReceiver.CONNECTIVITY_CHANGE);
            betaFilter.addAction(com.tencent.bugly.beta.ui.BetaNotifyManager.instance.intentFilter);
            // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33
            // and keeps other apps from delivering these actions; older versions use the
            // two-argument form.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                registerReceiver(new com.tencent.bugly.beta.download.BetaReceiver(), betaFilter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(new com.tencent.bugly.beta.download.BetaReceiver(), betaFilter);
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "bugly upgrade receiver", t);
        }
        try {
            // The context is stored before resolveCoreService runs.
            com.quaberel.sdk.core.CoreState.appContext = this;
            com.quaberel.sdk.compat.AppServiceHelper.resolveCoreService(this);
        } catch (Throwable t) {
            android.util.Log.e(TAG, "quaberel core service", t);
        }

    }
}
