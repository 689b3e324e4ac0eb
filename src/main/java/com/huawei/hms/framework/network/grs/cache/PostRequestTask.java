/*
 * Sends one HTTPS POST to a GRS URL as a Callable and wraps the outcome in a GrsResponse. call
 * opens a connection through GrsConnections, sets a request header and the method, and writes the
 * body produced by the inherited RequestEncoder. It then reads the reply the same way the GET task
 * does: the body only on status 200, then the headers and the elapsed monotonic time. An
 * IOException at any step yields a response holding that exception instead. The response is
 * stamped with the URL, the cache key and the wall-clock times, stored in the inherited result
 * field, passed to the callback if one is set, and returned.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.encoder.RequestEncoder;
import com.huawei.hms.framework.network.grs.conn.GrsConnections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class PostRequestTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    /**
     * The base class keeps the encoder, and call reads it back to build the request body.
     */
    public PostRequestTask(String url, int index, ResultCallback resultCallback, Context context, String name, GrsBaseInfo grsBaseInfo, RequestEncoder requestEncoder) {
        super(url, index, resultCallback, context, name, grsBaseInfo, requestEncoder);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder.decode("").intern());
        long startTimeMillis = 0L;
        long endTimeMillis;
        long startRealtime = SystemClock.elapsedRealtime();
        try {
            startTimeMillis = System.currentTimeMillis();
            HttpsURLConnection connection = GrsConnections.openConnection(getUrl(), getContext(), getAppName());
            byte[] body = null;
            // Without a connection, null is returned and the callback is never invoked.
            if (connection == null) {
                Logger.w(TAG, StringDecoder.decode("").intern());
                return null;
            }
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            connection.setRequestMethod(StringDecoder.decode("").intern());
            // setDoOutput(true) must be set before getOutputStream can be used to send a body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            // The body is written and the stream is closed before getResponseCode, which waits for
            // the server's reply to the complete request.
            OutputStream outputStream = connection.getOutputStream();
            // The encoded string is converted to bytes with a named charset; an unknown charset
            // name throws UnsupportedEncodingException, which is an IOException and is caught
            // below.
            outputStream.write(getRequestEncoder().encode(StringDecoder.decode("").intern(), "").getBytes(StringDecoder.decode("").intern()));
            outputStream.close();
            int responseCode = connection.getResponseCode();
            // For any status other than 200, such as 500, no body is read and an empty array is
            // stored instead.
            if (responseCode == 200) {
                InputStream inputStream = null;
                try {
                    inputStream = connection.getInputStream();
                    body = IoUtils.toByteArray(inputStream);
                } finally {
                    IoUtils.closeSecure(inputStream);
                }
            }
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            connection.disconnect();
            long endRealtime = SystemClock.elapsedRealtime();
            endTimeMillis = System.currentTimeMillis();
            if (body == null) {
                body = new byte[0];
            }
            this.result = new GrsResponse(responseCode, headerFields, body, endRealtime - startRealtime);
        } catch (IOException e) {
            long endRealtime = SystemClock.elapsedRealtime();
            endTimeMillis = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
            this.result = new GrsResponse(e, endRealtime - startRealtime);
        }
        this.result.setUrl(getUrl());
        this.result.setCacheKey(getCacheKey());
        // The wall-clock start time goes into setExpireTimeMillis, just as it does in the GET
        // task.
        this.result.setExpireTimeMillis(startTimeMillis);
        this.result.setUpdateTime(endTimeMillis);
        if (getCallback() != null) {
            getCallback().onResult(this.result);
        }
        return this.result;
    }
}
