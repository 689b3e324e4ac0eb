/*
 * Loads the gtc core settings from the aux table into public fields once, when constructed, and
 * writes single settings back by numeric key. Reads happen only in the constructor, so afterwards
 * a field changes only when a caller assigns it, as clearRecord does after a successful write.
 */
package com.getui.gtc.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.i.log.LogUtil;

/**
 * The gtc core's settings, kept by number in the aux table and read into these fields at start. A caller assigns a field
 * itself once its write has succeeded.
 */
public final class SettingsEditor {
    public static final int KEY_CLIENT_ID = 4;
    public static final int KEY_LAST_TIME_ZONE_CHECK = 6;
    public static final int KEY_RECORD = 7;
    public static final int KEY_DEVICE_ID = 9;
    public static final int KEY_LAST_DEVICE_CHECK = 15;
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    private final AuxTable table;

    public String record;
    public long lastTimeZoneCheck;
    public long lastDeviceCheck;
    public String savedClientId;
    public String savedDeviceId;

    /**
     * Any failure while reading is logged and leaves the remaining fields at null or 0, and the
     * cursor is closed either way.
     */
    SettingsEditor(AuxTable table) {
        this.table = table;
        Cursor cursor = null;
        try {
            cursor = table.query(new String[]{COLUMN_KEY, COLUMN_VALUE}, null, null);
            while (cursor != null && cursor.moveToNext()) {
                load(cursor.getInt(0), cursor.getString(1));
            }
        } catch (Throwable e) {
            LogUtil.logWarn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void load(int key, String value) {
        switch (key) {
            case KEY_CLIENT_ID:
                savedClientId = value;
                break;
            case KEY_DEVICE_ID:
                savedDeviceId = value;
                break;
            case KEY_RECORD:
                record = value;
                break;
            case KEY_LAST_TIME_ZONE_CHECK:
                lastTimeZoneCheck = parseLong(value);
                break;
            case KEY_LAST_DEVICE_CHECK:
                lastDeviceCheck = parseLong(value);
                break;
            // Rows with keys not listed above are ignored.
            default:
                break;
        }
    }

    /**
     * A missing or non-numeric value, null included, reads as 0.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Saves the value under the key; false when it could not be saved. */
    public boolean tryUpdate(int key, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_KEY, key);
            values.put(COLUMN_VALUE, value);
            // A result of -1 from replace, or any thrown error, is reported as false.
            return table.replace(null, values) != -1;
        } catch (Throwable e) {
            LogUtil.logWarn(e);
            return false;
        }
    }

    public boolean tryUpdate(int key, long value) {
        // Longs are stored as decimal text, so 1700 is stored as "1700", which parseLong reads
        // back at the next start.
        return tryUpdate(key, String.valueOf(value));
    }

    /** Replaces the report record with the given one. */
    public void clearRecord(String value) {
        // The field is updated only after the write succeeds, so a failed write leaves it as it
        // was.
        if (tryUpdate(KEY_RECORD, value)) {
            record = value;
        }
    }
}
