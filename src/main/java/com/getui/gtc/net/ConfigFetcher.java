/*
 * Requests a client id from a configuration server and returns it, either directly or through a
 * callback run on a ScheduleQueue. fetchConfig builds a JSON body from the caller's id, up to
 * three values read through DimManager and the app's package names. It sends the body through the
 * shared HttpClientHolder client with a PtRASCryptoInterceptor and reads the id from the reply.
 * When a send fails with an IOException, ServerManager can switch the server for the same key and
 * the request is tried again.
 */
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
        void onResult(String clientId);
    }

    /**
     * The response is read with the same keys used when building the request: the data object
     * under dataKey, then the id under cidKey. The method throws when the server reports a
     * non-zero code, when an expected JSON field is missing, or on any failure that is not a
     * switchable IOException.
     */
    public static String fetchConfig(String clientId) throws Exception {
        String dataKey = StringDecoder._se_v1("").intern();
        // Each pass reads the current server for the key again, so after a switch the next attempt
        // goes to the new server; the loop ends only by returning or by rethrowing.
        while (true) {
            String serverKey = StringDecoder._se_v1("").intern();
            String server = ServerManager.getServer(serverKey);
            try {
                JSONObject body = new JSONObject().put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                JSONObject data = new JSONObject();
                body.put(dataKey, data);
                boolean isEmpty = TextUtils.isEmpty(clientId);
                String cidKey = StringDecoder._se_v1("").intern();
                // A null or empty id is left out of the data object rather than sent blank.
                if (!isEmpty) {
                    data.put(cidKey, clientId);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String str2 = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(str2)) {
                    data.put(StringDecoder._se_v1("").intern(), str2);
                }
                data.put(StringDecoder._se_v1("").intern(), ClientIdManager.appPackageName).put(StringDecoder._se_v1("").intern(), GtcProvider.context().getPackageName()).put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                DimConfigLoader.InstanceHolder.getInstance();
                String str3 = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(str3)) {
                    data.put(StringDecoder._se_v1("").intern(), str3);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String str4 = (String) DimManager.getInstance().get(new DimRequest.Builder().key(StringDecoder._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(str4)) {
                    data.put(StringDecoder._se_v1("").intern(), str4);
                }
                String responseBody = HttpClientHolder.client.newCall(new Request.Builder().url(String.format(StringDecoder._se_v1("").intern(), server)).method(StringDecoder._se_v1("").intern()).body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), body.toString())).cryptInterceptor(new PtRASCryptoInterceptor(ClientIdManager.configUrl, ClientIdManager.serverUrl)).tag(StringDecoder._se_v1("").intern()).build()).execute().body().string();
                JSONObject response = new JSONObject(responseBody);
                int code = response.getInt(StringDecoder._se_v1("").intern());
                String message = response.getString(StringDecoder._se_v1("").intern());
                // The server's message becomes the exception text; this Exception is not an
                // IOException, so the catch below rethrows it without trying another server.
                if (code != 0) {
                    throw new Exception(message);
                }
                return response.getJSONObject(dataKey).getString(cidKey);
            } catch (Throwable th) {
                // Another pass happens only for an IOException and only when switchServer returns
                // true; all other failures reach the caller unchanged.
                if (!(th instanceof IOException) || !ServerManager.switchServer(serverKey, server)) {
                    throw th;
                }
                LogUtil.logErrorMessage(StringDecoder._se_v1("").intern() + server + StringDecoder._se_v1("").intern() + ServerManager.getServer(serverKey));
            }
        }
    }

    /**
     * Runs fetchConfig on the ScheduleQueue and hands its result to the callback, which may be
     * null; any Throwable is logged with its message, and the callback is then not called.
     */
    public static void fetchConfigAsync(final String clientId, final ResultCallback resultCallback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public final void run() {
                try {
                    String result = ConfigFetcher.fetchConfig(clientId);
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                } catch (Throwable th) {
                    LogUtil.logErrorMessage(StringDecoder._se_v1("").intern() + th.getMessage());
                }
            }
        });
    }
}
