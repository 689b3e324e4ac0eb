/*
 * Creates the SDK's default notification channel once, on Android O and later.
 * createDefaultChannel passes the work to TaskExecutor. The task first checks a PushSettings flag,
 * then takes the channel name from resources, falling back to a decoded constant. It creates the
 * channel and stores whether that succeeded, so later calls skip the work once it has been done.
 */
package com.heytap.mcssdk.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.PushSettings;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.pushsdk.R;

public class NotificationChannelHelper {

    private static final String APP_NAME = "Heytap PUSH";

    private static final String DEFAULT_CHANNEL_NAME = "System Default Channel";
    //通知等级3为默认等级
    private static final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;

    @TargetApi(Build.VERSION_CODES.O)
    private boolean createChannel(Context context, String id, String name, int importance) {
        if (context == null)
            return false;
        NotificationManager manager = (NotificationManager)context.getSystemService(StringDecoder.decode("").intern());
        if (manager == null)
            return false;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        manager.createNotificationChannel(channel);
        return true;
    }

    public void createDefaultChannel(final Context context) {
        // Notification channels exist only from API 26, so earlier versions return without
        // scheduling any work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (PushSettings.getInstance().isDefaultChannelCreated())
                    return;
                String channelName = context.getString(R.string.system_default_channel);
                if (TextUtils.isEmpty(channelName))
                    channelName = StringDecoder.decode("").intern();
                boolean created = createChannel(context, StringDecoder.decode("").intern(), channelName, CHANNEL_IMPORTANCE);
                // When creation fails, false is stored, so the flag stays unset and the next call
                // tries again.
                PushSettings.getInstance().setDefaultChannelCreated(created);
            }
        });
    }
}
