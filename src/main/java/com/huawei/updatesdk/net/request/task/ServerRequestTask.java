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
    private ResponseResult lastResult = null;
    private HttpTransport transport = null;
    public AppRequest request = null;
    private int retryCount = 0;
    private ResponseCallback listener;

    public ServerRequestTask(AppRequest request, ResponseCallback listener) {
        this.request = request;
        this.listener = listener;
    }

    private ResponseResult parseResponse(String body, ResponseResult result) {
        try {
            result.fromJson(new JSONObject(body));
            result.setCode(0);
        } catch (Exception parseError) {
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), parseError);
        }
        return result;
    }

    private void applyError(ResponseResult r, int code, ResponseResult.ResultCode resultCode,
        Throwable error) {
        if (r != null) {
            r.setCode(code);
            r.setResultCode(resultCode);
            r.setErrorMessage(error.toString());
        }
    }

    private void handleError(ResponseResult r, Throwable error, String body) {
        if (error instanceof ConnectException) {
            applyError(r, 1, ResponseResult.ResultCode.NETWORK_ERROR, error);
        } else if ((error instanceof SocketTimeoutException) || (error instanceof ConnectTimeoutException)) {
            applyError(r, 2, ResponseResult.ResultCode.NETWORK_ERROR, error);
        } else if (error instanceof IllegalArgumentException) {
            applyError(r, 5, ResponseResult.ResultCode.INVALID_PARAM, error);
        } else if (error instanceof IllegalAccessException) {
            applyError(r, 1, ResponseResult.ResultCode.OK, error);
        } else if (error instanceof ArrayIndexOutOfBoundsException) {
            applyError(r, 6, ResponseResult.ResultCode.INDEX_ERROR, error);
        } else if ((error instanceof InterruptedException) || (error instanceof InterruptedIOException)) {
            applyError(r, 0, ResponseResult.ResultCode.CANCELLED, error);
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else if (error instanceof IOException) {
            applyError(r, 1, ResponseResult.ResultCode.IO_ERROR, error);
        } else if (r != null) {
            r.setErrorMessage(error.toString());
        }
        logFailure(body, error);
    }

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
        return TextUtils.isEmpty(body) || !StringUtils.isWrapped(body);
    }

    private void deliverResult(ResponseResult r) {
        String tag = StringDecoder._se_v1("").intern();
        if (!isCancelled() && this.listener != null) {
            if (r == null) {
                String logTag = StringDecoder._se_v1("").intern();
                UpdateLog.logWarn(logTag, StringDecoder._se_v1("").intern());
                try {
                    r = com.huawei.updatesdk.a.b.c.BeanFactory.createBean(this.request.getBeanName());
                } catch (InstantiationException | IllegalAccessException ex) {
                    UpdateLog.logError(logTag, tag + this.request.getBeanName(), ex);
                }
                if (r == null) {
                    r = new ResponseResult();
                    r.setResultCode(ResponseResult.ResultCode.INVALID_PARAM);
                } else {
                    r.setResultCode(ResponseResult.ResultCode.OK);
                }
                r.setCode(1);
            }
            this.listener.onDeliver(this.request, r);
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
        return TextUtils.isEmpty(sessionId) ? StringDecoder._se_v1("").intern() : sessionId;
    }

    private void deliverLastResult() {
        deliverResult(this.lastResult);
    }

    public ResponseResult performRequest() {
        String bodyLabel = StringDecoder._se_v1("").intern();
        String urlLabel = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String reqUrl = null;
        ResponseResult r = null;
        try {
            r = com.huawei.updatesdk.a.b.c.BeanFactory.createBean(this.request.getBeanName());
            if (!NetworkUtils.isNetworkAvailable(ApplicationWrapper.getInstance().getContext())) {
                r.setCode(3);
                r.setResultCode(ResponseResult.ResultCode.NO_NETWORK);
            } else {
                String body = this.request.getBody();
                reqUrl = this.request.getUrl();
                UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.request.getBeanName() + urlLabel + reqUrl
                        + bodyLabel + body);

                HttpTransport client = this.transport = new HttpTransport();
                HttpTransport.Response response = client.request(reqUrl, body, StringDecoder._se_v1("").intern(),
                        getSessionId(), ApplicationWrapper.getInstance().getContext());
                String responseBody = response.getBody();
                r.setHttpStatus(response.getCode());
                UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + r.getSummary());
                if (response.getCode() / 100 == 5) {
                    r.setCode(0);
                } else if (isInvalidBody(responseBody)) {
                    r.setCode(1);
                    r.setResultCode(ResponseResult.ResultCode.EMPTY_RESPONSE);
                    logBody(responseBody);
                } else {
                    r = parseResponse(responseBody, r);
                    UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.request.getBeanName() + urlLabel
                            + reqUrl + bodyLabel + body + StringDecoder._se_v1("").intern() + r.toJson());
                }
            }
        } catch (Throwable error) {
            handleError(r, error, reqUrl);
        }
        if (r == null) {
            r = new ResponseResult();
            r.setCode(5);
            r.setResultCode(ResponseResult.ResultCode.INVALID_PARAM);
        }
        return r;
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
        TaskManager.getTasks().remove(this);
        deliverLastResult();
    }

    public final void executeWith(Executor executor) {
        executeOnExecutor(executor, this.request);
    }

    public void cancelRequest() {
        HttpTransport transport = this.transport;
        if (transport != null) {
            transport.disconnect();
            this.transport = null;
        }
    }

    public final ResponseResult runWithRetries() {
        ResponseResult responseResult;
        ResponseResult r = null;
        do {
            if (this.retryCount > 0 && r != null) {
                UpdateLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + r.getCode()
                        + StringDecoder._se_v1("").intern() + this.retryCount);
            }
            responseResult = performRequest();
            r = responseResult;
        } while (shouldRetry(responseResult));
        this.lastResult = r;

        return r;
    }
}
