package com.huawei.updatesdk.b.a.a;

/** A cached APK digest with the package's update time and version code it was computed for. */
public class a {
    private String digest;
    private long updateTime;
    private int versionCode;

    public void a(String value) {
        this.digest = value;
    }

    public void a(long value) {
        this.updateTime = value;
    }

    public void a(int value) {
        this.versionCode = value;
    }

    public String a() {
        return digest;
    }

    public long b() {
        return updateTime;
    }

    public int c() {
        return versionCode;
    }
}
