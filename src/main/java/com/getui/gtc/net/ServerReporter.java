/*
 * Sends a record of a given type to a report server as a JSON body encrypted by a
 * GtRASCryptoInterceptor. When a send fails with an IOException, ServerManager may move to another
 * server and the send is tried again. A completed send confirms the server for its key.
 */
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
    /**
     * Returns as soon as execute() completes, because the response is never read. Other
     * exceptions, or an IOException when switchServer returns false, are rethrown after the
     * warning is logged.
     */
    public static void report(String record, int type) throws Exception {
        String logPrefix = StringDecoder._se_v1("").intern();
        while (true) {
            String serverKey = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(serverKey);
            try {
                JSONObject body = new JSONObject();
                body.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                body.put(StringDecoder._se_v1("").intern(), String.valueOf(type));
                body.put(StringDecoder._se_v1("").intern(), ClientIdManager.clientId);
                // The record goes through IOUtils.encode and is then turned back into text with
                // the charset named by a StringDecoder constant, so the body carries it as a
                // string.
                body.put(StringDecoder._se_v1("").intern(), new String(IOUtils.encode(record.getBytes(), 0), StringDecoder._se_v1("").intern()));
                Request request = new Request.Builder().url(String.format(StringDecoder._se_v1("").intern(), server)).method(StringDecoder._se_v1("").intern()).body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), body.toString())).cryptInterceptor(new GtRASCryptoInterceptor(ClientIdManager.configUrl, ClientIdManager.serverUrl)).tag(StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern()).build();
                LogUtil.logDebug(logPrefix + type + StringDecoder._se_v1("").intern() + record);
                HttpClientHolder.client.newCall(request).execute();
                // Confirming happens only after a send completes, telling ServerManager that the
                // current server worked for this key.
                ServerManager.confirmServer(serverKey, server);
                return;
            } catch (Exception e) {
                LogUtil.logWarnMessage(logPrefix + type + StringDecoder._se_v1("").intern() + e.getMessage());
                if (!(e instanceof IOException) || !ServerManager.switchServer(serverKey, server)) {
                    throw e;
                }
                LogUtil.logWarnMessage(logPrefix + type + StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(serverKey));
            }
        }
    }
}
