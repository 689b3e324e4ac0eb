/*
 * Issues configuration HTTP requests, passes results to callers through callbacks, and also
 * returns the result of HttpClient.execute. fetchConfig uses the SDK's own URL, or a URL formatted
 * from the current server when that is empty, and passes the extras map to a ConfigCallback.
 * fetchWithFailover targets the current server and confirms it with ServerManager on success. On
 * an IOException it asks ServerManager to switch servers and, if that succeeds, repeats itself
 * against the new one. Each request is prepared before it is executed with the GtcProvider
 * context.
 */
package com.getui.gtc.fetch;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;
import java.util.Map;

public final class ConfigFetcher {
    public interface ConfigCallback {
        void onConfig(Map<String, String> config);
    }

    /**
     * The callback fires only when the response has no headers map and a non-null extras map;
     * errors are not reported to it.
     */
    public static Map<String, String> fetchConfig(SdkInfo sdk, final ConfigCallback callback) {
        final String server = ServerManager.getServer(StringDecoder.decode("").intern());
        String url = TextUtils.isEmpty(sdk.getPsUrl()) ?
                String.format(StringDecoder.decode("").intern(), server)
                :
                sdk.getPsUrl();
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .url(url)
                .module(sdk.getModuleName())
                .cid(sdk.getCid())
                .version(sdk.getVersion())
                .appId(sdk.getAppid())
                .build()
                .callback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Map<String, String> headers, Map<String, String> extras) {
                        if (headers != null) {
                            return;
                        }
                        if (extras == null) {
                            return;
                        }
                        if (callback != null) {
                            callback.onConfig(extras);
                        }
                    }

                    @Override
                    public void onResponse(String body) {
                        LogUtil.logWarnMessage(StringDecoder.decode("").intern()
                                + body);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                }).prepare();
        return HttpClient.execute(GtcProvider.context(), request);
    }


    public static Map<String, String> fetchWithFailover(final ResponseCallback callback) {
        // The server is captured once, so that confirm and switch act on the host this request
        // actually used, even if the current server changes meanwhile.
        final String server = ServerManager.getServer(StringDecoder.decode("").intern());
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .module(StringDecoder.decode("").intern())
                .url(String.format(StringDecoder.decode("").intern(), server))
                .appId(ClientIdManager.appPackageName)
                .cid(ClientIdManager.clientId)
                .version(StringDecoder.decode("").intern())
                .build()
                .callback(new ResponseCallback() {
                    @Override
                    public void onSuccess(Map<String, String> headers, Map<String, String> extras) {
                        ServerManager.confirmServer(StringDecoder.decode("").intern(), server);
                        if (callback != null) {
                            callback.onSuccess(headers, extras);
                        }
                    }

                    @Override
                    public void onResponse(String body) {
                        LogUtil.logWarnMessage(StringDecoder.decode("").intern()
                                + body);
                        if (callback != null) {
                            callback.onResponse(body);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Only network I/O failures trigger failover; other errors are dropped
                        // without reaching the caller's callback.
                        if (!(e instanceof IOException)) {
                            return;
                        }
                        // on a network failure, retry once the server could be switched
                        if (ServerManager.switchServer(StringDecoder.decode("").intern(), server)) {
                            LogUtil.logWarnMessage(StringDecoder.decode("").intern()
                                    + server
                                    + StringDecoder.decode("").intern()
                                    + ServerManager.getServer(StringDecoder.decode("").intern()));
                            // The retry reuses the same caller callback, so results from the new
                            // server arrive there; the map this retry returns is not passed back
                            // from the original call.
                            fetchWithFailover(callback);
                        }
                    }
                })
                .prepare();
        return HttpClient.execute(GtcProvider.context(), request);
    }
}
