package com.huawei.updatesdk.b.a.a;

/** A cached APK digest with the package's update time and version code it was computed for. */
public class DigestRecord {
    private String digest;
    private long updateTime;
    private int versionCode;

    public void setDigest(String value) {
        this.digest = value;
    }

    public void setUpdateTime(long value) {
        this.updateTime = value;
    }

    public void setVersionCode(int value) {
        this.versionCode = value;
    }

    public String getDigest() {
        return digest;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
