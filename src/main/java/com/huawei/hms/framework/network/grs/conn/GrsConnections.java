/*
 * Opens and configures an HTTPS connection for a URL string. It installs the socket factory and
 * hostname verifier from SslUtils, sets ten-second connect and read timeouts, and adds a request
 * header carrying a user agent built from the context and sdkName. An empty URL, or one whose
 * connection is not HTTPS, yields null instead.
 */
package com.huawei.hms.framework.network.grs.conn;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.utils.UserAgentUtils;
import com.huawei.hms.framework.network.grs.ssl.SslUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class GrsConnections {

    /**
     * grs sdk connection
     *
     * @param url     URL
     * @param context Context
     * @param sdkName SDK Name
     * @return HttpsURLConnection, or null if the URL is empty or not an HTTPS URL
     * @throws IOException IO Exception
     */
    public static HttpsURLConnection openConnection(String url, Context context, String sdkName) throws IOException {
        // TextUtils.isEmpty is true for both null and "", so neither reaches new URL.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URLConnection urlConnection = new URL(url).openConnection();
        String logTag = StringDecoder._se_v1("").intern();
        if (!(urlConnection instanceof HttpsURLConnection)) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
            return null;
        }
        HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
        // An IllegalArgumentException here is only logged, and the connection is still returned
        // with whatever was set before the failure; an AssertionError from getSocketFactory is not
        // caught and propagates.
        try {
            connection.setSSLSocketFactory(SslUtils.getSocketFactory(context));
            connection.setHostnameVerifier(SslUtils.getHostnameVerifier());
        } catch (IllegalArgumentException e) {
            Logger.w(logTag, StringDecoder._se_v1("").intern());
        }
        // Both timeouts are in milliseconds, so 10000 means ten seconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        String userAgent = UserAgentUtils.buildUserAgent(context, StringDecoder._se_v1("").intern(), sdkName);
        Logger.d(logTag, StringDecoder._se_v1("").intern() + userAgent);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), userAgent);
        return connection;
    }
}
