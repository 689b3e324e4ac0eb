/*
 * Builds a payload from a fresh DeviceInfo and sends it over HTTP on a background thread.
 * buildPayload places each parameter map under its own key. reportDeviceInfo runs both collection
 * and the request inside a task on the shared CachedExecutor, so the caller never waits on them.
 */
package com.meizu.cloud.pushsdk.device;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.thread.CachedExecutor;
import com.meizu.cloud.pushsdk.net.http.PushHttpClient;
import com.meizu.cloud.pushsdk.tracking.payload.Payload;

import java.util.Map;

public class DeviceInfoReporter {

    public static Payload buildPayload(Context context){
        Payload payload = new Payload();
        DeviceInfo deviceInfo = buildDeviceInfo(context);
        Map<String,String> stringParams = deviceInfo.getStringParams();
        Map<String,Object> objectParams = deviceInfo.getObjectParams();
        Map<String,Object> extraParams = deviceInfo.getExtraParams();
        // Empty maps are omitted. For example, with a null Context only the build-info string map
        // can appear.
        if(stringParams.size()>0) payload.put(StringDecoder.decode("").intern(),stringParams);
        if(objectParams.size()>0) payload.put(StringDecoder.decode("").intern(),objectParams);
        if(extraParams.size()>0) payload.put(StringDecoder.decode("").intern(),extraParams);
        return payload;
    }

    /**
     * The task captures the context and uses it both for data collection and to obtain the
     * PushHttpClient instance. Because the work runs asynchronously, the method returns before
     * either step happens.
     */
    public static void reportDeviceInfo(final Context context){
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Payload payload = buildPayload(context);
                // The payload's toString form becomes the request body, and the second argument is
                // passed as null.
                PushHttpClient.getInstance(context)
                        .request(StringDecoder.decode("").intern(), null, payload.toString());
            }
        });
    }

    private static DeviceInfo buildDeviceInfo(Context context){
        return new DeviceInfo.Builder()
                .withContext(context)
                .build();
    }

}
