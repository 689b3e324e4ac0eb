package com.igexin.push.task;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.alarm.AlarmTask;
import com.igexin.push.core.CoreController;
import com.igexin.push.db.DatabaseHelper;

/** A scheduler task that works on the push database: database is open when execute() (or runTask()) runs. */
public abstract class PushTask extends AlarmTask {
    public SQLiteDatabase database;

    /** Negative, as each scheduler task's type: a failed task is then completed, not queued again. */
    public static final int TYPE = -2147483640;

    public PushTask() {
        super(TYPE);
    }

    @Override
    public void prepare() {
        super.prepare();
        DatabaseHelper helper = CoreController.Holder.getInstance().dbHelper;
        if (helper != null && this.database == null) {
            this.database = helper.getWritableDatabase();
        }
    }

    @Override
    public void execute() throws Exception {
        runTask();
    }

    public void runTask() {
    }
}
