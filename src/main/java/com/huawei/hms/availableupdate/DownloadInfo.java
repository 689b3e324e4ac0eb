/*
 * Holds a download record: package name, version code, hash and downloaded count. It stores the
 * record in a SharedPreferences file named by a fixed prefix plus a caller-given suffix, so
 * different suffixes keep separate records. initialize and the setters change memory only. persist
 * and updateProgress write the record, restore reads it back, and matches compares it to a
 * requested download.
 */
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
        // Missing preferences or keys restore as empty strings and zero.
        SharedPreferences preferences = context.getSharedPreferences(StringDecoder._se_v1("").intern() + suffix, 0);
        this.packageName = preferences.getString(StringDecoder._se_v1("").intern(), "");
        this.versionCode = preferences.getInt(StringDecoder._se_v1("").intern(), 0);
        this.hash = preferences.getString(StringDecoder._se_v1("").intern(), "");
        this.downloaded = preferences.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public void initialize(String packageName, int versionCode, String hash) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.hash = hash;
        // Nothing is written here; the reset record reaches storage only at the next persist or
        // updateProgress.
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
        // commit writes synchronously and blocks the caller until the file is saved. Its success
        // result is ignored.
        edit.commit();
    }

    public boolean matches(String packageName, int versionCode, String hash) {
        // Null arguments or stored fields give false. For example, a record ("a", 5, "h", 3)
        // matches ("a", 5, "h"), but the same record with a downloaded value of 7 does not, since
        // 7 exceeds the version code 5.
        return packageName != null && hash != null && this.packageName != null && this.packageName.equals(packageName) && this.versionCode == versionCode && this.hash != null && this.hash.equals(hash) && this.downloaded <= this.versionCode;
    }
}
