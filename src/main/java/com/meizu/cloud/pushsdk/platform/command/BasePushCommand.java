/*
 * Runs a push command: executeSync validates parameters, then either hands the command to a push
 * service found through the package manager or calls the server directly, passing statuses to
 * reportStatus. Subclasses supply validation, intents, local and invalid statuses, and the server
 * request. execute runs executeSync on the executor when one is given. servicePackage is written
 * by resolveServiceName, called from isServiceAvailable, and read by sendIntent and
 * isServicePackageChanged, so resolution must happen before intents are sent.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.ServiceCommandTracker;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Base of push commands that are handed to a local push service when one is available,
 * or otherwise sent straight to the server.
 */
public abstract class BasePushCommand<T extends BasicPushStatus> {
    public final Context context;
    public String appId;
    public String appKey;
    public String targetPackage;
    public final PushApiClient apiClient;
    public boolean enabled = true;
    public boolean useService = true;
    /**
     * A null executor makes execute run the command on the calling thread.
     */
    private ScheduledExecutorService executor;
    /**
     * Stays null until a service resolves, and keeps its last value when a later resolution finds
     * nothing, because it is assigned only on a match.
     */
    private String servicePackage = null;

    public BasePushCommand(Context context, String appId,
                           String appKey, PushApiClient apiClient,
                           ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.apiClient = apiClient;
    }

    private boolean isCodeInRange(int code) {
        // Both ends are inclusive, so 110000 and 200000 both count.
        if (code >= 110000 && code <= 200000) {
            return true;
        }
        return false;
    }

    private boolean isErrorStatus(T status) {
        // An empty code counts as 0, which is an error, and a non-numeric code throws
        // NumberFormatException. For example, "404" and "1500" are errors, while "200" and
        // "110001" are not.
        int code = TextUtils.isEmpty(status.getCode()) ? 0 : Integer.valueOf(status.getCode()).intValue();
        if ((code > 200 && code < 600) || (code > 1000 && code < 2000) ||
                code == 0) return true;
        return false;
    }

    private boolean isServicePackageChanged() {
        // A null servicePackage also counts as changed whenever useService is true.
        if (useService && !context.getPackageName().equals(servicePackage)) {
            return true;
        }
        return false;
    }

    /**
     * Finds the service handling the given action, preferring a fixed package and
     * falling back to the first match. Remembers the package of the chosen service.
     */
    public String resolveServiceName(Context context, String serviceAction) {
        String resolveName = null;
        // An empty action returns null and leaves servicePackage unchanged.
        if (!TextUtils.isEmpty(serviceAction)) {
            Intent intent = new Intent(serviceAction);
            List<ResolveInfo> resolveList = context.getPackageManager().queryIntentServices(intent,
                    0);
            if (resolveList != null) {
                for (ResolveInfo resolve : resolveList) {
                    String pkgName = resolve.serviceInfo.packageName;
                    if (StringDecoder._se_v1("").intern().equals(pkgName)) {
                        resolveName = resolve.serviceInfo.name;
                        servicePackage = resolve.serviceInfo.packageName;
                        break;
                    }
                }
                // If no service comes from the preferred package, the first match in the query
                // result is used.
                if (TextUtils.isEmpty(resolveName) && resolveList.size() > 0) {
                    servicePackage = resolveList.get(0).serviceInfo.packageName;
                    resolveName = resolveList.get(0).serviceInfo.name;
                }
            }
        }
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + servicePackage);
        return resolveName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public abstract int getCommandType();

    public abstract boolean isParamsValid();

    public abstract T buildInvalidStatus();

    public abstract T buildLocalStatus();

    public abstract T executeRequest();

    public abstract Intent buildIntent();

    /**
     * No extra intents by default; subclasses may override this to send more than one.
     */
    public Intent[] getExtraIntents() {
        return null;
    }

    public abstract void reportStatus(T status);

    public boolean isServiceAvailable() {
        // Resolving here also sets servicePackage. Because && short-circuits, it is skipped when
        // useService or enabled is false.
        return useService && enabled && !TextUtils.isEmpty(resolveServiceName(context,
                StringDecoder._se_v1("").intern()));
    }

