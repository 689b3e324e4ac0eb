/*
 * Fetches configuration from a server URL and keeps the JSONArray passed to the constructor in a
 * static field. A successful reply is Base64-decoded and decrypted, then both scheduled for
 * storage and parsed into the live config. After that the delay is reset to 0, and the held array
 * is stored and turned into the IDC config URL. Errors set the delay to the current time.
 */
package com.igexin.push.core.task;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.base.util.PrefsReader;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.ConfigUpdateTask;
import com.igexin.push.config.IdcConfigUpdateTask;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.action.handler.UrlParser;
import com.igexin.push.core.jsoncache.PushSettingsStore;
import com.igexin.push.http.RequestData;

import org.json.JSONArray;

/**
 * idc获取
 */
public final class IdcConfigTask extends RequestData {

    public static final String EMPTY_STRING = "";

    /**
     * The field is static, so a newer task overwrites the array that an earlier task's response
     * will use.
     */
    public static JSONArray idcConfig;

    public IdcConfigTask(String url, JSONArray idcConfig) {
        super(url);
        IdcConfigTask.setIdcConfig(idcConfig);
    }

    private static void setIdcConfig(JSONArray idcConfig) {
        IdcConfigTask.idcConfig = idcConfig;
    }

    @Override
    public final void onError(Exception e) {
        // The failure time is stored as the delay, the same value onResponse writes when it fails.
        PushSettingsStore.getInstance().setDelay(System.currentTimeMillis());
        LogUtil.log(StringDecoder.decode("").intern() + e.toString());
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void onResponse(byte[] result) {
        // A null body returns without touching the delay.
        if (result == null) {
            return;
        }

        try {
            byte[] decoded = Base64.decode(result, Base64.DEFAULT);
            byte[] decrypted = PrefsReader.decrypt(decoded);
            String byteStr = new String(decrypted);
            LogUtil.log(StringDecoder.decode("").intern() + byteStr);

            ConfigManager cfg = ConfigManager.getInstance();
            // ConfigUpdateTask is only scheduled, while ConfigParser.parse applies the text at
            // once. The delay is cleared only after parse returns without throwing.
            ScheduleManager.getInstance().schedule(new ConfigUpdateTask(cfg, byteStr), true, false);
            ConfigParser.parse(byteStr, true);
            PushSettingsStore.getInstance().setDelay(0L);

            ConfigManager cfg2 = ConfigManager.getInstance();
            String idcStr = idcConfig.toString();
            ScheduleManager.getInstance().schedule(new IdcConfigUpdateTask(cfg2, idcStr), true, false);
            SDKUrlConfig.setIdcConfigUrl(UrlParser.parse(idcConfig));
        } catch (Exception e) {
            PushSettingsStore.getInstance().setDelay(System.currentTimeMillis());
            // The failure time is saved as the delay first, then the exception is rethrown to the
            // caller.
            throw e;
        }
    }
}
