package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.igexin.push.core.action3.PushHandlerDispatcher;

/**
 * The push service: the app's commands reach the core as intents. An intent with extras is a command bundle;
 * each intent also carries the start and resume flags.
 */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushManager.getInstance().initialize(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PushHandlerDispatcher.handleStartIntent(intent);
            PushHandlerDispatcher.handleResumeIntent(intent);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                PushHandlerDispatcher.handleBundleCommand(extras);
            }
        }
        return START_STICKY;
    }
}
