/*
 * Gathers user-visible log lines on the main thread and feeds them to a UserLogSink. init binds to
 * the push service, passes the caller's IUserLoggerInterface to the sink and flushes lines that
 * were buffered before it was set. Once bound, onServiceConnected sends a what=1 message that
 * carries a reply Messenger to this handler. Incoming what=2 messages carry text that is split and
 * passed to the sink line by line. One shared instance is held by InstanceHolder.
 */
package com.igexin.util.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.core.ProcessUtils;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

/**
 * 日志管道
 */
public final class UserLogService extends Handler implements ServiceConnection {
    public static final String EMPTY = "";
    private static final String EMPTY_KEY = "";
    private Messenger clientMessenger;
    private Messenger serviceMessenger;
    public UserLogSink userLogger = new UserLogBuffer();

    private UserLogService() {
        // Bound to the main looper, so handleMessage always runs on the main thread.
        super(Looper.getMainLooper());
    }

    public UserLogService(byte flag) {
        this();
    }

    public static UserLogService getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void init(Context context, IUserLoggerInterface userLoggerInterface) {
        // With a null interface nothing is bound, and the sink keeps buffering.
        if (userLoggerInterface == null) {
            Log.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return;
        }
        // Binding goes through the application context rather than the context passed in.
        Context applicationContext = context.getApplicationContext();
        bind(applicationContext);
        this.userLogger.setLogger(userLoggerInterface);
        // The flush sends buffered lines first, so the version line written next follows them.
        this.userLogger.flush();
        log(StringDecoder.decode("").intern() + PushManager.getInstance().getVersion(applicationContext));
    }

    public final void bind(Context context) {
        LogUtil.log(StringDecoder.decode("").intern());
        try {
            // The service class is resolved at runtime; any failure is logged to Android's Log
            // rather than thrown.
            Intent intent = new Intent(context, ProcessUtils.ProcessManager.getInstance().getServiceClass(context));
            intent.setType(StringDecoder.decode("").intern());
            // BIND_AUTO_CREATE creates the service if needed, and this object receives the
            // connection callbacks.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception exception) {
            String message = StringDecoder.decode("").intern() + exception.toString();
            Log.e(StringDecoder.decode("").intern(), message);
        }
    }

    public final void log(String content) {
        UserLogSink sink = this.userLogger;
        if (sink != null) {
            sink.log(content);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // service日志收集
                String text = message.getData().getString(StringDecoder.decode("").intern());
                // Missing or empty text is ignored.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                String separator = StringDecoder.decode("").intern();
                // Each piece between separators becomes its own sink entry, so the sink's
                // per-entry cap applies to each one.
                if (text.contains(separator)) {
                    for (String logStr : text.split(separator)) {
                        this.userLogger.log(logStr);
                    }
                    return;
                }
                this.userLogger.log(text);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtil.log(StringDecoder.decode("").intern());
        try {
            this.serviceMessenger = new Messenger(iBinder);
            // The reply Messenger is created once and reused on every reconnect.
            if (this.clientMessenger == null) {
                this.clientMessenger = new Messenger(this);
            }
            Message message = Message.obtain();
            message.replyTo = this.clientMessenger;
            // handleMessage acts only on what=2, so replies with any other code are dropped.
            message.what = 1;
            this.serviceMessenger.send(message);
        } catch (Exception exception) {
            String value = String.valueOf(exception);
            // A send failure is written to the sink rather than thrown.
            log(StringDecoder.decode("").intern().concat(value));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // Only the service side is dropped; clientMessenger is kept for the next connection.
        this.serviceMessenger = null;
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM's class initialization makes
         * happen once across threads.
         */
        private static final UserLogService INSTANCE = new UserLogService((byte) 0);

        private InstanceHolder() {
        }

        public static UserLogService getInstance() {
            return INSTANCE;
        }
    }
}
