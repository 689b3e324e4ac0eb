/*
 * Downloads the file named by a config item's action URL to a local path, after a per-item rate
 * check kept in the download state of SdkSettings.
 */
package com.getui.gtc.net;

import android.text.format.DateUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.store.SdkSettings;

import java.io.File;

public final class FileDownloader {
    public static void downloadFile(ConfigBundle.ConfigItem configItem, String path) throws Exception {
        // A blocked item throws before any request is made; by then the rate state has already
        // been written.
        if (shouldBlockDownload(configItem)) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        Response response = HttpClientHolder.client.newCall(new Request.Builder().url(configItem.action).method(StringDecoder._se_v1("").intern()).build()).execute();
        if (response.body() == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        response.body().file(new File(path));
    }

    // Allows up to ten downloads within an hour; once reached, downloads stay blocked until an hour has passed.
    private static boolean shouldBlockDownload(ConfigBundle.ConfigItem configItem) {
        // Each item id keeps a count flag and a timestamp, and a negative count marks a blocked
        // period. For example, ten allowed calls within an hour raise the count to 10; the
        // eleventh call sets it to -1 and is blocked. The first call more than an hour after that
        // resets the count to 0 but is still blocked, so the call after it is the first to pass.
        int count = SdkSettings.StateStore.getInstance().downloadState.getFlag(configItem.itemId);
        long lastTime = SdkSettings.StateStore.getInstance().downloadState.getSecondaryValue(configItem.itemId);
        long currentTimeMillis = System.currentTimeMillis();
        boolean blocked = true;
        if (count >= 10) {
            count = -1;
            lastTime = currentTimeMillis;
        } else {
            long elapsed = currentTimeMillis - lastTime;
            if (count < 0) {
                if (elapsed > DateUtils.HOUR_IN_MILLIS) {
                    lastTime = currentTimeMillis;
                    count = 0;
                }
            } else if (elapsed > DateUtils.HOUR_IN_MILLIS) {
                lastTime = currentTimeMillis;
                count = 0;
                blocked = false;
            } else {
                count++;
                blocked = false;
            }
        }
        SdkSettings.StateStore.getInstance().downloadState.putSecondaryAndFlag(configItem.itemId, lastTime, count);
        return blocked;
    }
}
