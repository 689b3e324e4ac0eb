package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ServerReporter {
    public static void report(String str, int i) throws Exception {
        String str2 = StringDecoder._se_v1("").intern();
        while (true) {
            String intern = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(intern);
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                jSONObject.put(StringDecoder._se_v1("").intern(), String.valueOf(i));
                jSONObject.put(StringDecoder._se_v1("").intern(), ClientIdManager.clientId);
                jSONObject.put(StringDecoder._se_v1("").intern(), new String(IOUtils.encode(str.getBytes(), 0), StringDecoder._se_v1("").intern()));
                Request request = new Request.Builder().url(String.format(StringDecoder._se_v1("").intern(), server)).method(StringDecoder._se_v1("").intern()).body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), jSONObject.toString())).cryptInterceptor(new GtRASCryptoInterceptor(ClientIdManager.configUrl, ClientIdManager.serverUrl)).tag(StringDecoder._se_v1("").intern() + i + StringDecoder._se_v1("").intern()).build();
                LogUtil.logDebug(str2 + i + StringDecoder._se_v1("").intern() + str);
                HttpClientHolder.client.newCall(request).execute();
                ServerManager.confirmServer(intern, server);
                return;
            } catch (Exception e) {
                LogUtil.logWarnMessage(str2 + i + StringDecoder._se_v1("").intern() + e.getMessage());
                if (!(e instanceof IOException) || !ServerManager.switchServer(intern, server)) {
                    throw e;
                }
                LogUtil.logWarnMessage(str2 + i + StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(intern));
            }
        }
    }
}
