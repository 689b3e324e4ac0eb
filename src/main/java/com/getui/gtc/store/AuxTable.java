/*
 * Declares an auxiliary store table whose name and create statement both come from H391b5708;
 * AbstractTable supplies the rest.
 */
package com.getui.gtc.store;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.db.AbstractTable;

/**
 * 辅助存储表
 */
public class AuxTable extends AbstractTable {

    @Override
    public String createSql() {
        return H391b5708._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return H391b5708._se_v1("").intern();
    }
}
