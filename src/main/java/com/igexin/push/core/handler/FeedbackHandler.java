/*
 * Turns a matching feedback action into messages for the app. It reads the task id, message id,
 * app id, result and time from the JSON. When the task id matches PushConfig.currentTaskId, it
 * sends a FeedbackCmdMessage bundle through PushManager.dispatchBundle. It then broadcasts an
 * Intent from PushManager.createIntent that carries the same fields. Any missing field or JSON
 * error is swallowed before either delivery happens, and handle returns true.
 */
package com.igexin.push.core.handler;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends MessageHandler {

    @Override
    public final boolean handle(Object obj, JSONObject actionObject) {
        String timeKey = StringDecoder._se_v1("").intern();
        String resultKey = StringDecoder._se_v1("").intern();
        String appIdKey = StringDecoder._se_v1("").intern();
        String messageIdKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String actionKey = StringDecoder._se_v1("").intern();

        try {
            if (actionObject.has(actionKey) && actionObject.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                String taskId = actionObject.getString(taskIdKey);
                String messageId = actionObject.getString(messageIdKey);
                String appId = actionObject.getString(appIdKey);
                String result = actionObject.getString(resultKey);
                // getLong throws if the time field is absent or not numeric, which skips both
                // deliveries.
                long time = actionObject.getLong(timeKey);

                LogUtil.log(StringDecoder._se_v1("").intern() + taskId + StringDecoder._se_v1("").intern() + messageId + StringDecoder._se_v1("").intern() + appId);

                PushManager pm = PushManager.getInstance();
                String containerTaskId = PushConfig.currentTaskId;

                // the current task also gets the feedback as a message
                if (containerTaskId != null && containerTaskId.equals(taskId)) {
                    Bundle feedbackBundle = new Bundle();
                    // The bundle reuses the action key for a numeric code: 10010 here, while the
                    // broadcast below and the FeedbackCmdMessage both carry 10006.
                    feedbackBundle.putInt(actionKey, 10010);
                    feedbackBundle.putSerializable(
                            StringDecoder._se_v1("").intern(),
                            new FeedbackCmdMessage(
                                    messageId, appId, result, time, 10006
                            )
                    );
                    pm.dispatchBundle(feedbackBundle);
                }

                // Each extra in the broadcast bundle is stored under the same key name it was read
                // from in the JSON.
                Intent msgIntent = PushManager.createIntent();
                Bundle bundle = new Bundle();
                bundle.putInt(actionKey, 10006);
                bundle.putString(taskIdKey, taskId);
                bundle.putString(messageIdKey, messageId);
                bundle.putString(appIdKey, appId);
                bundle.putString(resultKey, result);
                bundle.putLong(timeKey, time);
                msgIntent.putExtras(bundle);
                // sendBroadcast goes through the shared PushConfig.context, so that context must
                // be set before feedback is handled.
                PushConfig.context.sendBroadcast(msgIntent);
            }
        } catch (Exception ignore) {
        }

        return true;
    }
}
