package com.huawei.hms.availableupdate;

import java.io.File;

/** Receives download status codes (2000 done, 2100 progress, 2101 cancelled, 22xx failures). */
public interface DownloadListener {
    void onDownloadStatus(int status, int current, int total, File file);

    void onRequestStatus(int status, DownloadRequest request);
}
