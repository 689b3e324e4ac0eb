/*
 * Handles a feedback intent. If the intent names this app's package and carries the expected
 * source id, it rewrites that extra to the target id and dispatches the intent through
 * IntentDispatcher. It then builds a PushTaskBean from the intent's extras and reports an action
 * through FeedbackImpl. Intents that fail either check are ignored.
 */
package com.igexin.push.core.receiver;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHandler {
    private static final String EMPTY_STRING = "";
    private static FeedbackHandler instance;

    public static FeedbackHandler getInstance() {
        if (instance == null) {
            synchronized (FeedbackHandler.class) {
                if (instance == null) {
                    instance = new FeedbackHandler();
                }
            }
        }
        return instance;
    }

    /**
     * This method is static, so it does not go through getInstance. It needs a non-null intent and
     * a set PushConfig.context.
     */
    public static void handleFeedback(Intent intent) {
        String packageName = intent.getStringExtra(StringDecoder.decode("").intern());
        String targetKey = StringDecoder.decode("").intern();

        String targetValue = intent.getStringExtra(targetKey);

        // Both extras must be present and must match. The null checks come first, so equals is
        // never called on a null extra.
        if (packageName != null && targetValue != null && packageName.equals(PushConfig.context.getPackageName()) && targetValue.equals(PushConfig.feedbackSourceId)) {
            // The extra is overwritten before dispatch, so both the dispatched intent and the
            // extras read afterwards carry the target id.
            intent.putExtra(targetKey, PushConfig.feedbackTargetId);
            IntentDispatcher.getInstance().dispatch(intent);

            PushTaskBean taskBean = new PushTaskBean();
            taskBean.setAppid(intent.getStringExtra(StringDecoder.decode("").intern()));
            taskBean.setMessageId(intent.getStringExtra(StringDecoder.decode("").intern()));
            taskBean.setTaskId(intent.getStringExtra(StringDecoder.decode("").intern()));
            taskBean.setId(intent.getStringExtra(StringDecoder.decode("").intern()));

            String primaryKey = StringDecoder.decode("").intern();
            intent.getStringExtra(primaryKey);

            String secondaryKey = StringDecoder.decode("").intern();
            intent.getStringExtra(secondaryKey);

            try {
                // The action id extra is parsed as a decimal integer and shifted by 30010, so 1
                // becomes 30011. A missing or non-numeric value throws NumberFormatException,
                // which the catch below swallows, so no feedback is sent.
                int originActionId = Integer.parseInt(intent.getStringExtra(StringDecoder.decode("").intern()));
                int newActionId = originActionId + 30010;
                taskBean.setCurrentActionid(newActionId);
                String reportData;
                String flagKey = StringDecoder.decode("").intern();
                // This boolean extra, false when absent, picks which of the two extras read above
                // is appended to the report prefix.
                if (intent.getBooleanExtra(flagKey, false)) {
                    reportData = new StringBuilder().append(StringDecoder.decode("").intern()).append(intent.getStringExtra(primaryKey)).toString();
                } else {
                    reportData = new StringBuilder().append(StringDecoder.decode("").intern()).append(intent.getStringExtra(secondaryKey)).toString();
                }

                FeedbackImpl.getInstance().feedbackMessageAction(taskBean, String.valueOf(newActionId), reportData);
            } catch (Exception ignored) {
            }
        }
    }
}
