/*
 * Returns an APK's digest and hashes the file only when needed. There are two cache layers: an
 * in-memory record per package, and CacheManager's shared preferences, which survive restarts. A
 * stored fingerprint of update time, version code and package name tells whether the stored digest
 * still belongs to the installed APK.
 */
package com.huawei.updatesdk.b.a.a;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.strings.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存apk文件的digest
 */
public class DigestCache {
    /**
     * Created on the first getInstance call, which is synchronized so that only one instance is
     * made.
     */
    private static DigestCache instance = null;
    private final Map<String, DigestRecord> records = new HashMap<String, DigestRecord>();

    private DigestCache() {
    }

    public static synchronized DigestCache getInstance() {
        if (instance == null) {
            instance = new DigestCache();
        }
        return instance;
    }

    public String getDigest(PackageInfo pkgInfo) {
        if ((pkgInfo == null) || (pkgInfo.packageName == null) || TextUtils.isEmpty(pkgInfo.applicationInfo.sourceDir)) {
            return null;
        }
        DigestRecord pkgRecord = this.records.get(pkgInfo.packageName);
        // The in-memory record is reused only while both lastUpdateTime and versionCode equal the
        // installed package's values, so an update or reinstall forces a new lookup.
        if ((pkgRecord != null) && (pkgRecord.getUpdateTime() == pkgInfo.lastUpdateTime) &&
                (pkgRecord.getVersionCode() == pkgInfo.versionCode)) {
            return pkgRecord.getDigest();
        }
        StringBuilder pkgtime = new StringBuilder();
        // Joins the parts without separators. For example, update time 1700, version 5 and package
        // com.x give "17005com.x", and this string is compared with the stored one.
        pkgtime.append(pkgInfo.lastUpdateTime).append(pkgInfo.versionCode).append(pkgInfo.packageName);
        String infoKey = StringDecoder._se_v1("").intern() + pkgInfo.packageName;
        String digestKey = StringDecoder._se_v1("").intern() + pkgInfo.packageName;
        // A stored fingerprint that differs or is absent means the APK has changed since its
        // digest was saved.
        boolean shouldUpdate = !TextUtils.equals(pkgtime.toString(),
                com.huawei.updatesdk.core.cache.CacheManager.getInstance().getCacheValue(infoKey));

        if (shouldUpdate) {
            com.huawei.updatesdk.core.cache.CacheManager.getInstance().putString(infoKey, pkgtime.toString());
        }

        String digest = com.huawei.updatesdk.core.cache.CacheManager.getInstance().getCacheValue(digestKey);
        // Rehashes the file when no digest is stored or the fingerprint has changed, then saves
        // the result so later runs can skip hashing.
        if (TextUtils.isEmpty(digest) || shouldUpdate) {
            digest = FileUtils.digestFile(pkgInfo.applicationInfo.sourceDir,
                    StringDecoder._se_v1("").intern());
            com.huawei.updatesdk.core.cache.CacheManager.getInstance().putString(digestKey, digest);
        }

        // Refreshes the in-memory record even after a stored hit, so the next call for the same
        // package version is answered from memory.
        pkgRecord = new DigestRecord();
        pkgRecord.setDigest(digest);
        pkgRecord.setUpdateTime(pkgInfo.lastUpdateTime);
        pkgRecord.setVersionCode(pkgInfo.versionCode);
        this.records.put(pkgInfo.packageName, pkgRecord);

        return digest;
    }
}