    // command types 2 and 32 are answered by the service without a local status
    public boolean isSpecialType() {
        return 2 == getCommandType() ||
                32 == getCommandType();
    }

    public void sendIntent(Intent intent) {
        try {
            // An exception from startService is logged and swallowed, so the caller cannot see a
            // failed send.
            intent.setPackage(servicePackage);
            intent.setAction(StringDecoder._se_v1("").intern());
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * When run asynchronously, this returns true at once, whatever the command's outcome.
     */
    public boolean execute() {
        if (null != executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    executeSync();
                }
            });
            return true;
        } else {
            return executeSync();
        }
    }

    public boolean executeSync() {
        BasicPushStatus upsInvokeStatus = null;
        String tag = StringDecoder._se_v1("").intern();
        // Invalid parameters are reported once, and the result then comes from isErrorStatus on
        // that status.
        if (!isParamsValid()) {
            DebugLogger.e(tag,
                    StringDecoder._se_v1("").intern());
            upsInvokeStatus = buildInvalidStatus();
            reportStatus((T) upsInvokeStatus);
        } else if (isServiceAvailable()) {
            DebugLogger.i(tag,
                    StringDecoder._se_v1("").intern());
            // Types 2 and 32 skip the local status, but their intents are still sent.
            if (!isSpecialType()) {
                upsInvokeStatus = buildLocalStatus();
                if (upsInvokeStatus != null) {
                    DebugLogger.e(tag,
                            StringDecoder._se_v1("").intern() + upsInvokeStatus);
                    reportStatus((T) upsInvokeStatus);
                }
            }
            Intent intent = buildIntent();
            if (intent != null) {
                sendIntent(intent);
            }
            Intent[] extraIntents = getExtraIntents();
            if (extraIntents != null) {
                DebugLogger.e(tag,
                        StringDecoder._se_v1("").intern() + extraIntents.length);
                for (int i = 0; i < extraIntents.length; i++) {
                    Intent subIntent = extraIntents[i];
                    sendIntent(subIntent);
                }
            }
            // Called after all intents are sent, even if none were built.
            ServiceCommandTracker.onCommandSent(context);
        } else {
            upsInvokeStatus = executeRequest();
            DebugLogger.i(tag,
                    StringDecoder._se_v1("").intern() + upsInvokeStatus);
            if (upsInvokeStatus != null) {
                // For a special type with this particular code, it returns true without reporting
                // and without the final error check.
                if (isSpecialType() && StringDecoder._se_v1("")
                        .intern().equals(upsInvokeStatus.getCode())) {
                    return true;
                }
                // When the service package is not this app, every server status is reported
                // regardless of its code.
                if (isServicePackageChanged()) {
                    DebugLogger.e(tag,
                            StringDecoder._se_v1("").intern());
                    reportStatus((T) upsInvokeStatus);
                } else {
                    String code = upsInvokeStatus.getCode();
                    // The default applies only to parsing below; the equality check on the next
                    // line still uses the original code.
                    if (TextUtils.isEmpty(code)) {
                        code = StringDecoder._se_v1("").intern();
                    }
                    if (StringDecoder._se_v1("").intern().equals(upsInvokeStatus.getCode())) {
                        reportStatus((T) upsInvokeStatus);
                    }
                    // A non-numeric code throws NumberFormatException here.
                    int codeValue = Integer.valueOf(code).intValue();
                    // For example, a code of 150000 is logged and reported, while 404 is not
                    // reported on this branch.
                    if (isCodeInRange(codeValue)) {
                        DebugLogger.e(tag,
                                StringDecoder._se_v1("").intern() + codeValue + StringDecoder._se_v1("")
                                        .intern() + upsInvokeStatus.getMessage());
                        reportStatus((T) upsInvokeStatus);
                    }
                }
            }
        }
        // With no status, as on a service path without a local status, the command counts as
        // successful.
        boolean result = true;
        if (upsInvokeStatus != null) {
            DebugLogger.e(tag,
                    StringDecoder._se_v1("").intern() + upsInvokeStatus.getCode());
            result = !isErrorStatus((T) upsInvokeStatus);
        }
        return result;
    }
}
