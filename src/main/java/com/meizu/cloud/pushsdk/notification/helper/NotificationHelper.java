/*
 * Changes Notification objects through reflection, cancels posted notifications, tracks
 * notification ids grouped under tag strings, and looks up notification ringtone URIs by title.
 * The static block resolves the reflected fields once, and each setter does nothing when its field
 * is null. notificationTags maps each tag to a set of ids: addTag fills it, cancelByTag cancels
 * and empties a tag's set, and cancelById and removeTag drop single ids. Ringtone titles are
 * loaded lazily into a lowercase-keyed cache on the first lookup and reused afterwards.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.AppUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {

    /**
     * Resolved in the static block; while a field is null, the setter that uses it does nothing.
     */
    private static Field flagsField;
    private static Field valueField;
    private static Field pendingIntentField;
    /**
     * Stays null if the ringtone cursor is null, so the next lookup tries loading again. If the
     * load finds no titles, the map stays empty and later lookups return null without reloading.
     */
    private static Map<String, Uri> ringtoneUriCache;
    private static final Object cacheLock = new Object();

    /**
     * Ids are stored as decimal strings, so cancelByTag parses them back with Integer.parseInt.
     */
    private static final Map<String, Set<String>> notificationTags = new ConcurrentHashMap<>();

    static {
        try {
            // Each lookup runs only if the one before it succeeded: a missing field or class ends
            // the block and leaves that field and all later ones null.
            flagsField = Notification.class.getDeclaredField(StringDecoder.decode("").intern());
            valueField = Class.forName(StringDecoder.decode("").intern()).getDeclaredField(StringDecoder.decode("").intern());
            valueField.setAccessible(true);
            pendingIntentField = Notification.class.getDeclaredField(StringDecoder.decode("").intern());
            pendingIntentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setContentIntent(Notification notification, PendingIntent intent) {
        if (pendingIntentField != null) {
            try {
                pendingIntentField.set(notification, intent);
            } catch (IllegalAccessException e) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
            }
        }
    }

    public static void setFlagValue (Notification notification, boolean bUseDropBox) {
        if (flagsField != null && valueField != null) {
            try {
                Object value = flagsField.get(notification);
                // The 1 or 0 is written into the object read out of the notification through
                // flagsField, not into the notification itself.
                valueField.set(value, bUseDropBox ? 1 : 0);
            } catch (IllegalAccessException e) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
            }
        }
    }

    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
        if (manager != null) {
            manager.cancelAll();
            return;
        }
    }

    public static void cancelByTag(Context context, String tag) {
        NotificationManager manager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
        if (manager == null || TextUtils.isEmpty(tag)) {
            return;
        }

        Set<String> ids = notificationTags.get(tag);
        if (ids != null) {
            for (String id : ids) {
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + id + StringDecoder.decode("").intern());
                manager.cancel(Integer.parseInt(id));
            }
            // Clearing after cancelling means a second call for the same tag cancels nothing; the
            // tag stays mapped to an empty set.
            ids.clear();
        }
    }

    public static void cancelById(Context context, String tag, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
        if (manager == null) {
            return;
        }

        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + id);
        // The cancel happens even when the tag is unknown; the tag set only affects the
        // bookkeeping below.
        manager.cancel(id);
        Set<String> ids = notificationTags.get(tag);
        if (ids != null) {
            ids.remove(String.valueOf(id));
        }
    }

    public static boolean clearNotification(Context context,  String packageName, String messageKey) {
        // cacheLock serializes only calls to clearNotification; the other methods never take it.
        synchronized (cacheLock) {
            if (TextUtils.isEmpty(messageKey)) {
                return false;
            }

            int id = AppUtils.getNotificationId(context, packageName, messageKey);
            DebugLogger.e(StringDecoder.decode("").intern(),StringDecoder.decode("").intern() + messageKey + StringDecoder.decode("").intern() + id);
            // packageName is passed as the tag, so this only drops ids that addTag stored under
            // the package name.
            removeTag(context, packageName, id);
            return AppUtils.removeNotificationRecord(context, packageName, messageKey);
        }
    }

    public static Uri getRingtoneUri(Context context, String key) {
        if(context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        // With no default notification ringtone, null is returned before the cache is ever loaded.
        if(uri == null) {
            return null;
        }

        if(ringtoneUriCache == null) {
            loadRingtoneUris(context);
        }
        if(ringtoneUriCache == null || ringtoneUriCache.size() == 0) {
            return null;
        }
        // The key is lowercased to match how titles were stored, so "Chime" and "chime" find the
        // same URI.
        return ringtoneUriCache.get(key.toLowerCase());
    }

    private static synchronized void loadRingtoneUris(Context context) {
        // Checked again inside the synchronized method because getRingtoneUri tests the cache
        // without holding the lock.
        if(ringtoneUriCache != null) {
            return;
        }

        Cursor cursor = null;
        try {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = manager.getCursor();
            if(cursor != null) {
                ringtoneUriCache = new HashMap<>(cursor.getCount());

                for(boolean entry = cursor.moveToFirst(); entry; entry = cursor.moveToNext()) {
                    String value = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    // Each row's URI is its base URI column with the row id appended.
                    Uri ringtoneUri = ContentUris.withAppendedId(Uri.parse(
                            cursor.getString(RingtoneManager.URI_COLUMN_INDEX)),
                            cursor.getLong(RingtoneManager.ID_COLUMN_INDEX));
                    // Rows with an empty title are skipped; when two rows share a title, the later
                    // row overwrites the earlier one.
                    if (!TextUtils.isEmpty(value) && ringtoneUri != null) {
                        ringtoneUriCache.put(value.toLowerCase(), ringtoneUri);
                    }
                }
            }

        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    public static void addTag(Context context, String tag, int id) {
        Set<String> ids = notificationTags.get(tag);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + id);
        // The first id for a tag creates and registers a new set; later ids are added to that same
        // set.
        if (ids == null) {
            ids = new HashSet<>();
            ids.add(String.valueOf(id));
            notificationTags.put(tag, ids);
        } else {
            ids.add(String.valueOf(id));
        }
    }

    public static void removeTag(Context context, String tag, int id) {
        Set<String> ids = notificationTags.get(tag);
        if (ids != null) {
            ids.remove(String.valueOf(id));
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + id);
        }

    }

}
