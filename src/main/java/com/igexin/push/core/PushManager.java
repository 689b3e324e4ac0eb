package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The core's side of the app channel: what the push service tells the app (online state, failed requests,
 * alias results, feedback, messages) goes out as a broadcast to the app's own package, one bundle each.
 */
public final class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.PUSH_MESSAGE";
    /**
     * Hidden, as the first commit hides the keys of the same roles in its broadcasts (core.handler.FeedbackHandler) and
     * bundle commands (PushHandlerDispatcher).
     */
    public static final String KEY_ACTION = StringDecoder._se_v1("").intern();
    public static final String KEY_CODE = StringDecoder._se_v1("").intern();
    public static final String KEY_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_TASK_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_MESSAGE_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_CONTENT = StringDecoder._se_v1("").intern();
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_SN = StringDecoder._se_v1("").intern();
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_TASK_FAILED = 10008;
    public static final int ACTION_ACK_FAILED = 10011;
    public static final int ACTION_REPORT_FAILED = 10012;
    public static final int ACTION_BIND_ALIAS = 10013;
    public static final int ACTION_UNBIND_ALIAS = 10014;
    public static final int ACTION_MESSAGE = 10001;

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** An intent to the app's own package on the push channel. */
    public static Intent createIntent() {
        Intent intent = new Intent(ACTION);
        Context context = PushConfig.context;
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    public void dispatchBundle(Bundle bundle) {
        Context context = PushConfig.context;
        if (context == null) {
            return;
        }
        Intent intent = createIntent();
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private void send(int action, String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        dispatchBundle(bundle);
    }

    public void notifyOnline() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_ONLINE_STATE);
        bundle.putBoolean(KEY_CONTENT, true);
        dispatchBundle(bundle);
    }

    public void notifyOffline() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_ONLINE_STATE);
        bundle.putBoolean(KEY_CONTENT, false);
        dispatchBundle(bundle);
    }

    public void replyTaskFailed(String sn, String code) {
        send(ACTION_TASK_FAILED, KEY_SN, sn, KEY_CODE, code);
    }

    public void replyAckFailed(String messageId, String code) {
        send(ACTION_ACK_FAILED, KEY_MESSAGE_ID, messageId, KEY_CODE, code);
    }

    public void replyReportFailed(String id, String code) {
        send(ACTION_REPORT_FAILED, KEY_ID, id, KEY_CODE, code);
    }

    public void bindAlias(String sn, String code) {
        send(ACTION_BIND_ALIAS, KEY_SN, sn, KEY_CODE, code);
    }

    public void unbindAlias(String sn, String code) {
        send(ACTION_UNBIND_ALIAS, KEY_SN, sn, KEY_CODE, code);
    }

    /** A message for the app: its action, task, message and content. */
    public void dispatch(String action, String taskId, String messageId, String content) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_MESSAGE);
        bundle.putString(KEY_ALIAS, action);
        bundle.putString(KEY_TASK_ID, taskId);
        bundle.putString(KEY_MESSAGE_ID, messageId);
        bundle.putString(KEY_CONTENT, content);
        dispatchBundle(bundle);
    }

    /** The service stops: the app is told it is offline. */
    public void stop() {
        PushConfig.active = false;
        notifyOffline();
    }
}
