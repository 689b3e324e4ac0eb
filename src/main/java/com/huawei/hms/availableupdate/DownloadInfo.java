package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class DownloadInfo {
    public String packageName;
    public int versionCode;
    public String hash;
    public int downloaded;

    public int getDownloaded() {
        return this.downloaded;
    }

    public void updateProgress(Context context, int downloadedValue, String suffix) {
        this.downloaded = downloadedValue;
        persist(context, suffix);
    }

    public void restore(Context context, String suffix) {
        SharedPreferences preferences = context.getSharedPreferences(StringDecoder._se_v1("").intern() + suffix, 0);
        this.packageName = preferences.getString(StringDecoder._se_v1("").intern(), "");
        this.versionCode = preferences.getInt(StringDecoder._se_v1("").intern(), 0);
        this.hash = preferences.getString(StringDecoder._se_v1("").intern(), "");
        this.downloaded = preferences.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public void initialize(String packageName2, int versionCode2, String hash2) {
        this.packageName = packageName2;
        this.versionCode = versionCode2;
        this.hash = hash2;
        this.downloaded = 0;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public final void persist(Context context, String suffix) {
        SharedPreferences.Editor edit = context.getSharedPreferences(StringDecoder._se_v1("").intern() + suffix, 0).edit();
        edit.putString(StringDecoder._se_v1("").intern(), this.packageName);
        edit.putInt(StringDecoder._se_v1("").intern(), this.versionCode);
        edit.putString(StringDecoder._se_v1("").intern(), this.hash);
        edit.putInt(StringDecoder._se_v1("").intern(), this.downloaded);
        edit.commit();
    }

    public boolean matches(String packageName2, int versionCode2, String hash2) {
        return packageName2 != null && hash2 != null && this.packageName != null && this.packageName.equals(packageName2) && this.versionCode == versionCode2 && this.hash != null && this.hash.equals(hash2) && this.downloaded <= this.versionCode;
    }
}
