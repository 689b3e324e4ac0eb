package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.ProcessUtils;

/** Wakes the push service on the broadcasts it is declared for. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, ProcessUtils.ProcessManager.getInstance().resolveServiceClass(context)));
        } catch (Exception e) {
            // a background start may be refused
        }
    }
}
