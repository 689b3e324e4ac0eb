package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A table of an {@link AbstractDb}; it reaches its database once it is added to it. */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Reads the table into memory once the database is open. */
    public void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.getWritableDatabase();
    }

    public long replace(String nullColumnHack, ContentValues values) {
        return getReadableDatabase().replace(getTableName(), nullColumnHack, values);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
