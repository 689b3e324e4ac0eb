/*
 * Sends a GZIP-compressed body over HTTPS and returns the status code with the response text.
 * request opens the connection through openSslConnection, sets timeouts and headers, and writes
 * gzip(userData). It then reads the normal or the error stream into a ByteArrayBuffer using a 64
 * KiB buffer borrowed from BufferPool. The connection is also kept in a field so disconnect can
 * close it.
 */
package com.huawei.updatesdk.http;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.strings.ByteArrayBuffer;
import com.huawei.updatesdk.strings.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.CertSocketFactory;

/**
 * Http connection
 */
public class HttpTransport {
    /**
     * Each call to request overwrites this, so disconnect reaches only the most recent connection.
     */
    private HttpURLConnection connection = null;

    /**
     * Opens an HTTPS connection with a custom socket factory and strict hostname checks.
     */
    public static HttpsURLConnection openSslConnection(String url, Context context)
            throws IOException, IllegalAccessException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The cast requires an https URL, because any other scheme gives a connection that is not
        // an HttpsURLConnection and the cast throws ClassCastException.
        HttpsURLConnection httpsConnection = (HttpsURLConnection) new URL(url)
                .openConnection();
        javax.net.ssl.SSLSocketFactory sslSocketFactory = CertSocketFactory.create(context);
        httpsConnection.setSSLSocketFactory(sslSocketFactory);
        // Apache's strict verifier rejects a host that the certificate does not name.
        httpsConnection
                .setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsConnection;
    }

    /**
     * request data
     *
     * @param urlStr      URL
     * @param userData    userData
     * @param encoding    encoding
     * @param headerValue value of an extra request header
     * @param context     Context
     * @return response code and body
     */
    public Response request(final String urlStr, final String userData,
                             final String encoding, final String headerValue, Context context)
            throws IOException, IllegalAccessException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        DataOutputStream outputStream = null;
        Response response = new Response();
        BufferedInputStream inputStream = null;

        try {
            // Assigned before any other setup so that the finally block can disconnect it even if
            // a later step throws.
            connection = openSslConnection(urlStr, context);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The connect timeout is 5 seconds and the read timeout is 10 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), headerValue);
            outputStream = new DataOutputStream(connection.getOutputStream());

            // The text is encoded with the given charset and then compressed; for example, "abc"
            // in UTF-8 gives 3 bytes, which gzip wraps in its header and trailer. An unknown
            // charset name throws UnsupportedEncodingException, which is an IOException.
            outputStream.write(gzip(userData.getBytes(encoding)));
            outputStream.flush();
            int status = connection.getResponseCode();
            response.code = status;
            // Only status 200 reads the normal stream. Any other status, including 204, reads the
            // error stream, and if that is null an empty byte stream is read so the body comes out
            // empty.
            if (status == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(
                        connection.getInputStream());
            } else {
                InputStream errorStream = connection.getErrorStream();
                inputStream = new BufferedInputStream(
                        errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
            }

            ByteArrayBuffer baf = new ByteArrayBuffer();
            // If a read throws, the release below is skipped and this buffer is not returned to
            // the pool; acquire simply allocates a new one later.
            byte[] readbuffer = BufferPool.getInstance().acquire();
            int len = 0;
            // read returns -1 at end of stream, and only len bytes are appended per pass, so stale
            // bytes at the buffer's tail are never copied.
            while ((len = inputStream.read(readbuffer)) != -1) {
                baf.append(readbuffer, len);
            }
            BufferPool.getInstance().release(readbuffer);
            response.body = baf.asString();
            return response;
        } finally {
            // Runs on success and on every exception, disconnecting before the streams are closed.
            if (connection != null) {
                connection.disconnect();
            }
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Compresses the data with GZIP; failures are logged and whatever was written is returned.
     */
    private byte[] gzip(byte[] data) {
        // The deflater buffer size is data.length, so empty input gives a size of 0, which
        // GZIPOutputStream rejects with an uncaught IllegalArgumentException.
        String logMessage = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        DataOutputStream outputStream = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            outputStream = new DataOutputStream(new GZIPOutputStream(out,
                    data.length));
            outputStream.write(data, 0, data.length);
            outputStream.flush();
        } catch (IOException exp) {
            UpdateLog.logError(logTag, logMessage, exp);
        } finally {
            if (outputStream != null) {
                try {
                    // Closing finishes the deflater and writes the GZIP trailer, so it must come
                    // before toByteArray; reading out earlier would give an incomplete stream.
                    outputStream.close();
                } catch (IOException exp) {
                    UpdateLog.logError(logTag, logMessage, exp);
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * disconnect
     */
    public void disconnect() {
        // The field stays null until the first request, and afterwards it still holds the last
        // connection, which may already be disconnected.
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Fields are written directly by the enclosing HttpTransport; for a status other than 200,
     * body holds the error stream's text.
     */
    public static class Response {
        private String body;

        private int code;

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }
    }
}
