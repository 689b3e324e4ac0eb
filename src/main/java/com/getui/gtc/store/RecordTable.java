/*
 * Keeps int-keyed records in a database table and mirrors them in three in-memory maps: a primary
 * long, a secondary long and an int flag. initCache fills the maps from every row. The put methods
 * write a row with replace and update the maps only when the write succeeds, so the getters read
 * only memory and never query the table.
 */
package com.getui.gtc.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.i.log.LogUtil;

public class RecordTable extends AbstractTable {
    private SparseArray<Long> primaryValues = new SparseArray<>();
    private SparseArray<Long> secondaryValues = new SparseArray<>();
    private SparseIntArray flags = new SparseIntArray();

    public final long getPrimaryValue(int key) {
        Long value = primaryValues.get(key);
        // A key with no cached value reads as 0, the same as a stored 0; getSecondaryValue does
        // the same, and getFlag relies on SparseIntArray's default of 0.
        return value == null ? 0 : value;
    }

    public final void putPrimaryValue(int key, long value) {
        ContentValues values = new ContentValues();
        values.put(H391b5708._se_v1("").intern(), key);
        // Longs are stored as decimal text, for example 1234567890123 becomes "1234567890123", and
        // initCache parses them back with Long.parseLong.
        values.put(H391b5708._se_v1("").intern(), String.valueOf(value));

        long id = replace(null, values);
        // The cache is updated only when replace does not return -1, keeping memory in step with
        // what was written.
        if (id != -1) {
            primaryValues.put(key, value);
        }
    }

    public final void putSecondaryAndFlag(int key, long value, int flag) {
        ContentValues values = new ContentValues();
        values.put(H391b5708._se_v1("").intern(), key);
        values.put(H391b5708._se_v1("").intern(), String.valueOf(value));
        values.put(H391b5708._se_v1("").intern(), flag);

        long id = replace(null, values);
        if (id != -1) {
            secondaryValues.put(key, value);
            flags.put(key, flag);
        }
    }

    public final long getSecondaryValue(int key) {
        Long value = secondaryValues.get(key);
        return value == null ? 0 : value;
    }

    public final int getFlag(int key) {
        return flags.get(key);
    }

    @Override
    public String createSql() {
        return H391b5708._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return H391b5708._se_v1("").intern();
    }

    @Override
    public void initCache() {
        String columnFlag = H391b5708._se_v1("").intern();
        String columnSecondary = H391b5708._se_v1("").intern();
        String columnPrimary = H391b5708._se_v1("").intern();
        String columnKey = H391b5708._se_v1("").intern();

        Cursor cursor = null;
        try {
            cursor = query(new String[]{columnKey, columnPrimary, columnSecondary, columnFlag}, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int key = cursor.getInt(cursor.getColumnIndex(columnKey));
                // Each column is parsed in its own try block, so a null or non-numeric text makes
                // Long.parseLong throw and skips only that value. The key's other values are still
                // cached.
                try {
                    long primaryValue = Long.parseLong(cursor.getString(cursor.getColumnIndex(columnPrimary)));
                    primaryValues.put(key, primaryValue);
                } catch (Exception ignored1) {
                }

                try {
                    long secondaryValue = Long.parseLong(cursor.getString(cursor.getColumnIndex(columnSecondary)));
                    secondaryValues.put(key, secondaryValue);
                } catch (Exception ignored2) {
                }

                int flag = cursor.getInt(cursor.getColumnIndex(columnFlag));
                flags.put(key, flag);
            }
        } catch (Exception e) {
            LogUtil.logWarn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
