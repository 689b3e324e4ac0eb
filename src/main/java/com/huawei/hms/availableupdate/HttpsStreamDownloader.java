/*
 * Downloads a URL over HTTPS into a caller-supplied stream, and can resume from a byte offset by
 * using a range request. download calls openConnection, which accepts only HTTPS connections,
 * installs a socket factory built from the context, and sets timeouts. It then sends the request
 * and copies the body only when the status code fits the request type. The volatile state field
 * connects the three calls: cancel marks it so copyStream aborts, and close resets it and
 * disconnects the connection, which download itself never does.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.SslSocketFactoryHelper;

public class HttpsStreamDownloader implements DownloadConnection {
    /**
     * Used for both the connect timeout and the read timeout.
     */
    private static final int REQUEST_TIME_OUT = 30000; // (unit: ms)

    private static final int INITIAL = -1;

    private static final int INITIALIZED = 0;

    private static final int CANCELED = 1;

    /**
     * Holds null after a failed open or when the URL did not give an HTTPS connection.
     */
    public HttpsURLConnection connection;

    /**
     * Volatile so that a cancel issued from another thread is seen by the copy loop.
     */
    public volatile int state = INITIAL;

    @Override
    public int download(String url, OutputStream os, int startPosition, int fileSize, Context context)
            throws IOException, DownloadCancelledException {
        int status;
        InputStream is = null;
        try {
            openConnection(url, context);
            if (connection == null) {
                HMSLog.i(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
                return -1;
            }
            connection.setRequestMethod(StringDecoder.decode("").intern());
            // When resuming, for example with startPosition 1000 and fileSize 5000, the range
            // value is built as prefix + "1000" + separator + "5000".
            if (startPosition > 0) {
                // Resume a partial download from the given position
                connection.addRequestProperty(
                        StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern()
                                + startPosition + StringDecoder.decode("").intern() + fileSize);
            }
            status = connection.getResponseCode();
            // A resumed request must get 206 and a fresh one 200. A 200 reply to a resumed request
            // would carry the whole file, which would be appended after the bytes already saved,
            // so it is not copied.
            boolean responseCodeOK =
                (startPosition > 0 && status == HttpURLConnection.HTTP_PARTIAL)
                            || (startPosition <= 0 && status == HttpURLConnection.HTTP_OK);
            if (responseCodeOK) {
                is = connection.getInputStream();
                copyStream(new BufferedInputStream(is, (1024 * 4)), os);
                // Flushing pushes buffered bytes to os before the status is returned.
                os.flush();
            }
        } finally {
            IOUtils.closeQuietly(is);
        }
        return status;
    }

    @Override
    public void cancel() {
        // Only sets the flag, which copyStream checks after each chunk, so a read that is blocked
        // keeps waiting until data arrives or the read timeout expires.
        state = CANCELED;
    }

    public final void copyStream(InputStream is, OutputStream os) throws IOException, DownloadCancelledException {
        byte[] buf = new byte[1024 * 4];
        int length;
        while (-1 != (length = is.read(buf))) {
            os.write(buf, 0, length);
            // The check comes after the write, so the last chunk read is written before the
            // exception is thrown.
            if (state == CANCELED) {
                throw new DownloadCancelledException
                    (StringDecoder.decode("").intern());
            }
        }
    }

    public final void openConnection(String urlOrPath, Context context) throws IOException {
        // A repeated open is only logged; it still continues and replaces the previous connection.
        if (state == INITIALIZED) {
            HMSLog.e(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        }

        URL url = new URL(urlOrPath);
        URLConnection urlConnection = url.openConnection();
        if (null == urlConnection) {
            HMSLog.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            return;
        }

        if (urlConnection instanceof HttpsURLConnection) {
            connection = (HttpsURLConnection) urlConnection;
        } else {
            HMSLog.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            connection = null;
            return;
        }
        try {
            SslSocketFactoryHelper socketFactory = SslSocketFactoryHelper.createSocketFactory(context);
            if (socketFactory != null) {
                connection.setSSLSocketFactory(socketFactory);
            }
            connection.setSSLSocketFactory(socketFactory);
        } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException
                    | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
            HMSLog.e(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern() + e.getMessage());
            // Any factory setup failure becomes a generic IOException; the original message only
            // goes to the log.
            throw new IOException(StringDecoder.decode("").intern());
        }

        connection.setConnectTimeout(REQUEST_TIME_OUT);
        connection.setReadTimeout(REQUEST_TIME_OUT);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        // State becomes INITIALIZED only after full setup, so the early returns leave it
        // unchanged.
        state = INITIALIZED;
    }

    @Override
    public void close() {
        // Resetting to INITIAL clears a previous cancel, so the object can be used for another
        // download.
        state = INITIAL;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
