package com.igexin.push.db;

import android.content.ContentValues;

import com.igexin.push.task.PushTask;

/** A database task that writes the given values. */
public abstract class DatabaseTask extends PushTask {
    public final ContentValues values;

    public DatabaseTask(ContentValues values) {
        this.values = values;
    }
}
