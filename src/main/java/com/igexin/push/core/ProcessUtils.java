/*
 * Static contexts, set by CoreController.init, sit beside a process-name lookup and a
 * ProcessManager singleton that picks the push service class. The name comes from matching this
 * pid among the running app processes, with Application.getProcessName as the fallback; the
 * service class is whatever was last set, else PushService.
 */
package com.igexin.push.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.igexin.sdk.PushService;

import java.util.List;

/** The push process: its contexts, its name, and the push service class the app runs. */
public final class ProcessUtils {
    /**
     * Both fields get the application context in CoreController.init and are null until then.
     */
    public static Context context;
    public static Context appContext;

    private ProcessUtils() {
    }

    /** The name of the process this code runs in. */
    public static String getProcessName(Context context) {
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when the context is null, the system gives no process list, or no entry matches
        // this pid; Application.getProcessName needs API level 28.
        return Application.getProcessName();
    }

    public static String describe(Context context) {
        return getProcessName(context);
    }

    public static final class ProcessManager {
        private static final ProcessManager INSTANCE = new ProcessManager();
        /**
         * Volatile, so a class set on one thread is seen by resolveServiceClass on another without
         * locking.
         */
        private volatile Class<?> serviceClass;

        private ProcessManager() {
        }

        public static ProcessManager getInstance() {
            return INSTANCE;
        }

        /** Sets the app's own push service (a subclass of PushService); null goes back to the SDK's. */
        public void setServiceClass(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
        }

        /**
         * The context argument is not used, here or in the two methods that wrap this one.
         */
        public Class resolveServiceClass(Context context) {
            Class<?> cls = serviceClass;
            return cls != null ? cls : PushService.class;
        }

        public Class getServiceClass(Context context) {
            return resolveServiceClass(context);
        }

        public Class lookup(Context context) {
            return resolveServiceClass(context);
        }
    }
}
