package com.huawei.hms.availableupdate;

/** Thrown when a running download is cancelled. */
public class DownloadCancelledException extends Exception {
    public DownloadCancelledException(String message) {
        super(message);
    }
}
