package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {
    public interface ResultCallback {
        void onResult(String str);
    }

    public static String fetchConfig(String str) throws Exception {
        String intern2 = StringDecoder._se_v1("").intern();
        while (true) {
            String intern = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(intern);
            try {
                JSONObject put = new JSONObject().put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                JSONObject jSONObject = new JSONObject();
                put.put(intern2, jSONObject);
                boolean isEmpty = TextUtils.isEmpty(str);
                String intern3 = StringDecoder._se_v1("").intern();
                if (!isEmpty) {
                    jSONObject.put(intern3, str);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String str2 = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(str2)) {
                    jSONObject.put(StringDecoder._se_v1("").intern(), str2);
                }
                jSONObject.put(StringDecoder._se_v1("").intern(), ClientIdManager.appPackageName).put(StringDecoder._se_v1("").intern(), GtcProvider.context().getPackageName()).put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                DimConfigLoader.InstanceHolder.getInstance();
                String str3 = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(str3)) {
                    jSONObject.put(StringDecoder._se_v1("").intern(), str3);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String str4 = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(str4)) {
                    jSONObject.put(StringDecoder._se_v1("").intern(), str4);
                }
                String responseBody = HttpClientHolder.client.newCall(new Request.Builder().url(String.format(StringDecoder._se_v1("").intern(), server)).method(StringDecoder._se_v1("").intern()).body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), put.toString())).cryptInterceptor(new PtRASCryptoInterceptor(ClientIdManager.configUrl, ClientIdManager.serverUrl)).tag(StringDecoder._se_v1("").intern()).build()).execute().body().string();
                JSONObject jSONObject4 = new JSONObject(responseBody);
                int i = jSONObject4.getInt(StringDecoder._se_v1("").intern());
                String string = jSONObject4.getString(StringDecoder._se_v1("").intern());
                if (i != 0) {
                    throw new Exception(string);
                }
                return jSONObject4.getJSONObject(intern2).getString(intern3);
            } catch (Throwable th) {
                if (!(th instanceof IOException) || !ServerManager.switchServer(intern, server)) {
                    throw th;
                }
                LogUtil.logErrorMessage(StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(intern));
            }
        }
    }

    public static void fetchConfigAsync(final String str, final ResultCallback resultCallback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String result = ConfigFetcher.fetchConfig(str);
                    ResultCallback resultCallback2 = resultCallback;
                    if (resultCallback2 != null) {
                        resultCallback2.onResult(result);
                    }
                } catch (Throwable th) {
                    LogUtil.logErrorMessage(StringDecoder._se_v1("").intern() + th.getMessage());
                }
            }
        });
    }
}
