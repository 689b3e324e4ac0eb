/*
 * The static factories pick a method tag, RequestBuilder gathers parameters and files, and
 * Request.execute turns them into one blocking HttpURLConnection exchange. GET appends the
 * URL-encoded parameters to the query, POST sends the same encoding as a form body, and UPLOAD
 * posts a multipart body with each parameter and then each file. A response with a 2xx code
 * carries its body text as the result. Any other code, and any thrown exception, becomes an
 * ErrorResponse, and the connection is disconnected in every case.
 */
package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.common.ApiResponse;
import com.meizu.cloud.pushsdk.networking.error.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP client of the push API: GET (parameters in the query), POST (form body) and upload (multipart).
 * A URL without a scheme is resolved against the base URL that the system property
 * {@value #BASE_URL_PROPERTY} names; that setting points the client at a server.
 */
public class NetworkClient {
    public static final String BASE_URL_PROPERTY = "meizu.push.baseUrl";
    private static final String TAG = "NetworkClient";
    private static final int TIMEOUT_MILLIS = 30000;

    public static void initialize() {
        // This sets the process-wide default for every HttpURLConnection, not only for this
        // client's connections.
        HttpURLConnection.setFollowRedirects(true);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    public static RequestBuilder upload(String url) {
        return new RequestBuilder("UPLOAD", url);
    }

    /** Collects the parameters and files of one request. */
    public static class RequestBuilder {
        private final String method;
        private final String url;
        /**
         * Linked maps keep insertion order, which is the order in which parameters appear in the
         * query or multipart body. Putting a key again overwrites its value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        RequestBuilder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * A null map is ignored. Entries merge with those from earlier calls, and later values win
         * on duplicate keys.
         */
        public RequestBuilder params(Map<String, String> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        /**
         * Files are written only for UPLOAD requests; GET and POST ignore them.
         */
        public RequestBuilder file(String key, File file) {
            files.put(key, file);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    /** One built request; execute() runs it on the calling thread. */
    public static class Request {
        private final RequestBuilder builder;

        Request(RequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Does not throw on network or I/O failures. Any Exception comes back as an ErrorResponse
         * with code -1 and the exception message.
         */
        public <T> ApiResponse<T> execute() {
            HttpURLConnection connection = null;
            try {
                // The query is encoded up front for every method. GET and POST use it below, while
                // UPLOAD writes its parameters into the multipart body.
                String query = encode(builder.params);
                String target = resolve(builder.url);
                boolean isGet = "GET".equals(builder.method);
                if (isGet && !query.isEmpty()) {
                    // For example, target api/x?a=1 with parameter b=2 gives api/x?a=1&b=2, and
                    // without an existing query it gives api/x?b=2.
                    target += (target.contains("?") ? "&" : "?") + query;
                }
                connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // UPLOAD is only a tag here, so both POST and UPLOAD go out as an HTTP POST.
                if (!isGet) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if ("UPLOAD".equals(builder.method)) {
                        writeMultipart(connection);
                    } else {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(query.getBytes("UTF-8"));
                        }
                    }
                }
                // getResponseCode sends the request. Only codes 200 to 299 count as success, and
                // only those read the normal input stream.
                int code = connection.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                // For codes outside 2xx the body comes from getErrorStream, which may be null, and
                // read then returns null.
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                if (ok) {
                    // The body string is handed back unchanged under the caller's type T, with no
                    // parsing here, so callers receive a String.
                    @SuppressWarnings("unchecked")
                    T result = (T) body;
                    return new ApiResponse<>(result, null);
                }
                return new ApiResponse<>(null, new ErrorResponse(code, body, connection.getResponseMessage()));
            } catch (Exception e) {
                DebugLogger.e(TAG, "request failed: " + e);
                return new ApiResponse<>(null, new ErrorResponse(-1, null, String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void writeMultipart(HttpURLConnection connection) throws Exception {
            // The current milliseconds make the boundary differ from one request to the next.
            String boundary = "----push" + System.currentTimeMillis();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                // Text fields come first, then files. Each part opens with --boundary and ends
                // with CRLF, and the closing --boundary-- follows the last part.
                for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
                for (Map.Entry<String, File> entry : builder.files.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    // Each file is copied in 8 KB chunks from disk into the request stream.
                    try (InputStream in = new FileInputStream(entry.getValue())) {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
        }
    }

    /**
     * A URL containing :// is used as is. Any other URL is appended to the property value, so base
     * B with push/get gives B followed by push/get. With the property unset, a relative URL stays
     * as given and new URL rejects it, which ends in the -1 error response.
     */
    static String resolve(String url) {
        if (url != null && url.contains("://")) {
            return url;
        }
        String base = System.getProperty(BASE_URL_PROPERTY, "");
        return base + (url == null ? "" : url);
    }

    /**
     * Keys and values are UTF-8 form-encoded and joined with &, and a null value becomes an empty
     * one. For example, {a=x y, b=null} gives a=x+y&b=.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Closes the stream it is given and decodes the whole body as UTF-8. A null stream gives null.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
