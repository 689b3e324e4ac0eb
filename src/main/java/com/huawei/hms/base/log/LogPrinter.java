package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogPrinter implements b {

    public b next;

    @Override
    public void a(Context context, String dir) {
        if (this.next != null) {
            this.next.a(context, dir);
        }
    }

    @Override
    public void a(String record, int level, String caller, String tag) {
        Log.println(level, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(caller).toString(), tag);
        if (this.next != null) {
            this.next.a(record, level, caller, tag);
        }
    }
}
