/*
 * Names the store database through H391b5708 and reports schema version 1 to AbstractDb.
 */
package com.getui.gtc.store;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.db.AbstractDb;

public class StoreDb extends AbstractDb {

    @Override
    public String getDbName() {
        return H391b5708._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
