package com.igexin.push.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.igexin.base.common.util.ScheduleManager;
import com.igexin.net.socket.ConnectionManager;
import com.igexin.net.socket.TaskHandler;
import com.igexin.push.codec.protocol.PacketCodec;
import com.igexin.push.control.PushController;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.core.jsoncache.MessageCache;
import com.igexin.push.core.jsoncache.PushSettingsStore;
import com.igexin.push.db.DatabaseHelper;
import com.igexin.push.util.PushEnvChecker;

import java.io.File;

/**
 * The push core's controller: one instance that holds the connection's message handler, the database and the push
 * controller, and starts them ({@link #init}).
 */
public final class CoreController {
    public static final String DB_NAME = "pushsdk.db";
    public static final int DB_VERSION = 1;

    public static CoreController instance;

    /** The handler of the connection's messages (the socket's task handler), on the core's own thread. */
    public Handler handler;
    /** The codec the connection's packets are sent with (the scheduler's packet factory takes it with each packet). */
    public Object connectionKey;
    public DatabaseHelper dbHelper;
    public PushController pushController;

    private CoreController() {
    }

    public static final class Holder {
        private static final CoreController INSTANCE = new CoreController();

        static {
            instance = INSTANCE;
        }

        private Holder() {
        }

        public static CoreController getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The push SDK's start: sets the context, app id and file paths, registers the core's handler with the scheduler
     * (which the app start has started), opens the database and loads the settings and the resend queue, makes the connection's
     * handler and codec, and checks whether to connect.
     */
    public synchronized void init(Context context, String appId) {
        if (PushConfig.initialized.get()) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PushConfig.context = app;
        PushConfig.appContext = app;
        ProcessUtils.context = app;
        ProcessUtils.appContext = app;
        PushConfig.appId = appId;
        PushConfig.packageName = app.getPackageName();
        File dir = app.getFilesDir();
        PushConfig.configFilePath = new File(dir, "push.cfg").getPath();
        PushConfig.cacheFilePath = new File(dir, "push.ac").getPath();
        PushConfig.logFilePath = new File(dir, "push.svc").getPath();
        PushConfig.imageDir = new File(app.getCacheDir(), "push-images").getPath() + File.separator;

        HandlerThread thread = new HandlerThread("push-core");
        thread.start();
        handler = new TaskHandler(thread.getLooper());

        ScheduleManager scheduler = ScheduleManager.getInstance();
        scheduler.addHandler(PushHandlerDispatcher.getInstance());

        dbHelper = new DatabaseHelper(app, DB_NAME, DB_VERSION);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        PushSettingsStore.getInstance().onLoad(db);
        MessageCache.getInstance().onLoad(db);

        pushController = new PushController();
        com.igexin.net.PacketCodec codec = PacketCodec.create();
        connectionKey = codec;
        ConnectionManager.getInstance().setCodec(codec);
        PushConfig.networkConnected = PushEnvChecker.isNetworkConnected();
        PushConfig.initialized.set(true);
        PushHandlerDispatcher.initServices();
        pushController.checkConnection();
    }

    public static void setRunning(boolean running) {
        PushConfig.running = running;
    }

    /** The session the client is logged in with, or null before the server has given one. */
    public static String getSessionId() {
        return PushConfig.session == 0 ? null : String.valueOf(PushConfig.session);
    }

    /** Starts the feedback routine: the resend queue is sent from now on. */
    public void startServices() {
        PushConfig.feedbackScheduled = true;
        PushHandlerDispatcher.runPendingTask();
    }

    /** The server has accepted the login: the client is online, the app is told, waiting messages go out. */
    public void onLoginSuccess() {
        PushConfig.active = true;
        PushConfig.running = true;
        PushManager.getInstance().notifyOnline();
        PushHandlerDispatcher.runPendingTask();
        PushHandlerDispatcher.getInstance().reportDeviceInfo();
    }

    /** Re-reads the network state and starts or stops the connection to match it. */
    public void refresh() {
        PushController.refreshState();
    }

    /** Drops the logged-in state, so that the next connection logs in again. */
    public void reset() {
        PushConfig.loggedIn = false;
        PushConfig.active = false;
    }
}
