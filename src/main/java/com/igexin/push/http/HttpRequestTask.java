/*
 * Sends a RequestData over HTTP with signed headers, checks the reply and reports through the
 * request's callbacks. run stops early for a missing URL or a payload above PushSwitch.maxSizeKb
 * kilobytes, runs a non-empty payload through UrlParser.compress once, then makes up to three
 * attempts through get or post. Both add token, auth, timestamp and signature headers via
 * addHeaders; post then turns the body into the bytes actually sent in transformWithHeaderKey,
 * using a key taken from a request header. verifyResponse, when verification is on, checks
 * response headers, transforms the body with a derived key and compares signatures before anything
 * reaches onResponse. The connection field holds each attempt's connection and is cleared by
 * disconnect.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.alarm.AlarmTask;
import com.igexin.base.core.util.UrlParser;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.PackageFilter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpRequestTask extends AlarmTask {
  /**
   * Same value as HttpPlainTask.TASK_TYPE.
   */
  public static final int TASK_TYPE = -2147483638;

  private static final String EMPTY_STRING = "";

  private static final int MAX_RETRIES = 3;
  private static final int TIMEOUT_MILLIS = 20000;

  /**
   * run overwrites payload with its compressed form, so the caller's RequestData is changed and a
   * second run would compress it again.
   */
  public RequestData request;

  private HttpURLConnection connection;

  public HttpRequestTask(RequestData data) {
    super(0);
    request = data;
  }

  private Result get(String url) {
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();

      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      connection.setRequestMethod(StringDecoder._se_v1(EMPTY_STRING).intern());

      connection.setDoInput(true);

      // A GET is signed over an empty body, because addHeaders replaces null with a zero-length
      // array.
      addHeaders(connection, null);

      byte[] responseData = readResponse(connection);

      if (responseData == null) {
        return new Result(false, null);
      }

      // With verification on, the body is either replaced by the transformed, signature-checked
      // bytes or rejected.
      return verifyResponse(connection, responseData);
    } catch (Throwable throwable) {
      return new Result(false, null);
    } finally {
      disconnect();
    }
  }

  private Result post(String url, byte[] payload) {
    DataOutputStream writer = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();

      connection.setDoInput(true);
      connection.setDoOutput(true);
      connection.setRequestMethod(StringDecoder._se_v1(EMPTY_STRING).intern());

      connection.setUseCaches(false);
      connection.setInstanceFollowRedirects(true);
      connection.setRequestProperty(
          StringDecoder._se_v1(EMPTY_STRING).intern(), StringDecoder._se_v1(EMPTY_STRING).intern());

      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);

      // Must come before transformWithHeaderKey, which reads its key from the request properties
      // set above; the signature covers the compressed payload, not the transformed bytes written
      // below.
      addHeaders(connection, payload);

      byte[] postData = transformWithHeaderKey(payload, connection);

      // A null transform result (key header absent or an error thrown) returns rejected with no
      // data before connecting, and run counts it as a failed attempt.
      if (postData == null) {
        return new Result(true, null);
      } else {
        connection.connect();

        writer = new DataOutputStream(connection.getOutputStream());
        writer.write(postData, 0, postData.length);
        writer.flush();

        byte[] responseData = readResponse(connection);
        if (responseData == null) {
          return new Result(false, null);
        }

        return verifyResponse(connection, responseData);
      }
    } catch (Throwable throwable) {
      // Network or URL errors become a non-rejected Result with null data, which run still treats
      // as a failure.
      return new Result(false, null);
    } finally {
      UrlParser.closeQuietly(writer);
      disconnect();
    }
  }

  /** 加 header 签名 */
  private static void addHeaders(final HttpURLConnection connection, byte[] postData) {
    if (connection == null) {
      return;
    }

    if (postData == null) {
      postData = new byte[0];
    }

    connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    // The token bytes become a String in the platform's default charset.
    String encryptionToken = new String(CryptoHelper.getToken());
    connection.addRequestProperty(StringDecoder._se_v1("").intern(), encryptionToken);

    String authString = CryptoHelper.buildAuthString();
    connection.addRequestProperty(StringDecoder._se_v1("").intern(), authString);

    // The millisecond timestamp is both sent and signed together with the body, so each attempt
    // gets a fresh timestamp and a fresh signature.
    String timestamp = String.valueOf(System.currentTimeMillis());
    String signature = CryptoHelper.digestToBase64(timestamp, postData);
    connection.addRequestProperty(StringDecoder._se_v1("").intern(), timestamp);
    connection.addRequestProperty(StringDecoder._se_v1("").intern(), signature);
  }

  private void deliver(byte[] data) {
    try {
      request.onResponse(data);
    } catch (Exception e) {
    }
  }

  private static byte[] readResponse(final HttpURLConnection connection) {
    InputStream responseStream = null;
    try {
      // getInputStream throws for error statuses, and the catch turns that into null; only a 200
      // reply whose body is fully read yields bytes.
      responseStream = connection.getInputStream();

      ByteArrayOutputStream output = new ByteArrayOutputStream();

      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = responseStream.read(buffer)) != -1) {
          output.write(buffer, 0, read);
        }

        return output.toByteArray();
      }
    } catch (Exception e) {
    } finally {
      UrlParser.closeQuietly(responseStream);
    }
    return null;
  }

  private static byte[] transformWithHeaderKey(byte[] postData, final HttpURLConnection connection) {
    final String keyStr = StringDecoder._se_v1("").intern();
    byte[] ret = null;

    try {
      Map<String, List<String>> props = connection.getRequestProperties();
      // getRequestProperties throws once the connection is connected, which is why post calls this
      // before connect.
      if (props.containsKey(keyStr)) {
        String keyBase64 = connection.getRequestProperty(keyStr);
        if (keyBase64 != null) {
          // The key is digest3 of the header value's bytes, the same derivation verifyResponse
          // applies to its response key header.
          byte[] key = CryptoHelper.digest3(keyBase64.getBytes());
          ret = CryptoHelper.encryptWithSecret(postData, key);
        }
      }
    } catch (Throwable throwable) {
      // Any error is logged and null is returned, so post rejects the attempt.
      LogUtil.print(StringDecoder._se_v1("").intern().concat(String.valueOf(throwable.toString())));
    }
    return ret;
  }

  private Result verifyResponse(final HttpURLConnection connection, byte[] responseData) {
    try {
      // With verification off, the raw 200 body is accepted unchanged.
      if (isVerifyEnabled()) {
        String sentinelStr = connection.getHeaderField(StringDecoder._se_v1("").intern());

        // The sentinel header must equal a fixed decoded value; if it is missing or different the
        // response is rejected and the value is logged.
        if (sentinelStr == null || !sentinelStr.equals(StringDecoder._se_v1("").intern())) {
          LogUtil.print(StringDecoder._se_v1("").intern().concat(String.valueOf(sentinelStr)));
          return new Result(true, null);
        }

        String keyBase64 = connection.getHeaderField(StringDecoder._se_v1("").intern());
        if (keyBase64 == null) {
          LogUtil.print(StringDecoder._se_v1("").intern());
          return new Result(true, null);
        }

        String headerSignature = connection.getHeaderField(StringDecoder._se_v1("").intern());
        if (headerSignature == null) {
          LogUtil.print(StringDecoder._se_v1("").intern());
          return new Result(true, null);
        }

        // The body goes through cipherWithSecret with a key derived from the response key header,
        // then digestToBase64 of that header and the result must exactly equal the signature
        // header for the data to be accepted.
        byte[] key = CryptoHelper.digest3(keyBase64.getBytes());
        byte[] responseText = CryptoHelper.cipherWithSecret(responseData, key);

        String signature = CryptoHelper.digestToBase64(keyBase64, responseText);
        if (signature == null || !signature.equals(headerSignature)) {
          LogUtil.print(StringDecoder._se_v1("").intern());
          return new Result(true, null);

        } else {
          // all green
          return new Result(false, responseText);
        }
      } else {
        return new Result(false, responseData);
      }

    } catch (Throwable throwable) {
      LogUtil.print(StringDecoder._se_v1("").intern().concat(String.valueOf(throwable.toString())));
    }
    // Reached only after an exception in the checks; the response is rejected with no data.
    return new Result(true, null);
  }

  private HttpURLConnection openGetConnection(String url) throws IOException {
    connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(TIMEOUT_MILLIS);
    connection.setReadTimeout(TIMEOUT_MILLIS);
    connection.setRequestMethod(StringDecoder._se_v1(EMPTY_STRING).intern());
    connection.setDoInput(true);

    addHeaders(connection, null);

    return connection;
  }

  private HttpURLConnection openPostConnection(String url, byte[] postData) throws IOException {
    connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setDoInput(true);
    connection.setDoOutput(true);
    connection.setRequestMethod(StringDecoder._se_v1(EMPTY_STRING).intern());
    connection.setUseCaches(false);
    connection.setInstanceFollowRedirects(true);
    connection.setRequestProperty(
        StringDecoder._se_v1(EMPTY_STRING).intern(), StringDecoder._se_v1(EMPTY_STRING).intern());
    connection.setConnectTimeout(TIMEOUT_MILLIS);
    connection.setReadTimeout(TIMEOUT_MILLIS);

    addHeaders(connection, postData);

    return connection;
  }

  private void disconnect() {
    if (connection != null) {
      try {
        connection.disconnect();
        connection = null;
      } catch (Exception e) {
      }
    }
  }

  /**
   * Verification needs both the request's flag and PackageFilter.isClassPresent returning true.
   */
  private boolean isVerifyEnabled() {
    return request.verifyEnabled && PackageFilter.isClassPresent();
  }

  @Override
  public final void run() {
    super.run();

    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    /** 空检测 */
    if (request == null || request.url == null) {
      disconnect();
      LogUtil.log(StringDecoder._se_v1(EMPTY_STRING).intern(), new Object[0]);
      return;
    }

    // The limit in bytes is 1024 times PushSwitch.maxSizeKb, checked before compression; with
    // maxSizeKb 64, 65536 bytes pass and 65537 end the task with only a log line and no onError.
    if ((request.payload != null) && (request.payload.length > (1024 * PushSwitch.maxSizeKb))) {
      disconnect();
      LogUtil.log(StringDecoder._se_v1(EMPTY_STRING).intern(), new Object[0]);
      return;
    }

    // An empty array is left uncompressed and still goes through post, since only null selects
    // get.
    if (request.payload != null && request.payload.length > 0) {
      request.payload = UrlParser.compress(request.payload);
    }

    for (int retry = 0; retry < MAX_RETRIES; retry++) {
      Result result;
      if (request.payload == null) {
        result = get(request.url);
      } else {
        result = post(request.url, request.payload);
      }

      // Both fields are checked: a rejected result or one without data counts as a failed attempt.
      if (!result.rejected && result.data != null) {
        try {
          deliver(result.data);
        } catch (Exception e) {
        }
        break;
      }

      /* at last, invoke onError */
      if ((retry == (MAX_RETRIES - 1))) {
        request.onError(new Exception(StringDecoder._se_v1("").intern()));
      }
    }
  }

  @Override
  public final int getType() {
    return TASK_TYPE;
  }

  @Override
  public final void stop() {
    // Closes only the current attempt's connection; the retry loop in run keeps going.
    disconnect();
  }

  @Override
  public final void onFinish() {}

  /**
   * One attempt's outcome; data is non-null only when rejected is false.
   */
  public final class Result {
    /** The request body could not be made or the response failed its signature check. */
    public boolean rejected;
    public byte[] data;

    public Result(boolean rejected, byte[] data) {
      this.rejected = rejected;
      this.data = data;
    }
  }
}
