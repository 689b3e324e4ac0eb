/*
 * Delivers a PushCommand to another package as an Intent. sendExplicit chooses its action and
 * class by whether the target app is running. It only sends when that app is running or has a
 * broadcast receiver for the action. It adds extras from PushPrefs, the command itself and the
 * ConfigManager config. sendAction either attaches a PushMessage through PushSupport and returns,
 * or builds an intent for one of two target classes. Both public methods end in
 * startServiceOrBroadcast and log failures instead of throwing them.
 */
package com.vivo.push.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;
import com.vivo.push.PushSupport;
import com.vivo.push.config.ConfigManager;
import com.vivo.push.util.ProcessUtil;
import com.vivo.push.util.PushCodec;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PushPrefs;

import java.util.List;

public final class PushIntentSender {
    // Starts the service; if that fails, falls back to an implicit broadcast.
    private static void startServiceOrBroadcast(Context context, Intent intent) throws Exception {
        String tag = StringDecoder._se_v1("").intern();
        // A null context throws, so callers' catch blocks log it instead of crashing on
        // startService.
        if (context == null) {
            PushLogger.debug(tag, StringDecoder._se_v1("").intern());
            throw new Exception(StringDecoder._se_v1("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            PushLogger.error(tag, StringDecoder._se_v1("").intern(), e);
            // Clearing the component leaves the broadcast resolved by action and package; both
            // callers set the package beforehand. A failure in sendBroadcast propagates to the
            // caller.
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void sendExplicit(Context context, PushCommand pushCommand, String targetPackage) {
        String configKey = StringDecoder._se_v1("").intern();
        String errorMessage = StringDecoder._se_v1("").intern();
        try {
            // This one result selects both the action string and the class name below.
            boolean isAppRunning = ProcessUtil.isAppRunning(context, targetPackage);
            String action = isAppRunning
                    ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
            // An empty target is reported, then thrown and caught by the outer catch, so it only
            // ends in a log entry.
            if (TextUtils.isEmpty(targetPackage)) {
                PushLogger.report(context, errorMessage);
                throw new Exception(errorMessage);
            } else if (isAppRunning || hasReceiver(context, action, targetPackage)) {
                if (TextUtils.isEmpty(pushCommand.getPackageName())) {
                    pushCommand.setPackageName(context.getPackageName());
                }

                Intent intent = new Intent();
                intent.setFlags(1048576);
                // The action is skipped when empty, so the intent then targets only package and
                // class.
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(targetPackage);
                intent.setClassName(targetPackage,
                        isAppRunning ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), PushPrefs.getInstance(context)
                        .getString(configKey));
                // The command writes its extras after the prefs value and before the config
                // values, so a later putExtra with the same key overwrites an earlier one.
                pushCommand.applyTo(intent);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), ConfigManager.getInstance(context).getConfig().getString(configKey));
                // The whole config is serialized to JSON and encoded with PushCodec.
                intent.putExtra(StringDecoder._se_v1("").intern(), PushCodec.encode(ConfigManager.getInstance(context).getConfig().toJson()));
                startServiceOrBroadcast(context, intent);
            }
        } catch (Exception e) {
            PushLogger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    public static void sendAction(Context context, String targetPackage, PushCommand pushCommand) {
        String text;
        // isSecondary selects both the PushSupport flavor and, further down, the target class
        // name.
        boolean isSecondary = pushCommand.isSecondary();
        PushSupport pushSupport =
                PushSupport.create(context, isSecondary ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        boolean isSupported = pushSupport.isSupported();
        if (TextUtils.isEmpty(pushCommand.getPackageName())) {
            pushCommand.setPackageName(context.getPackageName());
        }
        String tag = StringDecoder._se_v1("").intern();
        if (isSupported) {
            String packageName = context.getPackageName();
            text = StringDecoder._se_v1("").intern();
            // When the own package equals this fixed string, the PushSupport path is skipped and
            // the intent is always sent.
            if (!text.equals(packageName)) {
                PushMessage pushMessage = new PushMessage(pushCommand.getPackageName(), targetPackage,
                        new Bundle());
                pushCommand.setMessage(pushMessage);
                // An allowed target returns here without any intent; the command only carries the
                // PushMessage.
                if (pushSupport.isAllowed(pushMessage.getTargetPackage())) {
                    return;
                }
                // A refused target is warned about and reported, then falls through to the intent
                // path below.
                text = StringDecoder._se_v1("").intern();
                PushLogger.warn(tag, text);
                PushLogger.report(context, text);
            }
        }
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(targetPackage);
        intent.setClassName(targetPackage,
                isSecondary ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        // The command keeps a reference to the intent before it is sent.
        pushCommand.setIntent(intent);
        try {
            startServiceOrBroadcast(context, intent);
        } catch (Exception e) {
            PushLogger.error(tag, StringDecoder._se_v1("").intern(), e);
        }
    }

    private static boolean hasReceiver(Context context, String action, String targetPackage) {
        String tag = StringDecoder._se_v1("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(targetPackage);
        try {
            // Asks the package manager for broadcast receivers matching the action within the
            // target package.
            List<ResolveInfo> receivers = context.getPackageManager()
                    .queryBroadcastReceivers(intent, 576);
            // Any non-empty result is enough. A null or empty result logs the action and package
            // and returns false, and a thrown exception also returns false.
            if (receivers != null && receivers.size() > 0) {
                return true;
            }
            PushLogger.warn(tag, new StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(action).append(StringDecoder._se_v1("").intern())
                    .append(targetPackage).toString());
            return false;
        } catch (Exception e) {
            PushLogger.warn(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
