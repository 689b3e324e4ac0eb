package com.igexin.push.core.jsoncache;

import android.database.sqlite.SQLiteDatabase;

/** A cache kept in the push core's database: it loads its rows when the database opens, saves its state, and closes. */
public interface CacheListener {
    void onLoad(SQLiteDatabase db);

    void onSave(SQLiteDatabase db);

    void onClose();
}
