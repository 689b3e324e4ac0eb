/*
 * Handles the result of a client ID request through a GtcIdCallback.Stub. On success it sends two
 * broadcasts limited to the app's own package, both with the ID under the same extra key. One uses
 * the package name as its action and the other uses the configured action. It then passes an
 * SdkInfo built from the module id, app id, action and ID to GtcManager. Failure results are
 * ignored.
 */
package com.getui.gtc.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.i.log.LogUtil;

public final class IdCallback extends GtcIdCallback.Stub {

    private final String appId;
    private final Context context;
    private final String action;
    private final int moduleId;

    public IdCallback(Context context, String action, int moduleId, String appId) {
        this.context = context;
        this.action = action;
        this.moduleId = moduleId;
        this.appId = appId;
    }

    @Override
    public final void onSuccess(String cid) {
        // Both broadcasts share this key, so receivers of either action read the ID the same way.
        String extraKey = H391b5708._se_v1("").intern();
        sendIdBroadcast(cid, extraKey);
        sendIdBroadcast(context, cid, action, extraKey);
        // The module name is a fixed prefix followed by moduleId, so moduleId 3 gives the prefix
        // plus "3"; the action is passed as the version.
        SdkInfo sdkInfo = new SdkInfo.Builder()
                .moduleName(H391b5708._se_v1("").intern() + moduleId)
                .appid(appId)
                .version(action)
                .cid(cid)
                .build();
        // loadSdk runs even when cid is empty, though both broadcasts were skipped in that case.
        GtcManager.getInstance().loadSdk(sdkInfo);
    }

    private void sendIdBroadcast(String cid, String extraKey) {
        try {
            // A null or empty cid sends nothing and only writes a debug log.
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                // setPackage limits delivery to receivers inside the same app.
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                LogUtil.logDebug(H391b5708._se_v1("").intern());
            }
        } catch (Exception e) {
            LogUtil.logFileError(e);
        }
    }

    /**
     * Takes its context as a parameter, which may differ from the field; only its action differs
     * from the private overload.
     */
    void sendIdBroadcast(Context context, String cid, String action, String extraKey) {
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(action);
                intent.putExtra(extraKey, cid);
                context.sendBroadcast(intent);
            } else {
                LogUtil.logDebug(H391b5708._se_v1("").intern());
            }
        } catch (Exception e) {
            LogUtil.logFileError(e);
        }
    }

    /**
     * Failures cause no broadcast and no SDK load.
     */
    @Override
    public final void onFailure(String errorMsg) {
    }
}
