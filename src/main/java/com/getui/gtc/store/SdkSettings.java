package com.getui.gtc.store;

/** The gtc core's store: the settings (aux table) and the download counters (record table) in one database. */
public final class SdkSettings {
    public final SettingsEditor editor;
    public final RecordTable downloadState;

    private SdkSettings() {
        StoreDb db = new StoreDb();
        AuxTable auxTable = new AuxTable();
        downloadState = new RecordTable();
        db.addTable(auxTable);
        db.addTable(downloadState);
        editor = new SettingsEditor(auxTable);
    }

    public static final class Holder {
        private static final SdkSettings INSTANCE = new SdkSettings();

        public static SdkSettings get() {
            return INSTANCE;
        }
    }

    /** The same store as seen by the periodic tasks and the downloader. */
    public static final class StateStore {
        private static final StateStore INSTANCE = new StateStore();

        public final SettingsEditor settings = Holder.get().editor;
        public final RecordTable downloadState = Holder.get().downloadState;

        public static StateStore getInstance() {
            return INSTANCE;
        }
    }
}
