/*
 * When the decoded action field matches an expected value, passes two string fields from the JSON
 * to PushManager.bindAlias. The incoming object is logged first and any failure afterwards. handle
 * returns true whether or not the action matched or the call failed.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushManager;

import org.json.JSONObject;

public final class AliasBindHandler extends MessageHandler {

    private static final String logPrefix = SdkConfig.LOG_TAG + StringDecoder._se_v1("").intern();

    @Override
    public final boolean handle(Object obj, JSONObject actionObject) {
        String actionKey = StringDecoder._se_v1("").intern();
        LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + actionObject);

        try {
            // A missing action key skips the bind quietly, while a missing alias field throws
            // inside the try and is only logged.
            if (actionObject.has(actionKey) && actionObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                PushManager.getInstance().bindAlias(actionObject.getString(StringDecoder._se_v1("").intern()), actionObject.getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception e) {
            LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + e.toString());
        }

        return true;
    }
}
