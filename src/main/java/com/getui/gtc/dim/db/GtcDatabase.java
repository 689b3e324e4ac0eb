/*
 * Gives AbstractDb the database name from H391b5708._se_v1 and schema version 1.
 */
package com.getui.gtc.dim.db;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.db.AbstractDb;

public class GtcDatabase extends AbstractDb {
    @Override // com.getui.gtc.base.db.AbstractDb
    public String getDbName() {
        return H391b5708._se_v1("").intern();
    }

    @Override // com.getui.gtc.base.db.AbstractDb
    public int getVersion() {
        return 1;
    }
}
