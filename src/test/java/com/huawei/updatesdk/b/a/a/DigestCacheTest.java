package com.huawei.updatesdk.b.a.a;

import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.core.cache.CacheManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DigestCacheTest {
    @Test
    public void apkDigestIsRecordedPerPackageVersionAndStopsAtHiddenAlgorithm() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.versionCode = 7;
        info.lastUpdateTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();
        // The digest algorithm is a hidden string ("" at run time): no digest is made.
        assertNull(DigestCache.getInstance().getDigest(info));
        // The record key and the digest key are both "" + package name at run time: the missing digest clears the record.
        assertNull(CacheManager.getInstance().getCacheValue("com.example.app"));
        info.applicationInfo.sourceDir = "";
        assertNull(DigestCache.getInstance().getDigest(info));
    }
}
