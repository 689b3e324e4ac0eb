package com.igexin.push.core.jsoncache;

import com.igexin.push.task.PushTask;

/** Writes the settings store's state to the database. */
public final class SettingsSyncTask extends PushTask {
    private final PushSettingsStore store;

    public SettingsSyncTask(PushSettingsStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        store.onSave(database);
    }
}
