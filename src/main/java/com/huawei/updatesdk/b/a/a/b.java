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
public class b {
    private static b b = null;
    private final Map<String, a> a_4 = new HashMap<String, a>();

    private b() {
    }

    public static synchronized b a() {
        if (b == null) {
            b = new b();
        }
        return b;
    }

    public String a(PackageInfo pkgInfo) {
        if ((pkgInfo == null) || (pkgInfo.packageName == null) || TextUtils.isEmpty(pkgInfo.applicationInfo.sourceDir)) {
            return null;
        }
        a pkgRecord = this.a_4.get(pkgInfo.packageName);
        if ((pkgRecord != null) && (pkgRecord.b() == pkgInfo.lastUpdateTime) &&
                (pkgRecord.c() == pkgInfo.versionCode)) {
            return pkgRecord.a();
        }
        StringBuilder pkgtime = new StringBuilder();
        pkgtime.append(pkgInfo.lastUpdateTime).append(pkgInfo.versionCode).append(pkgInfo.packageName);
        String infoKey = StringDecoder._se_v1("").intern() + pkgInfo.packageName;
        String digestKey = StringDecoder._se_v1("").intern() + pkgInfo.packageName;
        boolean shouldUpdate = !TextUtils.equals(pkgtime.toString(),
                com.huawei.updatesdk.core.cache.CacheManager.getInstance().getCacheValue(infoKey));

        if (shouldUpdate) {
            com.huawei.updatesdk.core.cache.CacheManager.getInstance().putString(infoKey, pkgtime.toString());
        }

        String digest = com.huawei.updatesdk.core.cache.CacheManager.getInstance().getCacheValue(digestKey);
        if (TextUtils.isEmpty(digest) || shouldUpdate) {
            digest = FileUtils.digestFile(pkgInfo.applicationInfo.sourceDir,
                    StringDecoder._se_v1("").intern());
            com.huawei.updatesdk.core.cache.CacheManager.getInstance().putString(digestKey, digest);
        }

        pkgRecord = new a();
        pkgRecord.a(digest);
        pkgRecord.a(pkgInfo.lastUpdateTime);
        pkgRecord.a(pkgInfo.versionCode);
        this.a_4.put(pkgInfo.packageName, pkgRecord);

        return digest;
    }
}
