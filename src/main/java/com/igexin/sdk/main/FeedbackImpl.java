package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushTaskManager;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the server which action of a push task has run (a shown notification, a click, a report). */
public final class FeedbackImpl {
    /** Hidden, as the ids that the first commit reads in the server's feedback and actions (core.handler.FeedbackHandler). */
    public static final String KEY_TASK_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_MESSAGE_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_APP_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_ACTION_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_DATA = "data";

    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public boolean feedbackMessageAction(PushTaskBean bean, String actionId) {
        return feedbackMessageAction(bean, actionId, null);
    }

    /** Sends the feedback as a command; false when there is no controller or the send is refused. */
    public boolean feedbackMessageAction(PushTaskBean bean, String actionId, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TASK_ID, bean.getTaskId());
            json.put(KEY_MESSAGE_ID, bean.getMessageId());
            json.put(KEY_APP_ID, bean.getAppid());
            json.put(KEY_ACTION_ID, actionId);
            if (data != null) {
                json.put(KEY_DATA, data);
            }
        } catch (JSONException e) {
            return false;
        }
        return PushTaskManager.sendCommand(json.toString()) == 0;
    }
}
