package com.huawei.updatesdk.net.request.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.updatesdk.net.request.task.bean.ResponseResult;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppRequestBean;
import com.huawei.updatesdk.task.TaskManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTaskTest {
    /** A request whose bean name is the one the bean registry holds at run time (its keys are hidden, so ""), with a URL. */
    static class RegisteredRequest extends AppRequest {
        @Override
        public String getBeanName() {
            return "";
        }

        @Override
        public String getBody() {
            return "{}";
        }

        @Override
        public String getUrl() {
            return "https://127.0.0.1:1/update";
        }
    }

    static class Recorder implements AppRequest.ResponseCallback {
        volatile ResponseResult completed;
        volatile ResponseResult delivered;
        volatile Thread deliveredOn;

        @Override
        public void onDeliver(AppRequest request, ResponseResult result) {
            delivered = result;
            deliveredOn = Thread.currentThread();
        }

        @Override
        public void onComplete(AppRequest request, ResponseResult result) {
            completed = result;
        }
    }

    @Test
    public void updateCheckRunsOnWorkerAndStopsAtTheUnsetUrl() throws Exception {
        Recorder recorder = new Recorder();
        TaskManager.newTask(new AppRequestBean(null), recorder);
        for (int i = 0; i < 500 && recorder.delivered == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(recorder.completed);
        // The bean is found under the registry's (hidden) key; no server URL is set, so each try fails before a connection.
        assertEquals(1, recorder.delivered.getCode());
        assertEquals(ResponseResult.ResultCode.IO_ERROR, recorder.delivered.getResultCode());
        assertTrue(recorder.delivered.getSummary().contains("MalformedURLException"));
        assertEquals(Looper.getMainLooper().getThread(), recorder.deliveredOn);
    }

    @Test
    public void transportFailureIsRetriedThenReportedAsIoError() {
        ResponseResult result = new ServerRequestTask(new RegisteredRequest(), null).runWithRetries();
        // The request method is a hidden string ("" at run time): each of the 4 tries fails before connecting.
        assertEquals(1, result.getCode());
        assertEquals(ResponseResult.ResultCode.IO_ERROR, result.getResultCode());
    }

    @Test
    public void noNetworkIsNotRetried() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ResponseResult result = new ServerRequestTask(new RegisteredRequest(), null).runWithRetries();
        assertEquals(3, result.getCode());
        assertEquals(ResponseResult.ResultCode.NO_NETWORK, result.getResultCode());
    }

    @Test
    public void responseFieldsStayUnsetAtHiddenFieldMarker() throws Exception {
        AppInfoResponse response = new AppInfoResponse();
        // Every field name "contains" the hidden marker "", so no field is read from the body.
        response.fromJson(new JSONObject("{\"rtnCode\":0,\"appInfo\":{\"serverUrl\":\"https://u\"}}"));
        assertFalse(response.isSuccess());
        assertEquals("{}", response.toJson());
    }
}
