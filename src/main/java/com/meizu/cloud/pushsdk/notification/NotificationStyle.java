/*
 * Turns a push message into a posted Android notification. show builds the click Intent and its
 * PendingIntent and sets up the builder, with a channel on Android 8 and up. It then lets the
 * subclass add a system style through applyStyle and builds the notification. It runs the two view
 * hooks on the built object, posts it and tags its id under the message's upload package.
 * onMessageClicked recomputes the same id to cancel it. loadBitmap and loadAppIcon are helpers for
 * subclasses and return null on failure.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the notification styles: builds the notification of a message (title, text, the app's icon,
 * a click that goes back to the push service with the message), lets the style set the content and
 * expanded views, posts it and tags it with the message's package.
 */
public abstract class NotificationStyle implements NotificationCallback {
    private static final String TAG = "NotificationStyle";
    private static final String CHANNEL_ID = "push";
    protected final Context context;
    private final PushNotificationBuilder builder;

    public NotificationStyle(Context context, PushNotificationBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    /**
     * Uses the message's notify id when it is non-zero, else a non-negative hash of the task id,
     * else 0. The mask clears the sign bit, so a hash of -5 becomes 2147483643. Distinct task ids
     * can still end up with the same id.
     */
    static int notificationId(MessageV3 message) {
        if (message.getNotifyId() != 0) {
            return message.getNotifyId();
        }
        String taskId = message.getTaskId();
        return taskId == null ? 0 : taskId.hashCode() & 0x7fffffff;
    }

    @Override
    public void show(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service, nothing is posted or tagged.
        if (manager == null) {
            return;
        }
        int id = notificationId(message);
        // the click goes back through the push service's handlers, carrying the message as the extra they read
        Intent click = new Intent(context, NotificationService.class);
        click.setAction(StringDecoder._se_v1("").intern());
        click.putExtra(StringDecoder._se_v1("").intern(), MessageParser.serialize(message));
        // The notification id is also the PendingIntent request code, so each id gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras when a message with the same id
        // is shown again.
        PendingIntent contentIntent = PendingIntent.getService(context, id, click,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder notificationBuilder;
        // Android 8 and above need a channel before posting. Each show registers the "push"
        // channel again, which Android accepts for an id that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        // An app whose icon resource id is 0 falls back to a system icon, because a notification
        // cannot be posted without a small icon.
        int icon = context.getApplicationInfo().icon;
        notificationBuilder.setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // applyStyle must run before build() because it works on the builder. The two view hooks
        // run after build, on the Notification itself, and before notify, so their changes are
        // part of what gets posted.
        applyStyle(notificationBuilder, message);
        Notification notification = notificationBuilder.build();
        buildContentView(notification, message);
        buildBigContentView(notification, message, contentIntent);
        manager.notify(id, notification);
        // Records the id under the same package and id that onMessageClicked later passes to
        // cancelById.
        NotificationHelper.addTag(context, message.getUploadDataPackageName(), id);
        DebugLogger.i(TAG, "shown " + id + " for " + builder.getClickPackageName());
    }

    @Override
    public void onMessageClicked(MessageV3 message) {
        // This matches the posted notification only if the clicked message carries the same notify
        // id and task id it had when shown.
        int id = notificationId(message);
        NotificationHelper.cancelById(context, message.getUploadDataPackageName(), id);
    }

    /** A system style (big text, big picture) that the subclass puts on the builder; none by default. */
    protected void applyStyle(Notification.Builder builder, MessageV3 message) {
    }

    /**
     * Hook for changing the built notification's content view; empty here.
     */
    public void buildContentView(Notification notification, MessageV3 message) {
    }

    /**
     * Hook for the expanded view; it receives the click PendingIntent so custom views can reuse
     * it. Empty here.
     */
    public void buildBigContentView(Notification notification, MessageV3 message, PendingIntent intent) {
    }

    /**
     * The picture and text styles check this and skip their style when the notification build is
     * not supported.
     */
    public boolean isUnsupported() {
        return !MinSdkChecker.isSupportNotificationBuild();
    }

    /**
     * Downloads and decodes the image on the calling thread, waiting at most 10 s to connect and
     * 10 s per read. Any exception, including a null or malformed URL, gives null, as does data
     * that BitmapFactory cannot decode. The finally block disconnects whenever a connection was
     * opened.
     */
    public Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            DebugLogger.e(TAG, "bitmap " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap directly, and otherwise draws the icon onto a new ARGB
     * canvas. An unknown package gives null.
     */
    public Bitmap loadAppIcon(Context context, String packageName) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables with no intrinsic size report -1, so Math.max keeps the bitmap at least
            // 1x1, since createBitmap rejects zero or negative sizes.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            DebugLogger.e(TAG, "icon of " + packageName + ": " + e);
            return null;
        }
    }
}
