/*
 * Holds the single HTTP client shared by the fetchers in this package; it runs a logging
 * interceptor and then a network check.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.i.log.LogUtil;

import java.io.IOException;

public final class HttpClientHolder {
    public static GtHttpClient client = new GtHttpClient.Builder().addInterceptor(new LoggerInterceptor(LogUtil.LogHolder.getInstance().logger)).addInterceptor(new Interceptor() {
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            // With no network available, the request never proceeds and an IllegalStateException
            // is thrown in its place.
            if (NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                return chain.proceed(chain.request());
            }
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }).build();
}
