/*
 * Runs as an AsyncTask: doInBackground fetches each given URL in order on a worker thread, and
 * onPostExecute on the main thread posts the notification. The first bitmap becomes the large icon
 * and the second becomes the big picture. The notification id and the click PendingIntent's
 * request code are both the message id cast to an int.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.pushsdk.R;
import com.vivo.push.PushCommandService;
import com.vivo.push.action.NotificationMessageTask;
import com.vivo.push.message.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a notification's icon and picture (when the app allows the network), then shows the notification; a click on it
 * comes back to this app's push component as a notification command. The callback reports the shown notification, or the
 * failure to show it.
 */
public final class ImageDownloadTask extends AsyncTask<String, Void, List<Bitmap>> {
    public static final String CHANNEL_ID = "vivo_push";
    private static final String TAG = "ImageDownloadTask";
    /**
     * Applies to both connecting and reading, so one slow URL cannot hold the task indefinitely.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    private final boolean allowNet;
    private final NotificationMessageTask.TaskCallback callback;

    public ImageDownloadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
                             NotificationMessageTask.TaskCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : urls) {
            // Keeps one slot per URL. A slot is null when the network is not allowed, the URL is
            // empty or the download fails, so positions still match the order in which the URLs
            // were passed.
            bitmaps.add(allowNet && !TextUtils.isEmpty(url) ? download(url) : null);
        }
        return bitmaps;
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream gives null for data that is not an image, and that null is treated
                // like a failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            PushLogger.error(TAG, "cannot download " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            // Without a notification manager nothing is shown, and only the basic stats are
            // reported.
            callback.reportBasicStats();
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; calling this for every message reuses
            // the existing channel id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.vivo_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // An app without an icon falls back to a system chat icon, since a notification needs a
        // small icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(item.title)
                .setContentText(item.content)
                .setAutoCancel(true)
                .setContentIntent(clickIntent());
        Bitmap largeIcon = bitmaps.isEmpty() ? null : bitmaps.get(0);
        // With only one URL passed, only the large icon can be set; for example, execute(iconUrl)
        // gives no big picture.
        Bitmap picture = bitmaps.size() < 2 ? null : bitmaps.get(1);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        // The cast keeps the low 32 bits, so message id 4294967297 posts as id 1 and replaces any
        // notification already shown with id 1.
        manager.notify((int) msgId, builder.build());
        callback.reportExtendedStats();
    }

    private PendingIntent clickIntent() {
        NotificationCommand command = new NotificationCommand(context.getPackageName(), msgId, item);
        command.setPackageName(context.getPackageName());
        Intent intent = new Intent(context, PushCommandService.class);
        command.applyTo(intent);
        // A request code per message id keeps a separate PendingIntent for each message, and
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is posted again.
        return PendingIntent.getService(context, (int) msgId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
