package com.huawei.hms.availableupdate;

/** Downloads an update package, reporting to a listener; a download can be cancelled. */
public interface UpdateDownloader {
    void cancel();

    void download(DownloadListener listener, DownloadRequest request);
}
