/*
 * Holds the push client's process-wide state in one eagerly created instance: the application
 * context and service package set by attach, the app's callback, and the tags, aliases and topics
 * reported back. sendCommand needs attach to have run first, or the command is dropped with a
 * warning; detach puts the instance back in that state. The context and package fields are
 * volatile and are read once into locals, while the three lists are touched only under the
 * instance lock and are handed out as copies.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.PushIntentSender;
import com.vivo.push.sdk.BasePushMessageCallback;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.ProcessUtil;
import com.vivo.push.util.PushLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's state: the app's context, the push service (a system app) that last sent a command (commands of this client go
 * back to it), the app's callback, the tags and aliases that the service confirmed, and the results of requests.
 */
public final class PushSessionManager {
    private static final String TAG = "PushSession";
    private static final PushSessionManager INSTANCE = new PushSessionManager();

    private volatile Context context;
    private volatile String servicePackage;
    /**
     * Starts as a BasePushMessageCallback, so handlers get a callback even before setCallback
     * runs; setCallback stores whatever it is given, null included.
     */
    private volatile PushMessageCallback callback = new BasePushMessageCallback();
    private final List<String> tags = new ArrayList<>();
    private final List<String> aliases = new ArrayList<>();
    private final List<String> topics = new ArrayList<>();

    private PushSessionManager() {
    }

    public static PushSessionManager getInstance() {
        return INSTANCE;
    }

    public void attach(Context context, String servicePackage) {
        // Keeps the application context, so an Activity passed in is not held.
        this.context = context.getApplicationContext();
        // A package is taken only when it is non-null, is not this app itself and is a system app;
        // otherwise the earlier service package stays as it was.
        if (servicePackage != null && !servicePackage.equals(context.getPackageName())
                && ProcessUtil.isSystemApp(context, servicePackage)) {
            this.servicePackage = servicePackage;
        }
    }

    public void detach() {
        context = null;
        servicePackage = null;
    }

    public Context getContext() {
        return context;
    }

    public String getServicePackage() {
        return servicePackage;
    }

    public PushMessageCallback getCallback() {
        return callback;
    }

    public void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    public void sendCommand(PushCommand command) {
        // Reads the volatile field once, so a detach on another thread between the check and the
        // send cannot hand a null context to the sender.
        Context context = this.context;
        if (context == null) {
            PushLogger.warn(TAG, "not attached, dropped " + command.getCommand());
            return;
        }
        PushIntentSender.sendExplicit(context, command, servicePackage);
    }

    public void notifyResult(String requestId, int code) {
        PushLogger.info(TAG, "request " + requestId + " result " + code);
    }

    public void onResult(String requestId, int code) {
        notifyResult(requestId, code);
    }

    /** The service's signature on messages is checked, except in a debuggable app. */
    public boolean isSignatureCheckEnabled() {
        Context context = this.context;
        // With no context the check stays on; with a context it is off only for a debuggable app.
        return context == null || !ClientConfigManagerImpl.getInstance(context).isDebug();
    }

    public boolean isCheckEnabled() {
        return isSignatureCheckEnabled();
    }

    public void onDebugMode() {
        PushLogger.info(TAG, "debug mode, signatures are not checked");
    }

    /** Push is active while a push service is known and the app is attached. */
    public boolean isPushActive() {
        return context != null && servicePackage != null;
    }

    /** The version code of the push service app, 0 when it is unknown or not installed. */
    public long getServiceVersion() {
        Context context = this.context;
        String servicePackage = this.servicePackage;
        if (context == null || servicePackage == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(servicePackage, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public synchronized void onTagsUpdated(List<String> updated) {
        addAll(tags, updated);
    }

    public synchronized void onAliasesUpdated(List<String> updated) {
        addAll(aliases, updated);
    }

    public synchronized void addTopics(List<String> added) {
        addAll(topics, added);
    }

    public synchronized void removeTopic(String topic) {
        topics.remove(topic);
    }

    public synchronized List<String> getTags() {
        // Returns a copy, so callers can iterate it without the lock while updates go on.
        return new ArrayList<>(tags);
    }

    public synchronized List<String> getAliases() {
        return new ArrayList<>(aliases);
    }

    public synchronized List<String> getTopics() {
        return new ArrayList<>(topics);
    }

    /**
     * Appends each item not yet present, keeping order and skipping duplicates: tags [a, b]
     * updated with [b, c, c] become [a, b, c]. Callers hold the lock through their synchronized
     * methods.
     */
    private static void addAll(List<String> into, List<String> items) {
        for (String item : items) {
            if (!into.contains(item)) {
                into.add(item);
            }
        }
    }
}
