/*
 * Reads a cached identifier from a local SQLite database. readFromDb returns null at once if the
 * database file is absent, creates one shared DbHelper, queries one blob column with a single
 * selection argument, and turns the first row's blob into a string through DataCipher, keyed by a
 * hex digest of the package name. Errors are logged as warnings and give null.
 */
package com.getui.gtc.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.i.crypto.DataCipher;
import com.getui.gtc.i.crypto.FileCrypto;
import com.getui.gtc.i.log.LogUtil;

public final class DbCache {
    /**
     * Made on the first readFromDb call with that call's context and reused by later calls,
     * whatever context they pass.
     */
    private static DbHelper dbHelper;

    public static String readFromDb(Context context) {
        // Checking the file first keeps getReadableDatabase from creating an empty database
        // through DbHelper.
        if (!context.getDatabasePath(H391b5708._se_v1("").intern()).exists()) {
            return null;
        }
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query(H391b5708._se_v1("").intern(),
                    new String[]{H391b5708._se_v1("").intern()},
                    H391b5708._se_v1("").intern(),
                    new String[]{H391b5708._se_v1("").intern()}, null, null, null);
            // Only the first matching row is used; any later rows are ignored.
            if (cursor != null && cursor.moveToNext()) {
                byte[] giBlob = cursor.getBlob(0);
                if (giBlob != null) {
                    return new String(DataCipher.encrypt(giBlob, FileCrypto.digestHex(context.getPackageName())));
                }
            }
        } catch (Exception e) {
            LogUtil.logWarn(e);
        } finally {
            // The finally block also runs after the return inside the try, so the cursor and
            // database are closed on every path once they are opened.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * onCreate and onUpgrade are empty, so the helper only opens a database that already exists at
     * VERSION 5 and defines no schema.
     */
    public static final class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, H391b5708._se_v1("").intern(), null, VERSION);
        }

        private static final int VERSION = 5;

        @Override
        public final void onCreate(SQLiteDatabase db) {

        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
