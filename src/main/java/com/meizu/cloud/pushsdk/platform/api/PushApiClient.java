/*
 * Builds a client for a push service's HTTP API: the constructor joins a base address with fixed
 * paths to make one URL per endpoint, and switches to a second base address when MzSystemUtils
 * reports an overseas device. Each request method follows the same path: it puts the app id and
 * call-specific values into an insertion-ordered map, signs that map with a secret through
 * RequestSigner, copies it and appends the signature, logs the copy, and sends it through
 * NetworkClient. The method then returns what execute() yields. The URL fields are written only in
 * the constructor.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.networking.common.ApiResponse;
import com.meizu.cloud.pushsdk.platform.RequestSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushApiClient {
  private String signedUrl;
  private String signedGetUrl;
  private String spareUrl;
  private String signedPostUrl;
  private String countAndFlagUrl;
  private String flagUrl;
  private String threeParamsUrl;
  private String threeParamsGetUrl;
  private String signedDeleteUrl;
  private String signedQueryUrl;
  private String fourParamsPostUrl;
  private String threeParamsDeleteUrl;
  private String secondSpareUrl;
  private String thirdSpareUrl;
  /**
   * Set when the field is declared, so it is ready before the constructor body builds URLs from
   * it; the overseas branch may replace it.
   */
  private String url = StringDecoder.decode("").intern();

  /**
   * The context argument is not read here.
   */
  public PushApiClient(final Context context) {
    // Each path is kept in a local variable so the overseas branch can join the same path to a
    // different base without decoding it again.
    String signedPath = StringDecoder.decode("").intern();
    signedUrl = url + signedPath;
    String signedGetPath = StringDecoder.decode("").intern();
    signedGetUrl = url + signedGetPath;
    String sparePath = StringDecoder.decode("").intern();
    spareUrl = url + sparePath;
    String signedPostPath = StringDecoder.decode("").intern();
    signedPostUrl = url + signedPostPath;
    String countAndFlagPath = StringDecoder.decode("").intern();
    countAndFlagUrl = url + countAndFlagPath;
    String flagPath = StringDecoder.decode("").intern();
    flagUrl = url + flagPath;
    String threeParamsPath = StringDecoder.decode("").intern();
    threeParamsUrl = url + threeParamsPath;
    String threeParamsGetPath = StringDecoder.decode("").intern();
    threeParamsGetUrl = url + threeParamsGetPath;
    String signedDeletePath = StringDecoder.decode("").intern();
    signedDeleteUrl = url + signedDeletePath;
    String signedQueryPath = StringDecoder.decode("").intern();
    signedQueryUrl = url + signedQueryPath;
    String fourParamsPostPath = StringDecoder.decode("").intern();
    fourParamsPostUrl = url + fourParamsPostPath;
    String threeParamsDeletePath = StringDecoder.decode("").intern();
    threeParamsDeleteUrl = url + threeParamsDeletePath;
    String secondSparePath = StringDecoder.decode("").intern();
    secondSpareUrl = url + secondSparePath;
    String thirdSparePath = StringDecoder.decode("").intern();
    thirdSpareUrl = url + thirdSparePath;
    // Runs on every construction, before any request method can be called on this instance.
    NetworkClient.initialize();
    // Overseas devices use another base address with the same paths.
    if (MzSystemUtils.isOverseas()) {
      // Replaces the base, then rebuilds every URL assigned above, so all endpoints use the
      // overseas host and none mixes the two bases.
      url = StringDecoder.decode("").intern();
      signedUrl = url + signedPath;
      signedGetUrl = url + signedGetPath;
      spareUrl = url + sparePath;
      signedPostUrl = url + signedPostPath;
      countAndFlagUrl = url + countAndFlagPath;
      flagUrl = url + flagPath;
      threeParamsUrl = url + threeParamsPath;
      threeParamsGetUrl = url + threeParamsGetPath;
      signedDeleteUrl = url + signedDeletePath;
      signedQueryUrl = url + signedQueryPath;
      fourParamsPostUrl = url + fourParamsPostPath;
      threeParamsDeleteUrl = url + threeParamsDeletePath;
      secondSpareUrl = url + secondSparePath;
      thirdSpareUrl = url + thirdSparePath;
    }
  }

  public ApiResponse requestSigned(String appId, String appSecret, String pushIds) {
    // LinkedHashMap keeps keys in insertion order, so the order of the put calls is the order the
    // map is iterated in when it is signed and sent.
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), pushIds);
    // The copy is taken before signing, so the signature covers only appId and pushIds and never
    // the signature entry itself; the copy is still a LinkedHashMap, so the signature key goes in
    // last.
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    return NetworkClient.post(signedUrl).params(signParams).build().execute();
  }

  public ApiResponse requestWithCountAndFlag(
      String appId,
      String appSecret,
      String messageId,
      int count,
      boolean flag) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), messageId);
    // The count is sent as decimal text, e.g. 5 becomes "5" and -1 becomes "-1".
    params.put(StringDecoder.decode("").intern(), String.valueOf(count));
    // The boolean is sent as one of two fixed strings, not as Java's "true"/"false".
    params.put(
        StringDecoder.decode("").intern(),
        flag ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern());
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    // Unlike most methods here, this log line includes the target URL before the parameters.
    DebugLogger.i(StringDecoder.decode("").intern(), countAndFlagUrl + StringDecoder.decode("").intern() + signParams);
    return NetworkClient.post(countAndFlagUrl).params(signParams).build().execute();
  }

  public ApiResponse<String> uploadFile(
      String appId,
      String appSecret,
      String topics,
      File file) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    // Here the secret is sent as a parameter value, and signing on the next line uses a fixed
    // decoded string as the key instead of appSecret.
    params.put(StringDecoder.decode("").intern(), appSecret);
    HashMap<String, String> signParams = new LinkedHashMap<String, String>(params);
    String sign = RequestSigner.sign(params, StringDecoder.decode("").intern());
    signParams.put(StringDecoder.decode("").intern(), sign);
    // Topics is added after signing, so it is not covered by the signature; a null or empty topics
    // string leaves the key out entirely.
    if (!TextUtils.isEmpty(topics)) signParams.put(StringDecoder.decode("").intern(), topics);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    // The upload address is a decoded constant, not built from url, so the overseas switch in the
    // constructor does not change where files go.
    return NetworkClient.upload(StringDecoder.decode("").intern())
        .params(signParams)
        .file(StringDecoder.decode("").intern(), file)
        .build()
        .execute();
  }

  public ApiResponse requestWithThreeParams(
      String appId,
      String appSecret,
      String topics,
      String users) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), topics);
    params.put(StringDecoder.decode("").intern(), users);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    // Sent with POST to threeParamsUrl; appId, topics and users are all covered by the signature.
    return NetworkClient.post(threeParamsUrl).params(signParams).build().execute();
  }

  public ApiResponse requestWithFlag(String appId, String appSecret, String users, boolean flag) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), users);
    params.put(
        StringDecoder.decode("").intern(),
        flag ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern());
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    // As in requestWithCountAndFlag, the log line includes flagUrl.
    DebugLogger.i(StringDecoder.decode("").intern(), flagUrl + StringDecoder.decode("").intern() + signParams);
    return NetworkClient.post(flagUrl).params(signParams).build().execute();
  }

  public ApiResponse requestGetSigned(String appId, String appSecret, String alias) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), alias);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    // Sends with GET, so NetworkClient receives the signed parameters for a GET request rather
    // than a POST body.
    return NetworkClient.get(signedGetUrl).params(signParams).build().execute();
  }

  /**
   * Despite the name, this sends a POST (see its last line), to threeParamsGetUrl.
   */
  public ApiResponse requestGetWithThreeParams(
      String appId,
      String appSecret,
      String alias,
      String messageId) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), alias);
    params.put(StringDecoder.decode("").intern(), messageId);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    return NetworkClient.post(threeParamsGetUrl).params(signParams).build().execute();
  }

  /**
   * Despite the name, this sends a GET (see its last line), to signedPostUrl.
   */
  public ApiResponse requestPostSigned(String appId, String appSecret, String LandingPageInfo) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), LandingPageInfo);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    return NetworkClient.get(signedPostUrl).params(signParams).build().execute();
  }

  public ApiResponse requestPostWithFourParams(
      String appId,
      String appSecret,
      String topics,
      String voipInfo) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    // The secret is both a parameter and the signing key, so the signature covers it along with
    // topics and voipInfo.
    params.put(StringDecoder.decode("").intern(), appSecret);
    params.put(StringDecoder.decode("").intern(), topics);
    params.put(StringDecoder.decode("").intern(), voipInfo);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    // A separate copy is used for logging so the request map keeps every entry.
    HashMap<String, String> logParams = new LinkedHashMap<>(signParams);
    // Removing through values() drops every entry whose value equals appSecret from the log copy
    // only. Any other parameter with the same text is hidden too: if topics equalled the secret,
    // neither would appear in the log, yet both are still sent.
    logParams.values().removeAll(Collections.singleton(appSecret));
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + logParams);
    // signParams, not logParams, is sent, so the secret and the signature both reach the server.
    return NetworkClient.post(fourParamsPostUrl).params(signParams).build().execute();
  }

  public ApiResponse requestDeleteSigned(String appId, String appSecret, String topics) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), topics);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    // Deletion goes out as a POST to signedDeleteUrl, signed over appId and topics.
    return NetworkClient.post(signedDeleteUrl).params(signParams).build().execute();
  }

  public ApiResponse requestDeleteWithThreeParams(
      String appId,
      String appSecret,
      String topics,
      String packageName) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), topics);
    // The package name is the third signed value, after appId and topics.
    params.put(StringDecoder.decode("").intern(), packageName);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    // POST to threeParamsDeleteUrl; the signature entry is the last of four parameters.
    return NetworkClient.post(threeParamsDeleteUrl).params(signParams).build().execute();
  }

  public ApiResponse requestQuerySigned(String appId, String appSecret, String pushId) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(StringDecoder.decode("").intern(), appId);
    params.put(StringDecoder.decode("").intern(), pushId);
    HashMap<String, String> signParams = new LinkedHashMap<>(params);
    String sign = RequestSigner.sign(params, appSecret);
    signParams.put(StringDecoder.decode("").intern(), sign);
    DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + signParams);
    // Queries use GET, like requestGetSigned, with the signature over appId and pushId.
    return NetworkClient.get(signedQueryUrl).params(signParams).build().execute();
  }
}
