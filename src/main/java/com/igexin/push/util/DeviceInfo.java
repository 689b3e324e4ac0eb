/*
 * Builds a single diagnostic line about the app and device and uploads it from a background
 * thread, at most once per 24 hours. buildDeviceInfo joins these fields with one separator: a
 * timestamp, the app id from manifest metadata, whether a native library file exists, the device
 * id, model, SDK and OS release, context and system info, the package name and
 * CryptoHelper.errorMessage. isUploadDue compares the current time with a timestamp stored in
 * PropertyFileStore. uploadInfoAsync stores a new timestamp, wraps the encoded line in encoded
 * JSON, posts it to the BI upload URL and reports the outcome to an optional Callback.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsReader;
import com.igexin.net.log.LogUtil;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.filestore.PropertyFileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {
    private static final String prefix = "";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Invoked on the worker thread started by uploadInfoAsync, not on the caller's thread.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    public static String buildDeviceInfo(Context context) {
        String pkg = context.getPackageName();
        String appId = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle metaData = ai.metaData;
                if (metaData != null) {
                    // Any failure, such as a missing package, leaves appId null, and it is then
                    // appended as the text null.
                    appId = metaData.getString(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            // ignore
        }
        String sdk = Build.VERSION.SDK;
        String osVer = Build.VERSION.RELEASE;
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        // The file's existence is only checked here; it is never opened or loaded.
        File soFile = new File(libDir + File.separator + StringDecoder._se_v1("").intern());
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                .format(new Date()));
        String sep = StringDecoder._se_v1("").intern();
        sb.append(sep).append(appId);
        sb.append(sep).append(StringDecoder._se_v1("").intern());
        sb.append(sep).append(soFile.exists());
        // getDeviceId is called twice; a null result is written as an empty field so the field
        // count stays fixed.
        sb.append(sep).append(DeviceUtil.getDeviceId() != null ? DeviceUtil.getDeviceId() : "");
        sb.append(sep).append(Build.MODEL);
        sb.append(sep).append(sdk);
        sb.append(sep).append(osVer);
        sb.append(sep).append(DeviceUtil.getContextInfo(context));
        sb.append(sep).append(DeviceUtil.getSystemInfo());
        sb.append(sep).append(pkg);
        // Reading this field runs CryptoHelper's static initializer if it has not run yet. The
        // field is skipped when the value is null, which can happen when ready is true and
        // SecurityUtils.errorMsg is null.
        if (CryptoHelper.errorMessage != null) {
            sb.append(sep).append(CryptoHelper.errorMessage);
        }
        String result = sb.toString();
        LogUtil.log(StringDecoder._se_v1("").intern() + result);
        return result;
    }

    public static boolean isUploadDue() {
        boolean due = false;
        try {
            PropertyFileStore store = PropertyFileStore.getInstance();
            long lastReq = store.getLong(StringDecoder._se_v1("").intern());
            // An upload is due when more than 86,400,000 ms (24 h) have passed since the stored
            // time; any exception, including a store failure, means not due.
            if (System.currentTimeMillis() - lastReq > 24 * 60 * 60 * 1000L) {
                due = true;
            }
        } catch (Exception e) {
        }
        return due;
    }

    private static String getDeviceInfo(Context ctx) {
        return buildDeviceInfo(ctx);
    }

    private static boolean shouldUpload() {
        return isUploadDue();
    }

    public static void uploadInfoAsync(final Callback cb, final Context ctx) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    if (isUploadDue()) {
                        PropertyFileStore store = PropertyFileStore.getInstance();
                        String key = StringDecoder._se_v1("").intern();
                        long now = System.currentTimeMillis();
                        // The timestamp is saved before the request, so a failed post still blocks
                        // further attempts for the next 24 hours.
                        store.putString(key, Long.valueOf(now));

                        JSONObject data = new JSONObject();
                        data.put(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                        data.put(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                        data.put(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                        // The info line is encoded on its own and turned into text with a decoded
                        // charset name, and then the whole JSON is encoded again at 352.
                        String info = buildDeviceInfo(ctx);
                        data.put(StringDecoder._se_v1("").intern(),
                                new String(PrefsReader.encode(info.getBytes()),
                                        StringDecoder._se_v1("").intern()));

                        byte[] payload = PrefsReader.encode(data.toString().getBytes());
                        String url = SDKUrlConfig.getBiUploadServiceUrl();
                        byte[] raw = HttpUtils.postData(url, payload);
                        if (raw != null) {
                            String body = new String(raw);
                        }
                        // success becomes true once postData returns, even if it returned null;
                        // only a thrown Throwable leaves it false.
                        success = true;
                    }
                } catch (Throwable t) {
                    // Failures are logged and swallowed so the callback below still runs.
                    LogUtil.log(StringDecoder._se_v1("").intern() + t.toString());
                }
                if (cb != null) {
                    cb.onResult(success);
                }
            }
        });
        worker.start();
    }
}
