/*
 * Wraps SQLiteOpenHelper with query, delete and update methods that build an equality WHERE clause
 * from column names and bind the values as arguments. onCreate and onUpgrade do nothing, so this
 * helper creates no tables.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The push database; rows are picked by columns that equal the given values (all of them). */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * For {"a","b"} this gives "\"a\" = ? AND \"b\" = ?", and the values must match the columns
     * one for one. Null or empty columns give no clause, so the delete or update applies to every
     * row.
     */
    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('"').append(column).append("\" = ?");
        }
        return where.toString();
    }

    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        // A null projection returns every column.
        return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int delete(String table, String[] columns, String[] values) {
        return getWritableDatabase().delete(table, where(columns), values);
    }

    public int update(String table, ContentValues contentValues, String[] columns, String[] values) {
        return getWritableDatabase().update(table, contentValues, where(columns), values);
    }
}
