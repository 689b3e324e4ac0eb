package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/** What to download: the package's URL, size in bytes, content hash and file name. */
public class DownloadRequest {
    public String url;
    public int size;
    public String hash;
    public String name;

    public DownloadRequest(String url, int size, String hash, String name) {
        this.url = url;
        this.size = size;
        this.hash = hash;
        this.name = name;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(hash);
    }
}
