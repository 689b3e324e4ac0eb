/*
 * Sends one HTTP request for a RequestData on a background-priority thread and hands the reply
 * body to the request's callbacks. run picks get when the payload is null and post otherwise,
 * making up to three attempts. Each attempt stores its HttpURLConnection in the shared connection
 * field, which disconnect (also reached through stop) closes and clears. An attempt succeeds only
 * when the status is 200 and the body was read; that body goes to onResponse and ends the loop,
 * and after a third failed attempt onError is called once. The payload is passed through
 * PrefsReader.encode before sending, with no signing or response check.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.alarm.AlarmTask;
import com.igexin.base.core.util.UrlParser;
import com.igexin.base.util.PrefsReader;
import com.igexin.push.util.PackageFilter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 执行请求的任务.
 */
public final class HttpPlainTask extends AlarmTask {
  /**
   * Same value as HttpRequestTask.TASK_TYPE, so getType reports both task classes as one type.
   */
  public static final int TASK_TYPE = -2147483638;

  private static final String EMPTY_STRING = "";
  private static final int MAX_RETRIES = 3;
  /**
   * Used for both the connect and the read timeout of every attempt.
   */
  private static final int TIMEOUT_MILLIS = 20000;

  /**
   * The request which is being processed
   */
  public RequestData request;

  /**
   * The current connection
   */
  private HttpURLConnection connection;

  private HttpPlainTask(RequestData data) {
    super(0);
    request = data;
  }

  /** POST 请求 */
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

      // run only calls post with a non-null payload; a null one here returns data null before
      // connecting, which run would count as a failed attempt.
      byte[] postData = null;
      if (payload != null) {
        postData = PrefsReader.encode(payload);
      } else {
        return new Result(true, null);
      }

      connection.connect();

      // The encoded bytes from PrefsReader.encode are the body sent; the raw payload itself is not
      // written.
      writer = new DataOutputStream(connection.getOutputStream());
      writer.write(postData, 0, postData.length);
      writer.flush();

      byte[] responseData = readResponse(connection);

      if (responseData == null) {
        return new Result(false, null);
      }

      return wrapResult(responseData);
    } catch (Throwable e) {
      // Any exception, from a bad URL, the encoder or the network, becomes data null, so run goes
      // on to the next attempt.
      return new Result(false, null);
    } finally {
      // Runs on every path, including the early return, so each attempt ends by closing its
      // connection.
      UrlParser.closeQuietly(writer);
      disconnect();
    }
  }

  /**
   * Exceptions from onResponse are swallowed so a failing callback neither triggers a retry nor
   * reaches onError.
   */
  private void deliver(byte[] data) {
    try {
      request.onResponse(data);
    } catch (Exception e) {
    }
  }

  /**
   * Reads the body of a 200 response from the connection provided, and returns it as a byte array;
   * returns null otherwise.
   */
  private static byte[] readResponse(final HttpURLConnection connection) {
    InputStream responseStream = null;
    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();

      // Only status 200 yields a body; for any other code the error stream is opened only to be
      // closed in finally, and null is returned.
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        responseStream = connection.getInputStream();

        int read;
        byte[] buffer = new byte[1024];
        // Reads at most 1024 bytes per call until -1; a 2500-byte body takes at least three reads,
        // for example 1024, 1024 and 452.
        while ((read = responseStream.read(buffer)) != -1) {
          output.write(buffer, 0, read);
        }
        return output.toByteArray();
      } else {
        responseStream = connection.getErrorStream();
      }

    } catch (Exception e) {
    } finally {
      UrlParser.closeQuietly(responseStream);
    }
    return null;
  }

  /** Wraps response data in {@link Result} class. */
  private Result wrapResult(byte[] data) {
    try {
      return new Result(false, data);
    } catch (Throwable throwable) {
      LogUtil.print(StringDecoder._se_v1("").intern().concat(String.valueOf(throwable.toString())));
    }
    return new Result(true, null);
  }

  private HttpURLConnection openPostConnection(String url) throws IOException {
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

    return connection;
  }

  private HttpURLConnection openGetConnection(String url) throws IOException {
    connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(TIMEOUT_MILLIS);
    connection.setReadTimeout(TIMEOUT_MILLIS);
    connection.setRequestMethod(StringDecoder._se_v1(EMPTY_STRING).intern());
    connection.setDoInput(true);

    return connection;
  }

  /** GET 请求 */
  private Result get(String url) {
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();

      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      connection.setRequestMethod(StringDecoder._se_v1(EMPTY_STRING).intern());

      connection.setDoInput(true);

      byte[] responseData = readResponse(connection);

      if (responseData == null) {
        return new Result(false, null);
      }

      return wrapResult(responseData);
    } catch (Throwable throwable) {
      return new Result(false, null);
    } finally {
      disconnect();
    }
  }

  /**
   * Disconnects the connection.
   */
  private void disconnect() {
    // A second call finds the field null and does nothing; if disconnect throws, the field keeps
    // its old value.
    if (connection != null) {
      try {
        connection.disconnect();
        connection = null;
      } catch (Exception e) {
      }
    }
  }

  private boolean isVerifyEnabled() {
    return request.verifyEnabled && PackageFilter.isClassPresent();
  }

  @Override
  public final void run() {
    super.run();

    // Lowers this thread's priority for the blocking network work below.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    // With no request or no URL nothing is sent and neither callback runs; only a log line is
    // written.
    if (request == null || request.url == null) {
      disconnect();
      LogUtil.log(StringDecoder._se_v1(EMPTY_STRING).intern(), new Object[0]);
      return;
    }

    // Each attempt opens a new connection, and attempts follow one another with no delay.
    for (int retry = 0; retry < MAX_RETRIES; retry++) {
      byte[] reply;
      Result result;
      if (request.payload == null) {
        result = get(request.url);
      } else {
        result = post(request.url, request.payload);
      }

      reply = result.data;

      // Only the data field decides success here; the rejected flag is not read, so any Result
      // with null data counts as a failure.
      if (reply != null) {
        try {
          deliver(reply);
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
    // Only closes the current attempt's connection; it does not end the retry loop in run.
    disconnect();
  }

  @Override
  public final void onFinish() {}

  /**
   * Outcome of one attempt; data holds the 200 body or null.
   */
  public final class Result {
    public boolean rejected;
    public byte[] data;

    public Result(boolean rejected, byte[] data) {
      this.rejected = rejected;
      this.data = data;
    }
  }
}
