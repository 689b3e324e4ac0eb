package com.huawei.hms.base.log;

import android.content.Context;

/** A log sink: opened once with a context and a directory, then handed each formatted record. */
public interface LogSink {
    void open(Context context, String dir);

    void write(String record, int level, String tag, String message);
}
