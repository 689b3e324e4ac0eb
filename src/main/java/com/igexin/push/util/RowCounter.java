/*
 * Counts the rows of one table by querying through the shared CoreController instance's dbHelper
 * and reading Cursor.getCount.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.core.CoreController;

public final class RowCounter {
    private static final String EMPTY_VALUE = "";

    // 获取表中数据的条数
    public static int countRows() {

        int rowCount = 0;

        Cursor cursor = null;
        try {
            // A null cursor leaves the result at 0.
            cursor = CoreController.Holder.getInstance().dbHelper.query(StringDecoder._se_v1("").intern(),
                    null, null, null);
            if (null != cursor) {
                rowCount = cursor.getCount();
            }
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed, so a failure also returns 0.
            LogUtil.log(StringDecoder._se_v1("").intern());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return rowCount;
    }
}
