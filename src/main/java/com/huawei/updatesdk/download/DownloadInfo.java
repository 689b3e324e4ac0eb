/*
 * Holds one APK download's description and progress as plain mutable state. The no-argument
 * constructor leaves every field at its default.
 */
package com.huawei.updatesdk.download;

/** An APK download: its URL, expected hash and size, the file it goes to, and how much has arrived. */
public class DownloadInfo {
    private String url;
    private String hash;
    private String fileName;
    private long total;
    /**
     * Starts at 0 in both constructors and changes only through setDownloaded.
     */
    private int downloaded;

    public DownloadInfo() {
    }

    /**
     * URL and hash have no setters, so they are fixed at construction. Total and fileName can
     * still be changed later.
     */
    public DownloadInfo(String url, String hash, long total, String fileName) {
        this.url = url;
        this.hash = hash;
        this.total = total;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }
}
