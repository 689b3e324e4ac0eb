/*
 * For a matching action value, stores an app alias from the JSON in PushSettingsStore. It then
 * reports device info through PushHandlerDispatcher, but only when PushConfig.serverAlias is set.
 * All exceptions are swallowed, and handle always returns true.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.core.jsoncache.PushSettingsStore;

import org.json.JSONObject;

public final class ConfigSyncHandler extends MessageHandler {

    private static final String NONE = "";

    @Override
    public final boolean handle(Object obj, JSONObject actionObject) {
        String actionKey = StringDecoder._se_v1("").intern();

        try {
            if (actionObject.has(actionKey) && actionObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                PushSettingsStore.getInstance().setAppAlias(actionObject.getString(StringDecoder._se_v1("").intern()));
                // Device info is reported only once a server alias exists; with a null serverAlias
                // the app alias is still saved.
                if (PushConfig.serverAlias != null) {
                    PushHandlerDispatcher.getInstance().reportDeviceInfo();
                }
                String alias = PushConfig.serverAlias;
            }
        } catch (Exception ignore) {
        }

        return true;
    }
}
