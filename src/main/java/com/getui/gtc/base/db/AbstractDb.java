package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;

/** A database of the app's private storage; the tables added to it are created with it and read into their caches on open. */
public abstract class AbstractDb {
    private final List<AbstractTable> tables = new ArrayList<>();
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    public final synchronized void addTable(AbstractTable table) {
        tables.add(table);
        table.db = this;
        if (helper != null) {
            // the database is already open: make sure the table exists
            getWritableDatabase().execSQL(table.createSql());
            table.initCache();
        }
    }

    final synchronized SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }

    private SQLiteOpenHelper helper() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(GtcProvider.context(), getDbName(), null, getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (AbstractTable table : tables) {
                        db.execSQL(table.createSql());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helper.getWritableDatabase();
            for (AbstractTable table : tables) {
                table.initCache();
            }
        }
        return helper;
    }
}
