/*
 * Loads the push SDK on a background thread and finds the app's own service that extends a given
 * class. The constructor starts a dedicated HandlerThread. Its handler takes the message sent by
 * sendLoadMessage, passes the message's Bundle to pushInterface.loadSdk, reports the outcome to
 * the ServiceCallback and then quits the thread, so each instance serves one load. pushInterface
 * must be assigned before that message is handled. If it is still null, the exception is caught
 * and reported as a failed load.
 */
package com.getui.gtc.push.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.log.LogUtil;
import com.igexin.push.GtPushInterface;

public final class SdkLoader {
    /**
     * Returns the first declared service whose class is not the given class itself but has it
     * among the class and its next four superclasses.
     */
    public static Pair<ServiceInfo, Class> findServiceComponent(Context context, Class baseClass) {
        try {
            // The package's service list is fetched once and kept in the static field, shared by
            // all callers. A failed fetch leaves it null, so the next call tries again.
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }
            ServiceInfo[] serviceInfoArr = packageInfo.services;
            if (serviceInfoArr != null && serviceInfoArr.length > 0) {
                for (ServiceInfo serviceInfo : serviceInfoArr) {
                    try {
                        // A class that cannot be loaded throws here, and the inner catch skips
                        // that service so the scan goes on.
                        Class serviceClass = Class.forName(serviceInfo.name);
                        // The base class itself never counts as a match, only a class below it.
                        if (serviceClass != baseClass) {
                            // At most five classes are checked. For example, for C extends B
                            // extends A with base A, C is checked at i=5, B at 4 and A at 3, which
                            // matches.
                            int i = 5;
                            Class current = serviceClass;
                            boolean found = false;
                            while (current != null && baseClass != null && i > 0) {
                                if (current == baseClass) {
                                    found = true;
                                    break;
                                }
                                if (current.getSuperclass() == null) {
                                    break;
                                }
                                current = current.getSuperclass();
                                i--;
                            }
                            if (found) {
                                return Pair.create(serviceInfo, serviceClass);
                            }
                        }
                    } catch (Throwable unused) {
                    }
                }
            }
        } catch (Throwable th) {
            LogUtil.LogHolder.getInstance().logger.e(StringDecoder._se_v1("").intern(), th);
        }
        // A failure or no match gives a pair of two nulls, never a null pair, so callers must test
        // its members.
        return Pair.create(null, null);
    }

    private static PackageInfo packageInfo;
    public Handler handler;
    public GtPushInterface pushInterface;

    public final void sendLoadMessage(String str, String str2, String str3, String str4, String str5) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder._se_v1("").intern(), str);
        bundle.putString(StringDecoder._se_v1("").intern(), str2);
        bundle.putString(StringDecoder._se_v1("").intern(), str3);
        bundle.putString(StringDecoder._se_v1("").intern(), str4);
        bundle.putString(StringDecoder._se_v1("").intern(), str5);
        Message obtain = Message.obtain();
        obtain.setData(bundle);
        // Only a negative what makes the handler report failure without loading; 0 goes to
        // loadSdk.
        obtain.what = 0;
        obtain.setTarget(this.handler);
        obtain.sendToTarget();
    }

    public SdkLoader(final ServiceCallback serviceCallback) {
        HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                try {
                    if (message.what < 0) {
                        if (serviceCallback != null) {
                            serviceCallback.onLoadResult(false);
                        }
                        return;
                    }
                    Bundle data = message.getData();
                    boolean loadSdk = SdkLoader.this.pushInterface.loadSdk(data);
                    if (serviceCallback != null) {
                        serviceCallback.onLoadResult(loadSdk);
                    }
                } catch (Exception e) {
                    LogUtil.logWarn(e);
                    if (serviceCallback != null) {
                        serviceCallback.onLoadResult(false);
                    }
                }
                // Quitting after the first message stops the looper, so later messages to this
                // handler are not handled.
                handlerThread.quit();
            }
        };
    }
}
