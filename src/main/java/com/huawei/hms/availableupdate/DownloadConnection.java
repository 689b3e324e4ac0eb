package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/** One connection that copies a URL's body, from a start position, into a stream; answers the HTTP status. */
public interface DownloadConnection {
    int download(String url, OutputStream out, int startPosition, int fileSize, Context context)
            throws IOException, DownloadCancelledException;

    void cancel();

    void close();
}
