/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a byte array.
 * Every request path calls openConnection for a configured connection and, where a body is sent,
 * writes it to the output stream before readResponse reads the reply. Body bytes come from raw
 * data (postData, sendBytes), from a URL-encoded form (postFormBytes via buildQueryString), or
 * from a multipart body (postMultipartBody). In requestBytes and fetchBytes the encoded parameters
 * go into the URL through createConnection and buildUrl instead. The class holds only constants
 * and keeps no state between calls.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求类
 */
public class HttpUtils {

    private static final String requestMethod = "GET";

    public static final String headerPrefix = "";

    public static final String headerSuffix = "";

    /**
     * Default of 30,000 ms applied to both connect and read timeouts in openConnection; every
     * caller in this class replaces it with its own values afterwards.
     */
    private static final int timeoutMillis = 30 * 1000;

    private static final String emptyText = "";

    private static final String fieldSeparator = "";

    /**
     * post请求，将数据放到"write"中进行发送。
     *
     * @param url  url参数构造完毕的URL
     * @param data 请求链接body中的数据
     * @return 网络请求结果数据
     */
    public static byte[] postData(String url, byte[] data) {
        // Uses 10,000 ms for both the connect and read timeouts. Any IOException, checked or not,
        // reaches the caller unchanged through sneakyThrow, so callers receive it without this
        // method declaring it.
        try {
            return sendBytes(url, StringDecoder._se_v1("").intern(), data, 10000, 10000);
        } catch (IOException e) {
            // sneakyThrow throws by itself, so this throw never runs; its only purpose is to tell
            // the compiler that the method cannot fall through.
            throw sneakyThrow(e);
        }
    }

    /**
     * 发送请求
     */
    private static byte[] sendBytes(String url, String contentType, byte[] data, int connectTimeout, int readTimeout)
            throws IOException {
        // The stream is closed before the connection is disconnected, and both steps run in
        // finally, so an exception from the write or the read still releases them.
        URL realUrl = null;
        HttpURLConnection urlConn = null;
        OutputStream out = null;
        try {
            realUrl = new URL(url);
            urlConn = openConnection(realUrl, StringDecoder._se_v1("").intern(), contentType);
            // These calls replace the 30-second defaults that openConnection has just set.
            urlConn.setConnectTimeout(connectTimeout);
            urlConn.setReadTimeout(readTimeout);
            // getOutputStream connects the request, so the whole body has to be written before
            // readResponse asks for the reply.
            out = urlConn.getOutputStream();
            out.write(data);
            return readResponse(urlConn);
        } finally {
            if (out != null) out.close();
            if (urlConn != null) urlConn.disconnect();
        }
    }

