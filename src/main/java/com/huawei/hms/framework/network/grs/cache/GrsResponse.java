/*
 * Holds the outcome of one GRS HTTP request, which is either a status code with headers and body
 * or the exception that stopped it. The status constructor parses immediately: headers first
 * (cache lifetime on 200, retry wait on 503), then the JSON body, which fills resultCode,
 * errorCode, errorDesc, responseBody and extraInfo. The exception constructor leaves the defaults
 * (httpCode 0, resultCode 2, errorCode 9001), so isSuccess is false for it. Cache key, url, update
 * time, retry count and expire millis are never set here and are only filled through the public
 * setters.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsResponse {

    private static final String TAG = "";

    private Map<String, List<String>> responseHeaders;

    private byte[] responseData;

    private Exception exception;

    private long requestTime;

    /**
     * Default kept unless a parsed failure body carries its own error code.
     */
    private int errorCode = 9001;

    /**
     * The value 2 marks a failed result; isSuccess checks for it.
     */
    private int resultCode = 2;

    private String errorDesc = "";

    private String responseBody;

    private String extraInfo = "";

    private String cacheKey;

    /**
     * Milliseconds to wait, set only for a 503 response.
     */
    private long cacheDuration = 0;

    /**
     * Absolute epoch milliseconds as a string, set only for a 200 response.
     */
    private String expiryTime = "";

    private long expireTimeMillis;

    private long updateTime;

    private int httpCode = 0;

    private int retryCount;

    private String url;

    public GrsResponse(int httpCode, Map<String, List<String>> headers, byte[] body, long requestTime) {
        this.httpCode = httpCode;
        this.responseHeaders = headers;
        // ByteBuffer.wrap(...).array() returns the backing array itself, so this is the caller's
        // array, not a copy; a null body throws here.
        this.responseData = ByteBuffer.wrap(body).array();
        this.requestTime = requestTime;
        parseResponse();
    }

    public GrsResponse(Exception exception, long requestTime) {
        this.exception = exception;
        this.requestTime = requestTime;
    }

    /**
     * Derives the cache lifetime in seconds, either from a number inside one header or from the
     * difference between two date headers, then clamps it and stores it as an absolute expiry.
     */
    private void parseCacheControl(Map<String, String> map) {
        long j = 0;
        if (map == null || map.size() <= 0) {
            Logger.w(TAG, StringDecoder.decode("").intern());
            return;
        }
        String intern = StringDecoder.decode("").intern();
        if (map.containsKey(intern)) {
            String str = map.get(intern);
            if (!TextUtils.isEmpty(str) && str.contains(StringDecoder.decode("").intern())) {
                try {
                    // The number is read from 8 characters past the start of the marker to the end
                    // of the string; any trailing text makes parseLong throw and leaves j at 0,
                    // which falls back to the default.
                    long parseLong = Long.parseLong(str.substring(
                            str.indexOf(StringDecoder.decode("").intern()) + 8));
                    Logger.v(TAG, StringDecoder.decode("").intern(), Long.valueOf(parseLong));
                    j = parseLong;
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringDecoder.decode("").intern(), e);
                }
            }
        } else {
            String intern2 = StringDecoder.decode("").intern();
            if (map.containsKey(intern2)) {
                String str2 = map.get(intern2);
                Logger.v(TAG, StringDecoder.decode("").intern(), str2);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode("").intern(), Locale.ROOT);
                String intern3 = StringDecoder.decode("").intern();
                String str3 = map.containsKey(intern3) ? map.get(intern3) : null;
                try {
                    Date parse = simpleDateFormat.parse(str2);
                    // For example, an expiry date 3600 s after the reference date gives j = 3600;
                    // when the reference header is missing or empty, the current time is used
                    // instead.
                    j = (parse.getTime()
                            - (TextUtils.isEmpty(str3) ? new Date() : simpleDateFormat.parse(str3)).getTime())
                            / 1000;
                } catch (ParseException e2) {
                    Logger.w(TAG, StringDecoder.decode("").intern(), e2);
                }
            } else {
                Logger.i(TAG, StringDecoder.decode("").intern());
                j = 0;
            }
        }
        // fall back to one day when the lifetime is missing or longer than thirty days
        if (j <= 0 || j > 2592000) {
            j = 86400;
        }
        // For example, j = 3600 becomes 3,600,000 ms, which is added to the current time.
        long j2 = j * 1000;
        Logger.v(TAG, StringDecoder.decode("").intern(), Long.valueOf(j2));
        setExpiryTime(String.valueOf(j2 + System.currentTimeMillis()));
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpiryTime(String str) {
        this.expiryTime = str;
    }

    /**
     * Reads a wait time in seconds from one header and stores it as milliseconds; a missing or
     * unparsable value gives 0.
     */
    private void parseMaxAge(Map<String, String> map) {
        long j = 0;
        if (map == null || map.size() <= 0) {
            Logger.w(TAG, StringDecoder.decode("").intern());
            return;
        }
        String intern = StringDecoder.decode("").intern();
        if (map.containsKey(intern)) {
            String str = map.get(intern);
            if (!TextUtils.isEmpty(str)) {
                try {
                    j = Long.parseLong(str);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, StringDecoder.decode("").intern(), e);
                }
            }
        }
        long j2 = 1000 * j;
        Logger.v(TAG, StringDecoder.decode("").intern(), Long.valueOf(j2));
        setCacheDuration(j2);
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setCacheDuration(long j) {
        this.cacheDuration = j;
    }

    private void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    private void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    private void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Outside HTTP 200 the body is not read and the result is marked as failed.
     */
    private void parseResponseJson() {
        String errorDescKey = StringDecoder.decode("").intern();
        String extraInfoKey = StringDecoder.decode("").intern();
        String errorCodeKey = StringDecoder.decode("").intern();
        String codeKey = StringDecoder.decode("").intern();
        if (!isHttpOk()) {
            Logger.i(TAG, StringDecoder.decode("").intern());
            setResultCode(2);
            return;
        }
        try {
            String body = StringUtils.byte2Str(this.responseData);
            JSONObject json = new JSONObject(body);
            // If neither code key is present, code stays -1, which the check below treats as a
            // failure.
            int code = -1;
            if (json.has(codeKey)) {
                code = json.getInt(codeKey);
            } else {
                String fallbackCodeKey = StringDecoder.decode("").intern();
                if (json.has(fallbackCodeKey)) {
                    code = json.getInt(fallbackCodeKey);
                    codeKey = fallbackCodeKey;
                } else {
                    Logger.e(TAG, StringDecoder.decode("").intern());
                }
            }
            setResultCode(code);
            String servicesKey = StringDecoder.decode("").intern();
            // The services key is only considered when code is 0, and it is found by substring
            // search on the raw body, so a match inside a value also passes; getJSONObject below
            // then throws, and the catch marks the result as failed.
            boolean hasServices = code != 0 ? false : body.contains(servicesKey);
            // Two paths succeed: code 1, or code 0 with services. Anything else records the body's
            // error code and description, using defaults when they are absent.
            if (code != 1 && !hasServices) {
                setResultCode(2);
                setErrorCode(json.has(errorCodeKey) ? json.getInt(errorCodeKey) : 9001);
                setErrorDesc(json.has(errorDescKey) ? json.getString(errorDescKey) : "");
                return;
            }
            // With code 1 and no services object, this throws JSONException and the result falls
            // back to 2.
            setResponseBody(json.getJSONObject(servicesKey).toString());
            if (hasServices) {
                setExtraInfo(json.has(extraInfoKey) ? json.getString(extraInfoKey) : "");
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecoder.decode("").intern(), e);
            setResultCode(2);
        }
    }

    /**
     * Only 200 and 503 responses have their headers read; both checks come from httpCode, so at
     * most one parser runs.
     */
    private void parseHeaders() {
        if (!isHttpOk() && !isServiceUnavailable()) {
            return;
        }
        Map<String, String> flattenHeaders = flattenHeaders();
        if (isHttpOk()) {
            parseCacheControl(flattenHeaders);
        }
        if (isServiceUnavailable()) {
            parseMaxAge(flattenHeaders);
        }
    }

    /**
     * Keeps only the first value of each header; an empty value list would throw. Lookups in the
     * result are exact-case HashMap lookups.
     */
    private Map<String, String> flattenHeaders() {
        HashMap hashMap = new HashMap(16);
        if (this.responseHeaders != null && this.responseHeaders.size() > 0) {
            for (Map.Entry<String, List<String>> entry : this.responseHeaders.entrySet()) {
                hashMap.put(entry.getKey(), entry.getValue().get(0));
            }
            return hashMap;
        }
        Logger.v(TAG, StringDecoder.decode("").intern());
        return hashMap;
    }

    /**
     * Header parsing and body parsing write separate fields, so each reads only httpCode and its
     * own input.
     */
    private void parseResponse() {
        parseHeaders();
        parseResponseJson();
    }

    public String getExpiryTime() {
        return this.expiryTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public void setExpireTimeMillis(long j) {
        this.expireTimeMillis = j;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public Exception getException() {
        return this.exception;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public long getExpireTimeMillis() {
        return this.expireTimeMillis;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public long getCacheDuration() {
        return this.cacheDuration;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public boolean isServiceUnavailable() {
        return this.httpCode == 503;
    }

    /** Whether the server answered with addresses. */
    public boolean isSuccess() {
        // After parsing, resultCode is not 2 only for code 1, or code 0 with a services object, so
        // this means the body held a usable services object.
        return isHttpOk() && this.resultCode != 2;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResultDescription() {
        return this.errorDesc;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public boolean isHttpOk() {
        return this.httpCode == 200;
    }
}
