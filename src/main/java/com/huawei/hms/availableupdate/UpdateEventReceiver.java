/*
 * Turns three broadcast actions into Handler messages with codes 101, 102 and 103. Each message
 * carries the intent's extras Bundle as obj. Intents that are null, have another action, or have
 * no extras are ignored, so the handler only ever receives a non-null Bundle.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.b.b.SafeIntent;

public class UpdateEventReceiver extends BroadcastReceiver {
    public Handler handler;

    public UpdateEventReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // The intent is wrapped, and its action and extras are read through the wrapper rather
        // than directly.
        SafeIntent safeIntent = SafeIntent.wrap(intent);
        String action = safeIntent.getAction();
        if (StringDecoder.decode("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 101;
            msg.obj = bundle;
            // Delivery happens on the handler's own thread, so the Bundle is processed after
            // onReceive returns.
            handler.sendMessage(msg);
        } else if (StringDecoder.decode("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 102;
            msg.obj = bundle;
            handler.sendMessage(msg);
        } else if (StringDecoder.decode("").intern().equals(action)) {
            Bundle bundle = safeIntent.getExtras();
            if (bundle == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 103;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }
}
