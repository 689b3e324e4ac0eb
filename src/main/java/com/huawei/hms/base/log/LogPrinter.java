/*
 * Chained log sink: each write prints to the Android log and then, like open, passes the call on
 * to next when one is set.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogPrinter implements LogSink {

    public LogSink next;

    @Override
    public void open(Context context, String dir) {
        if (this.next != null) {
            this.next.open(context, dir);
        }
    }

    @Override
    public void write(String record, int level, String caller, String tag) {
        // Uses level as the priority, a fixed prefix plus caller as the log tag and the tag
        // argument as the printed message; record is only passed on.
        Log.println(level, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(caller).toString(), tag);
        if (this.next != null) {
            this.next.write(record, level, caller, tag);
        }
    }
}
