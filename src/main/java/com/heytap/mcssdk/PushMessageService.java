/*
 * Service started by the push service: it parses each incoming Intent into messages and hands
 * every message to every registered handler, along with the current data-message callback.
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.handler.MessageHandler;
import com.heytap.mcssdk.parser.BaseModeParser;
import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

/** The component that the push service starts with a message: each message parsed from the Intent goes to every handler. */
public class PushMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushService pushService = PushService.getInstance();
        List<BaseMode> modes = BaseModeParser.parseModes(getApplicationContext(), intent);
        if (modes != null) {
            for (BaseMode mode : modes) {
                // Each handler receives each message and skips the types it does not own.
                for (MessageHandler handler : pushService.getHandlers()) {
                    handler.onMessage(getApplicationContext(), mode, pushService.getDataMessageCallBack());
                }
            }
        }
        // The service is not restarted after being killed unless new Intents arrive.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