    /**
     * 以表单提交的方式发送post请求
     *
     * @param url            链接
     * @param param          发送的数据
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取超时时间
     * @return 结果数据
     */
    private static byte[] postForm(String url, Map<String, String> param, int connectTimeout, int readTimeout)
            throws IOException {
        // Supplies the default charset that postFormBytes adds to the content type and uses to
        // encode the form.
        return postFormBytes(url, param, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * 请求数据
     *
     * @param url            请求URL
     * @param params         参数map
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取超时时间
     * @param charset        编码设置
     * @return 返回的数据
     */
    private static byte[] requestBytes(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset)
            throws IOException {
        // The parameters go into the URL query and nothing is written to the body, unlike
        // postFormBytes, which sends them as the body.
        HttpURLConnection urlConn = createConnection(url, params, connectTimeout, readTimeout, charset);
        try {
            return readResponse(urlConn);
        } finally {
            if (urlConn != null) urlConn.disconnect();
        }
    }

    /**
     * 发送post form表单
     *
     * @param url            链接地址
     * @param params         数据参数
     * @param charset        数据编码
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取超时时间
     * @return 返回的数据
     */
    private static byte[] postFormBytes(String url, Map<String, String> params,
                                        String charset, int connectTimeout, int readTimeout) throws IOException {
        // The charset is appended to a fixed content-type prefix; the same charset encodes the
        // query bytes below, so the header matches the body.
        String contentType = StringDecoder._se_v1("").intern() + charset;
        String query = buildQueryString(params, charset);
        byte[] buffer = null;
        // buildQueryString returns null for a null or empty map, and then an empty body is sent.
        // If every entry is skipped it returns an empty string, which also encodes to zero bytes.
        if (query != null) {
            buffer = query.getBytes(charset);
        } else {
            buffer = new byte[0];
        }
        return sendBytes(url, contentType, buffer, connectTimeout, readTimeout);
    }

    /**
     * 以混合的方式发送post请求
     *
     * @param url            链接
     * @param params         参数
     * @param listParams     二进制数据
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取超时时间
     * @return 返回的数据
     * @throws IOException
     */
    private static byte[] postMultipart(String url, Map<String, String> params,
                                        Map<String, FileData> listParams, int connectTimeout, int readTimeout) throws IOException {
        // When there are no file parts, a multipart body is not built and the text parameters go
        // out as an ordinary URL-encoded form.
        if (listParams == null || listParams.isEmpty()) {
            return postFormBytes(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        }
        return postMultipartBody(url, params, listParams, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    private static byte[] postMultipartBody(String url, Map<String, String> params,
                                            Map<String, FileData> datas, String charset, int connectTimeout, int readTimeout)
            throws IOException {
        HttpURLConnection urlConn = null;
        OutputStream out = null;
        // The boundary is the current time in milliseconds written as decimal digits. It goes into
        // the content-type header and also into every part separator and the closing marker.
        String boundary = "" + System.currentTimeMillis();
        try {
            String contentType = new StringBuilder(
                    StringDecoder._se_v1("").intern()).append(charset).append(StringDecoder._se_v1("").intern())
                    .append(boundary).toString();
            urlConn = openConnection(new URL(url), StringDecoder._se_v1("").intern(), contentType);
            urlConn.setConnectTimeout(connectTimeout);
            urlConn.setReadTimeout(readTimeout);
            out = urlConn.getOutputStream();
            // These same separator bytes are written before each text part and each file part.
            byte[] entryBoundaryBytes = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(boundary).append(StringDecoder._se_v1("").intern()).toString()
                    .getBytes(charset);
            Set<Map.Entry<String, String>> textEntrySet = params.entrySet();
            // All text parts are written first, in the map's iteration order, and the file parts
            // follow them.
            for (Map.Entry<String, String> textEntry : textEntrySet) {
                byte[] textBytes = (StringDecoder._se_v1("").intern() + textEntry.getKey()
                        + StringDecoder._se_v1("").intern() + textEntry.getValue()).getBytes(charset);
                out.write(entryBoundaryBytes);
                out.write(textBytes);
            }
            Set<Map.Entry<String, FileData>> fileEntrySet = datas.entrySet();
            for (Map.Entry<String, FileData> fileEntry : fileEntrySet) {
                FileData fileData = fileEntry.getValue();
                // When no name is set and the file exists, the file's own name is used. This
                // writes the name back into the caller's FileData object.
                if (fileData.name == null && fileData.file != null && fileData.file.exists()) {
                    fileData.name = fileData.file.getName();
                }
                String filename = fileData.name;
                if (fileData.mimeType == null) {
                    // The content is read here to detect its type and read again further down to
                    // be written, so readBytes runs twice for each part whose mimeType is null.
                    byte[] data = fileData.readBytes();
                    String photoType = null;
                    // 根据文件头字节判断图片类型
                    if (data != null) {
                        // Every check below reads indices up to 9, so content shorter than 10
                        // bytes gets no type, and the default mime type is used for it. For
                        // example, content starting with 'G','I','F' matches the first branch,
                        // while 'P','N','G' is expected at indices 1 to 3.
                        if (data.length < 10) {
                            photoType = null;
                        } else if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
                            photoType = StringDecoder._se_v1("").intern();
                        } else if (data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
                            photoType = StringDecoder._se_v1("").intern();
                        } else if (data[6] == 'J' && data[7] == 'F' && data[8] == 'I' && data[9] == 'F') {
                            photoType = StringDecoder._se_v1("").intern();
                        } else if (data[0] == 'B' && data[1] == 'M') {
                            photoType = StringDecoder._se_v1("").intern();
                        } else {
                            photoType = null;
                        }
                    }
                    // The chained conditions map each of the four detected types to a mime type,
                    // and any other value, null included, gets the final default. The result is
                    // stored on fileData, so later requests with the same object skip the
                    // detection.
                    fileData.mimeType = StringDecoder._se_v1("").intern().equals(photoType)
                            ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern().equals(photoType)
                            ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern().equals(photoType)
                            ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern().equals(photoType)
                            ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
                }
                String mimeType = fileData.mimeType;
                // When filename is null or empty, a fixed default name goes into the part header
                // instead.
                String fileHeaderStr = new StringBuilder().append(StringDecoder._se_v1("").intern())
                        .append(StringDecoder._se_v1("").intern())
                        .append(StringDecoder._se_v1("").intern())
                        .append(TextUtils.isEmpty(filename) ? StringDecoder._se_v1("").intern() : filename)
                        .append(StringDecoder._se_v1("").intern()).append(mimeType).append(StringDecoder._se_v1("").intern())
                        .toString();
                byte[] headerBytes = fileHeaderStr.getBytes(charset);
                out.write(entryBoundaryBytes);
                out.write(headerBytes);
                byte[] data = fileData.readBytes();
                // A null result from readBytes writes the header and no content for that part.
                if (data != null) {
                    out.write(data);
                }
            }
            // Closing marker built from the same boundary; it is written once, after the last part
            // and before the response is read.
            byte[] endBoundaryBytes = new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(boundary).append(StringDecoder._se_v1("").intern()).toString()
                    .getBytes(charset);
            out.write(endBoundaryBytes);
            return readResponse(urlConn);
        } finally {
            if (out != null) out.close();
            if (urlConn != null) urlConn.disconnect();
        }
    }

    /**
     * 读取网络返回数据到byte数组中
     */
    private static byte[] readResponse(HttpURLConnection urlConn) throws IOException {

        // A non-null error stream means the server answered with an error status that has a body.
        // That body is returned as if it were a normal response, encoded with the platform default
        // charset.
        if (urlConn.getErrorStream() == null) {
            return readBytes(urlConn.getInputStream());
        } else {
            return readErrorResponse(urlConn).getBytes();
        }
    }

    private static String readErrorResponse(HttpURLConnection urlConn) throws IOException {
        // The error text is decoded with the charset named in the response content type, or with
        // the default from parseCharset when none is named.
        String charset = parseCharset(urlConn.getContentType());
        String text = readString(urlConn.getErrorStream(), charset);
        // An error body that is empty is turned into an IOException that carries the status code
        // and the status message.
        if (TextUtils.isEmpty(text)) {
            throw new IOException(urlConn.getResponseCode() + StringDecoder._se_v1("").intern() + urlConn.getResponseMessage());
        }

        return text;
    }

    private static HttpURLConnection createConnection(String url, Map<String, String> params,
                                                      int connectTimeout, int readTimeout, String charset) throws IOException {
        // The charset URL-encodes the parameter values and is also appended to the content-type
        // header, while the query itself is placed in the URL by buildUrl.
        String queryString = buildQueryString(params, charset);
        String contentType = StringDecoder._se_v1("").intern() + charset;
        HttpURLConnection urlConn = openConnection(buildUrl(url, queryString), StringDecoder._se_v1("").intern(), contentType);
        urlConn.setConnectTimeout(connectTimeout);
        urlConn.setReadTimeout(readTimeout);
        return urlConn;
    }

    /**
     * 以默认编码请求数据
     */
    private static byte[] getForm(String url, Map<String, String> params, int connectTimeout, int readTimeout)
            throws IOException {
        // Same request as fetchBytes: both pass a fixed default charset on to createConnection.
        return requestBytes(url, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
    }

    /**
     * 以默认编码建立连接并读取返回数据
     */
    private static byte[] fetchBytes(String url, Map<String, String> params, int connectTimeout, int readTimeout)
            throws IOException {
        HttpURLConnection urlConn = createConnection(url, params, connectTimeout, readTimeout,
                StringDecoder._se_v1("").intern());
        try {
            return readResponse(urlConn);
        } finally {
            if (urlConn != null) urlConn.disconnect();
        }
    }

    private static String readString(InputStream is, String charset) throws IOException {
        try {
            // Reads in 256-char chunks until read returns -1. The finally block closes only the
            // underlying stream that was passed in.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            StringWriter writer = new StringWriter();
            char[] chars = new char[256];
            int count = 0;
            while ((count = reader.read(chars)) > 0) {
                writer.write(chars, 0, count);
            }
            return writer.toString();
        } finally {
            if (is != null) is.close();
        }
    }

    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {

            // Takes the first parameter with the expected prefix and returns its trimmed value. If
            // that value is missing or empty, the loop still stops at that parameter, and the
            // default below is returned instead of checking later parameters.
            String[] params = contentType.split(StringDecoder._se_v1("").intern());
            for (String param : params) {
                param = param.trim();
                if (param.startsWith(StringDecoder._se_v1("").intern())) {
                    // The limit of 2 keeps any further separators inside the value and stops them
                    // from splitting it again.
                    String[] pair = param.split(StringDecoder._se_v1("").intern(), 2);
                    if (pair.length == 2) {
                        if (!TextUtils.isEmpty(pair[1])) {
                            return pair[1].trim();
                        }
                    }
                    break;
                }
            }
        }

        return StringDecoder._se_v1("").intern();
    }

    private static String buildQueryString(Map<String, String> params, String charset)
            throws UnsupportedEncodingException {
        // Returns null, not an empty string, when there are no parameters. Callers and buildUrl
        // treat null and empty alike through TextUtils.isEmpty.
        if (params == null || params.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(charset)) {
            charset = StringDecoder._se_v1("").intern();
        }

        StringBuilder query = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        boolean hasParam = false;

        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();
            // Entries whose name or value is null or empty are skipped. Only the value is
            // URL-encoded, and the name is added as given. For example, with three entries whose
            // middle value is empty, two pairs are joined by a single separator.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                // hasParam makes sure the separator appears only between kept pairs, never before
                // the first one.
                if (hasParam) {
                    query.append(StringDecoder._se_v1("").intern());
                } else {
                    hasParam = true;
                }

                query.append(name).append(StringDecoder._se_v1("").intern())
                        .append(URLEncoder.encode(value, charset));
            }
        }

        return query.toString();
    }

    private static HttpURLConnection openConnection(URL url, String method, String contentType) throws IOException {

        HttpURLConnection conn = null;
        {
            try {
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                throw e;
            }
        }
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // These defaults are overridden by every caller in this class right after this method
        // returns.
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);
        // URL.getPort returns -1 when the URL has no explicit port, and that value is appended
        // here without change.
        String host = url.getHost() + StringDecoder._se_v1("").intern() + url.getPort();
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), host);
        return conn;
    }

    private static URL buildUrlWithParams(String baseUrl, Map<String, String> params, String charset)
            throws IOException {
        // Builds the query with buildQueryString and hands it to buildUrl, which leaves the base
        // URL as it is when the query is null or empty.
        String query = buildQueryString(params, charset);
        URL url = null;
        {
            url = buildUrl(baseUrl, query);
        }

        return url;
    }

    private static URL buildUrl(String baseUrl, String query) throws IOException {
        URL url = null;
        {
            try {
                // The base URL is parsed first, so a malformed address fails before any query is
                // added to it.
                url = new URL(baseUrl);
            } catch (IOException e) {
                throw e;
            }

            if (TextUtils.isEmpty(query)) {
                return url;
            }

            // The joining string depends on whether the base URL already has a query. When the
            // base already ends with that string, the query is appended right after it so the
            // joiner is not repeated.
            if (TextUtils.isEmpty(url.getQuery())) {
                if (!baseUrl.endsWith(StringDecoder._se_v1("").intern())) {
                    baseUrl = new StringBuilder(baseUrl).append(StringDecoder._se_v1("").intern()).append(query).toString();
                } else {
                    baseUrl = new StringBuilder(baseUrl).append(query).toString();
                }
            } else {
                if (!baseUrl.endsWith(StringDecoder._se_v1("").intern())) {
                    baseUrl = new StringBuilder(baseUrl).append(StringDecoder._se_v1("").intern()).append(query).toString();
                } else {
                    baseUrl = new StringBuilder(baseUrl).append(query).toString();
                }
            }

            try {
                // The combined string is parsed again, so an invalid result from appending the
                // query also fails as an IOException.
                url = new URL(baseUrl);
            } catch (IOException e) {
                throw e;
            }
            return url;
        }

    }

    /**
     * 从输入流中读取byte数组。
     */
    private static byte[] readBytes(InputStream is) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(is);
            // Copies the stream in 1 KB chunks until read returns -1. Any exception thrown while
            // closing is ignored, so a read error is not replaced by a close error.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            for (int len = -1; (len = in.read(buffer)) != -1; ) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static byte[] encodeBodyPart(String name, String value, String charset) throws UnsupportedEncodingException {
        // Builds the bytes of a text part from fixed fragments around the name and the value,
        // using the given charset.
        String entry = StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern() + value;
        return entry.getBytes(charset);
    }

    private static byte[] encodeMultipartPart(String name, String fileName, String charset) throws UnsupportedEncodingException {
        // An empty name is replaced by a fixed default, and fileName is added in the position
        // where postMultipartBody puts the mime type.
        String fileHeaderStr = new StringBuilder()
                .append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(TextUtils.isEmpty(name) ? StringDecoder._se_v1("").intern() : name)
                .append(StringDecoder._se_v1("").intern()).append(fileName).append(StringDecoder._se_v1("").intern())
                .toString();
        return fileHeaderStr.getBytes(charset);
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast to T is not checked at runtime and the checked
        // exception is thrown as it is. The RuntimeException return type only lets callers write
        // throw in front of the call.
        throw (T) thrown;
    }

}
