/*
 * Supplies the SSL pieces that GrsConnections installs on each connection. These are the platform
 * default hostname verifier and a socket factory built from a key store read out of an app asset,
 * rebuilt on every call.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CertSocketFactory;
import unnamed.KeyStoreLoader;

public class SslUtils {

    /**
     * Returns the hostname verifier for GRS connections.
     *
     * @return HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        // Returns HttpsURLConnection's process-wide default, so any change to that default also
        // changes the checks made on these connections.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Creates an SSL socket factory from a file in the app's assets.
     *
     * @param context Context
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSocketFactory(Context context) {
        try {
            AssetManager assets = context.getAssets();
            String assetName = StringDecoder._se_v1("").intern();
            // The asset is opened afresh on each call and its stream is handed directly to
            // KeyStoreLoader.
            KeyStoreLoader keyStoreLoader = new KeyStoreLoader(assets.open(assetName), "");
            CertSocketFactory socketFactory = new CertSocketFactory(keyStoreLoader);
            return socketFactory;
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Checked failures from reading the asset or setting up SSL become an unchecked
            // AssertionError, so callers that catch only IllegalArgumentException do not intercept
            // them.
            throw new AssertionError(e);
        }
    }
}
