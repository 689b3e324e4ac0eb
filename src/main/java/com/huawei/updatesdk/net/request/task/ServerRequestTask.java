/*
 * Runs one AppRequest as an Android AsyncTask. On the worker thread it creates the result bean
 * named by the request, checks connectivity, posts the request body through HttpTransport and
 * parses a JSON reply into the bean. The whole call repeats while the result code allows a retry.
 * Exceptions are not thrown; they become numeric codes and ResultCode values on the bean. The
 * listener receives onComplete on the worker thread, then onDeliver from onPostExecute with the
 * stored lastResult, and the task is registered with TaskManager for the duration.
 */
package com.huawei.updatesdk.net.request.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.http.HttpTransport;
import com.huawei.updatesdk.strings.StringUtils;
import com.huawei.updatesdk.net.base.util.network.NetworkUtils;
import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;
import com.huawei.updatesdk.net.request.task.AppRequest;
import com.huawei.updatesdk.net.request.task.bean.ResponseCallback;
import com.huawei.updatesdk.net.request.task.bean.ResponseResult;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.task.UserAgentProvider;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ServerRequestTask extends AsyncTask<AppRequest, Void, ResponseResult> {
    /**
     * Written only at the end of runWithRetries; onPostExecute delivers this field rather than its
     * own argument.
     */
    private ResponseResult lastResult = null;
    /**
     * Holds the transport of the latest attempt, replaced by each performRequest, so cancelRequest
     * reaches only the connection currently in use.
     */
    private HttpTransport transport = null;
    public AppRequest request = null;
    /**
     * Shared across attempts and printed in failure logs; it grows each time shouldRetry sees code
     * 1 or 2, including the call that ends the loop.
     */
    private int retryCount = 0;
    private ResponseCallback listener;

    public ServerRequestTask(AppRequest request, ResponseCallback listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Code 0 is set only after fromJson succeeds; on a parse error the bean keeps its earlier code
     * and is still returned.
     */
    private ResponseResult parseResponse(String body, ResponseResult result) {
        try {
            result.fromJson(new JSONObject(body));
            result.setCode(0);
        } catch (Exception parseError) {
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), parseError);
        }
        return result;
    }

    private void applyError(ResponseResult result, int code, ResponseResult.ResultCode resultCode,
        Throwable error) {
        // The bean is null when createBean itself threw, so nothing is recorded here and
        // performRequest later substitutes a code 5 result.
        if (result != null) {
            result.setCode(code);
            result.setResultCode(resultCode);
            result.setErrorMessage(error.toString());
        }
    }

    /**
     * The numeric code drives shouldRetry: 1 and 2 (connect failure, timeout, other I/O) allow a
     * retry, while 0, 5 and 6 do not. SocketTimeoutException is an InterruptedIOException and all
     * these types are IOExceptions, so the specific checks must stay ahead of the interrupt and
     * generic I/O branches; otherwise a timeout would get code 0. Unknown throwables only set the
     * message and keep the existing code.
     */
    private void handleError(ResponseResult result, Throwable error, String body) {
        if (error instanceof ConnectException) {
            applyError(result, 1, ResponseResult.ResultCode.NETWORK_ERROR, error);
        } else if ((error instanceof SocketTimeoutException) || (error instanceof ConnectTimeoutException)) {
            applyError(result, 2, ResponseResult.ResultCode.NETWORK_ERROR, error);
        } else if (error instanceof IllegalArgumentException) {
            applyError(result, 5, ResponseResult.ResultCode.INVALID_PARAM, error);
        } else if (error instanceof IllegalAccessException) {
            applyError(result, 1, ResponseResult.ResultCode.OK, error);
        } else if (error instanceof ArrayIndexOutOfBoundsException) {
            applyError(result, 6, ResponseResult.ResultCode.INDEX_ERROR, error);
        } else if ((error instanceof InterruptedException) || (error instanceof InterruptedIOException)) {
            applyError(result, 0, ResponseResult.ResultCode.CANCELLED, error);
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else if (error instanceof IOException) {
            applyError(result, 1, ResponseResult.ResultCode.IO_ERROR, error);
        } else if (result != null) {
            result.setErrorMessage(error.toString());
        }
        // The third argument is the request URL from performRequest, or null when the failure
        // happened before the URL was read.
        logFailure(body, error);
    }

    /**
     * Builds one message from the error class, URL, bean name and retry count, then logs it with
     * the stack trace and again as plain text.
     */
    private void logFailure(String url, Throwable error) {
        String tag = StringDecoder._se_v1("").intern();
        String errorMessage = StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern()
                + error.getClass().getName() + StringDecoder._se_v1("").intern() + url
                + StringDecoder._se_v1("").intern() + request.getBeanName()
                + StringDecoder._se_v1("").intern() + retryCount;
        UpdateLog.logError(tag, errorMessage, error);
        UpdateLog.logError(tag, StringDecoder._se_v1("").intern() + errorMessage);
    }

    private boolean isInvalidBody(String body) {
        // A body that is empty or fails StringUtils.isWrapped is never passed to the JSON parser.
        return TextUtils.isEmpty(body) || !StringUtils.isWrapped(body);
    }

    private void deliverResult(ResponseResult result) {
        String tag = StringDecoder._se_v1("").intern();
        // Nothing is delivered after cancellation or without a listener.
        if (!isCancelled() && this.listener != null) {
            // A null result means the retry loop never stored one. A fresh bean with code 1 is
            // sent, or a plain ResponseResult marked INVALID_PARAM if the bean cannot be built, so
            // onDeliver never gets null.
            if (result == null) {
                String logTag = StringDecoder._se_v1("").intern();
                UpdateLog.logWarn(logTag, StringDecoder._se_v1("").intern());
                try {
                    result = com.huawei.updatesdk.a.b.c.BeanFactory.createBean(this.request.getBeanName());
                } catch (InstantiationException | IllegalAccessException ex) {
                    UpdateLog.logError(logTag, tag + this.request.getBeanName(), ex);
                }
                if (result == null) {
                    result = new ResponseResult();
                    result.setResultCode(ResponseResult.ResultCode.INVALID_PARAM);
                } else {
                    result.setResultCode(ResponseResult.ResultCode.OK);
                }
                result.setCode(1);
            }
            this.listener.onDeliver(this.request, result);
        }
    }

    private void logBody(String body) {
        UpdateLog.logError(StringDecoder._se_v1("").intern(),
                TextUtils.isEmpty(body) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
    }

    // Only results with code 1 or 2 are retried, at most three times.
    private boolean shouldRetry(ResponseResult result) {
        if (isCancelled()) {
            return false;
        }
        int code = result.getCode();

        if (!(code == 1 || code == 2)) {
            return false;
        }
        // The counter is raised before the limit check. Four attempts in a row with code 1 see
        // previousCount 0, 1 and 2, which return true, and then 3, which returns false. That gives
        // at most four requests, with retryCount ending at 4.
        int previousCount = retryCount;
        retryCount = previousCount + 1;
        String tag = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        if (previousCount >= 3) {
            UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + retryCount + separator + result.getCode());
            return false;
        }
        UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + retryCount + separator + result.getCode());
        return true;
    }

    private String getSessionId() {
        String sessionId = UserAgentProvider.getUserAgent();
        // Supplies a fixed fallback when the user agent is empty; the value goes out as the fourth
        // argument of HttpTransport.request.
        return TextUtils.isEmpty(sessionId) ? StringDecoder._se_v1("").intern() : sessionId;
    }

    private void deliverLastResult() {
        deliverResult(this.lastResult);
    }

    /**
     * Makes one attempt. No network gives code 3, which ends the loop because only 1 and 2 are
     * retried.
     */
    public ResponseResult performRequest() {
        String bodyLabel = StringDecoder._se_v1("").intern();
        String urlLabel = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String reqUrl = null;
        ResponseResult result = null;
        try {
            // The bean is created before anything else so later branches can record errors on it;
            // if this call throws, the bean stays null.
            result = com.huawei.updatesdk.a.b.c.BeanFactory.createBean(this.request.getBeanName());
            if (!NetworkUtils.isNetworkAvailable(ApplicationWrapper.getInstance().getContext())) {
                result.setCode(3);
                result.setResultCode(ResponseResult.ResultCode.NO_NETWORK);
            } else {
                String body = this.request.getBody();
                reqUrl = this.request.getUrl();
                UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.request.getBeanName() + urlLabel + reqUrl
                        + bodyLabel + body);

                // Stored in the field before the blocking call so cancelRequest can disconnect
                // while the request waits.
                HttpTransport client = this.transport = new HttpTransport();
                HttpTransport.Response response = client.request(reqUrl, body, StringDecoder._se_v1("").intern(),
                        getSessionId(), ApplicationWrapper.getInstance().getContext());
                String responseBody = response.getBody();
                result.setHttpStatus(response.getCode());
                UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + result.getSummary());
                // Any 5xx status is retryable without reading the body; for example 503 / 100 = 5.
                // Other statuses fall through to the body checks.
                if (response.getCode() / 100 == 5) {
                    result.setCode(1);
                } else if (isInvalidBody(responseBody)) {
                    result.setCode(1);
                    result.setResultCode(ResponseResult.ResultCode.EMPTY_RESPONSE);
                    logBody(responseBody);
                } else {
                    result = parseResponse(responseBody, result);
                    UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.request.getBeanName() + urlLabel
                            + reqUrl + bodyLabel + body + StringDecoder._se_v1("").intern() + result.toJson());
                }
            }
        } catch (Throwable error) {
            handleError(result, error, reqUrl);
        }
        // Reached when bean creation failed; code 5 is not retryable.
        if (result == null) {
            result = new ResponseResult();
            result.setCode(5);
            result.setResultCode(ResponseResult.ResultCode.INVALID_PARAM);
        }
        return result;
    }

    @Override
    public ResponseResult doInBackground(AppRequest... requests) {
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + this.request.getBeanName());
        TaskManager.addTask(this);
        ResponseResult hiAppResponse = runWithRetries();
        if (this.listener != null) {
            this.listener.onComplete(this.request, hiAppResponse);
        }
        return hiAppResponse;
    }

    @Override
    public void onPostExecute(ResponseResult responseResult) {
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + this.request.getBeanName());
        // Undoes the registration made in doInBackground before the result is delivered on the
        // main thread.
        TaskManager.getTasks().remove(this);
        deliverLastResult();
    }

    public final void executeWith(Executor executor) {
        // Passes the field as the only argument, though doInBackground reads the field itself.
        executeOnExecutor(executor, this.request);
    }

    /**
     * Does not cancel the AsyncTask, so isCancelled stays false. The retry loop goes on according
     * to the code that the disconnected attempt ends with. Clearing the field makes a second call
     * do nothing.
     */
    public void cancelRequest() {
        HttpTransport transport = this.transport;
        if (transport != null) {
            transport.disconnect();
            this.transport = null;
        }
    }

    public final ResponseResult runWithRetries() {
        ResponseResult responseResult;
        ResponseResult result = null;
        // Always runs at least once; the log line fires only on repeat attempts.
        do {
            if (this.retryCount > 0 && result != null) {
                UpdateLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + result.getCode()
                        + StringDecoder._se_v1("").intern() + this.retryCount);
            }
            responseResult = performRequest();
            result = responseResult;
        } while (shouldRetry(responseResult));
        this.lastResult = result;

        return result;
    }
}
