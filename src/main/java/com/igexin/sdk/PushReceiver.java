package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.receiver.FeedbackHandler;

/** Hands a notification click on to its target (with its feedback), and wakes the push service. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FeedbackHandler.handleFeedback(intent);
        try {
            context.startService(new Intent(context, ProcessUtils.ProcessManager.getInstance().resolveServiceClass(context)));
        } catch (Exception e) {
            // a background start may be refused
        }
    }
}
