/*
 * Sends one encrypted, gzip-compressed request to a fixed URL and wraps the reply in an
 * HttpResult. request is the public entry point: attachCachedData adds a token header from
 * KeyManager, then execute encrypts the parameters with KeyManager, Base64-encodes and gzips them
 * as the body, and reads the reply. A cookie-style header in the response is passed back to
 * KeyManager.saveToken, so the next request can send that token instead of the encoded encrypted
 * AES key. getInstance must run first, because it calls KeyManager.init before
 * KeyManager.getInstance is used.
 */
package com.meizu.cloud.pushsdk.net.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHttpClient {

    private static final String TAG = "";
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static PushHttpClient instance;
    private static final Object LOCK = new Object();

    /**
     * The context is not kept; the constructor only sets one JVM-wide system property, and any
     * failure is printed and ignored.
     */
    private PushHttpClient(Context context) {
        try {
            System.setProperty(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking means only the first caller's context builds the instance, but
     * KeyManager.init runs again on every call.
     */
    public static PushHttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PushHttpClient(context);
                }
            }
        }
        KeyManager.init(context);
        return instance;
    }

    /**
     * Returns null without any network traffic when params is null, when the URL cannot be built,
     * or when any step of the exchange throws, because result is only assigned after the body has
     * been read.
     */
    private HttpResult execute(String method, Map<String, String> headers,
                               String params) throws Exception {
        HttpResult result = null;
        HttpURLConnection connection;
        InputStream inputStream = null;
        if (params != null) {
            // If encryption yields null, the request is still sent, but with no body.
            byte[] encryptParams = KeyManager.getInstance().encrypt(params.getBytes());
            String encodeParams = null;
            if (encryptParams != null) {
                // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                encodeParams = new String(Base64.encode(encryptParams, Base64.NO_WRAP));
            }
            URL url = null;
            try {
                url = new URL(H391b5708._se_v1("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return result;
            }
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Connect and read each time out after 30,000 ms, which is 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty(H391b5708._se_v1("").intern(),
                    H391b5708._se_v1("").intern());
            connection.setRequestProperty(H391b5708._se_v1("").intern(),
                    H391b5708._se_v1("").intern());
            connection.setRequestProperty(H391b5708._se_v1("").intern(),
                    H391b5708._se_v1("").intern());
            connection.setRequestProperty(H391b5708._se_v1("").intern(),
                    H391b5708._se_v1("").intern());
            //update Request Header
            if (headers != null && headers.size() > 0) {
                // Caller headers are applied after the fixed ones, so a caller header with the
                // same name replaces the fixed value.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try {
                if (encodeParams != null) {
                    // The body must be fully written before getResponseCode, since that call sends
                    // the request and waits for the status.
                    writeGzipBody(connection, encodeParams.getBytes());
                }
                int responseCode = connection.getResponseCode();
                DebugLogger.d(TAG, H391b5708._se_v1("").intern() + responseCode);
                // update device cache info
                saveResponseHeader(connection);
                //print response header
                logResponseHeader(connection);
                // For error statuses, HttpURLConnection.getInputStream throws; the catch below
                // then logs the error and the method returns null instead of a result.
                inputStream = connection.getInputStream();
                byte[] recvData = null;
                if (inputStream != null) {
                    recvData = readAll(inputStream);
                    if (recvData != null) {
                        String response = new String(recvData);
                        DebugLogger.d(TAG, H391b5708._se_v1("").intern() + response);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // The parsed value is not used; a parse failure is only printed and
                            // does not change the result.
                            json.getInt(H391b5708._se_v1("").intern());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Here recvData is null only when the connection returned no input stream; the
                // body is decoded with the platform's default charset.
                result = recvData != null ? new HttpResult(responseCode, new String(recvData)) :
                        new HttpResult(responseCode, null);

            } catch (Exception e) {
                DebugLogger.e(TAG, H391b5708._se_v1("").intern() + e.getMessage());
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                // Runs on both success and failure, so every connection opened above is released.
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * The stream must be closed, not just flushed, because GZIPOutputStream writes its trailer on
     * close. An exception from close is swallowed.
     */
    private void writeGzipBody(HttpURLConnection httpURLConnection, byte[] content)
            throws IOException {
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(httpURLConnection.getOutputStream());
            out.write(content);
            out.flush();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Stores a non-empty response header as the token that attachCachedData sends on later
     * requests.
     */
    private void saveResponseHeader(URLConnection connection) {
        try {
            String cookie = connection.getHeaderField(H391b5708._se_v1("").intern());
            DebugLogger.d(TAG, H391b5708._se_v1("").intern());
            if (!TextUtils.isEmpty(cookie)) {
                KeyManager.getInstance().saveToken(cookie);
            }
        } catch (NullPointerException e) {
        }
    }

    private void logResponseHeader(URLConnection connection) {
        try {
            String cookie = connection.getHeaderField(H391b5708._se_v1("").intern());
            DebugLogger.d(TAG, H391b5708._se_v1("").intern() + cookie);
        } catch (NullPointerException e) {
        }
    }

    /**
     * A null map is replaced by a new one; otherwise the caller's own map is modified. The saved
     * token takes priority, and the encoded encrypted AES key is used only when no token exists.
     * If neither is present, no header is added.
     */
    private Map<String, String> attachCachedData(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>(2);
        }
        byte[] token = KeyManager.getInstance().getToken();
        if (token != null && token.length > 0) {
            String cacheToken = new String(token);
            DebugLogger.d(TAG, H391b5708._se_v1("").intern());
            headers.put(H391b5708._se_v1("").intern(), cacheToken);
        } else {
            token = KeyManager.getInstance().getEncodedEncryptedAesKey();
            if (token != null && token.length > 0) {
                String cacheToken =
                        new String(KeyManager.getInstance().getEncodedEncryptedAesKey());
                DebugLogger.d(TAG, H391b5708._se_v1("").intern());
                headers.put(H391b5708._se_v1("").intern(), cacheToken);
            }
        }
        return headers;
    }

    /**
     * Returns null if execute returns null or throws, so callers must check for null.
     */
    public HttpResult request(String method, Map<String, String> headers,
                                                String params) {
        Map<String, String> correctHeaders = attachCachedData(headers);
        try {
            return execute(method, correctHeaders, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads one byte at a time until end of stream and returns an empty array, never null, when
     * the stream is empty.
     */
    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while (true) {
                int read = in.read();
                if (read == -1) {
                    break;
                }
                out.write(read);
            }
            return out.toByteArray();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }
}
