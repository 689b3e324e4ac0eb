package com.vivo.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.push.action.PushHandlerFactory;
import com.vivo.push.util.PushLogger;

/**
 * The component that the push service (or a click on one of the client's notifications) starts with a command: it remembers
 * the sender as the push service when it is a system app, and runs the handler for the command's type.
 */
public class PushCommandService extends Service {
    private static final String TAG = "PushCommandService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushCommand command = PushHandlerFactory.decode(intent);
        if (command == null) {
            PushLogger.warn(TAG, "no command in " + intent);
            return START_NOT_STICKY;
        }
        PushSessionManager.getInstance().attach(this, command.getPackageName());
        BasePushHandler handler = PushHandlerFactory.create(getApplicationContext(), command);
        if (handler == null) {
            PushLogger.warn(TAG, "no handler for command " + command.getCommandType());
        } else {
            handler.run();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
