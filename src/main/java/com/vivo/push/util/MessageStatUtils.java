/*
 * Builds an extras map holding the message id and, when the manifest declares one, the app id. It
 * then sends that map as an ExtrasCommand for the event through the shared push session.
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSessionManager;
import com.vivo.push.message.ExtrasCommand;

import java.util.HashMap;

/** Reports a message event (shown, revoked, refused, ...) to the push service, with the message id and the app id. */
public final class MessageStatUtils {
    public static final String KEY_MESSAGE_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_APP_ID = StringDecoder._se_v1("").intern();

    private MessageStatUtils() {
    }

    public static void reportStat(Context context, long messageId, long event) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(KEY_MESSAGE_ID, String.valueOf(messageId));
        String appId = ContextUtils.getAppId(context, context.getPackageName());
        // An app without a declared app id still reports, with the message id alone.
        if (!TextUtils.isEmpty(appId)) {
            extras.put(KEY_APP_ID, appId);
        }
        reportStats(event, extras);
    }

    public static void reportMessageEvent(Context context, long messageId, long event) {
        // Same as reportStat under another name.
        reportStat(context, messageId, event);
    }

    public static void reportStats(long event, HashMap<String, String> extras) {
        ExtrasCommand command = new ExtrasCommand(event);
        command.setExtras(extras);
        // reportStats is also open to callers that build their own extras map with other keys.
        PushSessionManager.getInstance().sendCommand(command);
    }
}
