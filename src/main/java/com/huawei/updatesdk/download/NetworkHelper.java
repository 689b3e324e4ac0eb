/*
 * Lazily created singleton that opens HTTPS connections for downloads with fixed settings. It also
 * offers a static helper that returns a cache directory under the app's files path, creating the
 * directory when needed.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.http.HttpTransport;
import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class NetworkHelper {
    private static volatile NetworkHelper instance;

    /**
     * Every call takes the class lock, and the instance is created only on the first call.
     */
    public static synchronized NetworkHelper getInstance() {
        NetworkHelper helper;
        synchronized (NetworkHelper.class) {
            if (instance == null) {
                instance = new NetworkHelper();
            }
            helper = instance;
        }
        return helper;
    }

    public static String getCacheDir() {
        String basePath = ApplicationWrapper.getInstance().getFilesPath();
        if (TextUtils.isEmpty(basePath)) {
            return "";
        }
        String decode = StringDecoder._se_v1("");
        String cacheDir = basePath + decode.intern();
        File file = new File(cacheDir);
        // Returns "" when the base path is empty or the directory neither exists nor can be
        // created, so callers must check for an empty result.
        return (file.exists() || file.mkdirs()) ? cacheDir : "";
    }

    /**
     * TLS setup is delegated to HttpTransport.openSslConnection with the app context. The
     * connection then gets a 7 s connect and 10 s read timeout, no caching, input enabled, one
     * decoded request header and redirect following. It is returned before connecting.
     */
    public HttpsURLConnection openConnection(String url) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection openSslConnection = HttpTransport.openSslConnection(url, ApplicationWrapper.getInstance().getContext());
        openSslConnection.setConnectTimeout(7000);
        openSslConnection.setReadTimeout(10000);
        openSslConnection.setUseCaches(false);
        openSslConnection.setDoInput(true);
        String decode = StringDecoder._se_v1("");
        String decode2 = StringDecoder._se_v1("");
        openSslConnection.setRequestProperty(decode.intern(), decode2.intern());
        openSslConnection.setInstanceFollowRedirects(true);
        return openSslConnection;
    }
}
