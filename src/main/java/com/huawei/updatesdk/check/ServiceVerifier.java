/*
 * Resolves a service key and keeps it in a static field that every instance shares, so whichever
 * instance sets it first decides what all of them return. When a server list arrives, the key is
 * built locally through the ServiceVerifyKit builder. If that yields nothing, the fallback asks
 * the update server for its app info. onUrlResolved overwrites the key outright with the URL it is
 * given. getServiceKey just reads whatever value is current.
 */
package com.huawei.updatesdk.check;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;
import com.huawei.updatesdk.net.request.task.ServerRequestTask;
import com.huawei.updatesdk.net.request.task.bean.ResponseResult;
import com.huawei.updatesdk.base.framework.net.bean.UpdateUrl;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.device.DeviceInfoBase;
import com.huawei.updatesdk.device.VerifyConfigLoader;
import com.huawei.updatesdk.info.FormatUtils;
import com.huawei.updatesdk.info.PackageUtils;
import com.huawei.updatesdk.info.ResourceUtils;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppRequestBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifier extends ServerUrlProvider {

    /**
     * Static and initially null, so instances made outside the factory cache still see and change
     * the same key.
     */
    private static String verifyToken;

    /**
     * Returns null whenever any step throws, because the Throwable catch only logs and leaves
     * token unset.
     */
    private String buildToken(List<String> servers) {
        String tag = H391b5708._se_v1("").intern();
        String token = null;

        try {
            Context context = ApplicationWrapper.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(H391b5708._se_v1("").intern());
            builder.c(context).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);

            // Only a single preferred server is narrowed down explicitly
            if (!FormatUtils.isEmpty(servers) && servers.size() < 2) {
                List<String> format = new ArrayList<String>();
                for (String server : servers) {
                    String edit = PackageUtils.getPackageSignature(context, server);
                    if (!TextUtils.isEmpty(edit)) {
                        format.add(edit);
                    }
                }

                if (!FormatUtils.isEmpty(format)) {
                    builder.d(format);
                }
            }

            // Every name from the loaded config is added under the same single key, one builder.a
            // call per name.
            DeviceInfoBase deviceInfo = VerifyConfigLoader.load();
            for (String param : deviceInfo.getNames()) {
                builder.a(deviceInfo.getKey(), param);
            }

            token = builder.b();
            UpdateLog.logInfo(tag, H391b5708._se_v1("").intern() + token);
        } catch (Throwable e) {
            UpdateLog.logWarn(tag, H391b5708._se_v1("").intern() + e.toString());
        }
        return token;
    }

    /**
     * Points UpdateUrl at this provider's default URL first, so the request that follows goes
     * there. The key changes only on a successful result that carries app info; otherwise
     * verifyToken keeps its earlier value. The cast assumes a successful result is an
     * AppInfoResponse.
     */
    private void loadAppInfo() {
        UpdateUrl.setUrl(getDefaultUrl(ApplicationWrapper.getInstance().getContext()));
        AppRequestBean request = new AppRequestBean(null);
        ResponseResult reslt = new ServerRequestTask(request, null).runWithRetries();

        if (reslt.isSuccessful()) {
            AppInfoResponse response = (AppInfoResponse) reslt;
            String format;

            if (response.getAppInfo() != null) {
                verifyToken = response.getAppInfo().getServiceKey();
                format = H391b5708._se_v1("").intern() + verifyToken;
            } else {
                format = H391b5708._se_v1("").intern() + response.toString();
            }
            UpdateLog.logInfo(H391b5708._se_v1("").intern(), format);
        }
    }

    @Override
    public String getServiceName() {
        return H391b5708._se_v1("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        return ResourceUtils.getStringValue(context, H391b5708._se_v1("").intern());
    }

    @Override
    public void onUrlResolved(String url) {
        String format = H391b5708._se_v1("").intern() + url;
        UpdateLog.logInfo(H391b5708._se_v1("").intern(), format);
        verifyToken = url;
    }

    /**
     * A non-empty key makes this a no-op, so a key is built at most once unless onUrlResolved
     * replaces it with an empty value.
     */
    @Override
    public void onServerList(List<String> servers) {
        if (!TextUtils.isEmpty(verifyToken)) {
            return;
        }

        verifyToken = buildToken(servers);

        // Falls back to asking the server when local verification found nothing
        if (TextUtils.isEmpty(verifyToken)) {
            loadAppInfo();
        }

        String format = H391b5708._se_v1("").intern() +verifyToken;
        UpdateLog.logInfo(H391b5708._se_v1("").intern(), format);
    }

    /**
     * Null until onServerList, onUrlResolved or the fallback request has supplied a value.
     */
    @Override
    public String getServiceKey() {
        return verifyToken;
    }
}
