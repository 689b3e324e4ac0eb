/*
 * Handles one alias request for a package: operation 0 stores and posts an alias, 1 clears it and
 * sends a delete, and 2 reads the locally stored alias. When a push service is used, buildIntent
 * carries the parameters for operations 0 and 1, and buildAliasStatus answers operation 2 locally.
 * Otherwise requestAliasChange calls the server only when the stored alias differs or the last
 * attempt is not known to have succeeded; if not, it answers from stored data. aliasStates keeps
 * that per-instance memory, keyed by target package plus operation: it is set to true before a
 * request and to false once the server returns the success code.
 */
package com.meizu.cloud.pushsdk.platform.command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.error.ErrorResponse;
import com.meizu.cloud.pushsdk.networking.common.ApiResponse;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.api.PushApiClient;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Sets, removes or queries the push alias.
 */
public class AliasCommand extends BasePushCommand {

    /**
     * Sent by operation 0, and still passed to the delete request by operation 1.
     */
    private String alias;
    /**
     * Defaults to 0 until setOperation is called, so an unset command acts as an alias set.
     */
    private int operation;
    private String pushId;
    private final Map<String, Boolean> aliasStates = new HashMap<String, Boolean>();

    public AliasCommand(Context context, String appId, String appKey,
                        PushApiClient apiClient, ScheduledExecutorService executor) {
        super(context, appId, appKey, apiClient, executor);
    }

    public AliasCommand(Context context, String appId, String appKey,
                        String pushId, PushApiClient apiClient, ScheduledExecutorService executor) {
        this(context, appId, appKey, apiClient, executor);
        this.pushId = pushId;
    }

    /**
     * appId, appKey and pushId start as null, so isParamsValid fails until the setters fill them.
     */
    public AliasCommand(Context context, PushApiClient apiClient, ScheduledExecutorService executor) {
        this(context, null, null, null, apiClient, executor);
    }

    /**
     * Overrides the base default of true, so the service path can be turned off for this command.
     */
    public AliasCommand(Context context, PushApiClient apiClient, ScheduledExecutorService executor, boolean useService) {
        this(context, apiClient, executor);
        this.useService = useService;
    }

    private void saveAliasState(boolean state) {
        // Java string concatenation turns a null targetPackage into the text "null", so a null
        // target still gets its own consistent key.
        aliasStates.put(targetPackage + StringDecoder._se_v1("").intern() + operation, state);
    }

    private void saveAlias(String alias) {
        // A null or empty targetPackage falls back to this app's own package, which keeps store
        // and load symmetric.
        final String packageName = !TextUtils.isEmpty(targetPackage) ?
                targetPackage : context.getPackageName();
        AppUtils.putAlias(context, packageName, alias);
    }

    private String loadAlias() {
        final String packageName = !TextUtils.isEmpty(targetPackage) ?
                targetPackage : context.getPackageName();
        return AppUtils.getAlias(context, packageName);
    }

    // true unless the last request for this package and operation succeeded
    private boolean isAliasStateUnknown() {
        Boolean state = aliasStates.get(
                targetPackage + StringDecoder._se_v1("").intern() + operation);
        // A missing entry counts as unknown, so the first request of each package and operation
        // always reaches the server.
        return state != null ? state : true;
    }

    private boolean shouldSaveAlias() {
        // True only when the command is disabled and targetPackage equals a fixed constant;
        // because equals is called on the constant, a null targetPackage gives false.
        if (!enabled && StringDecoder._se_v1("").intern()
                .equals(targetPackage)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCommandType() {
        // Type 8 is neither 2 nor 32, so isSpecialType is false and the local status path applies.
        return 8;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    @Override
    public void reportStatus(BasicPushStatus status) {
        // The cast throws ClassCastException if a status of another subtype is passed.
        reportSubAliasStatus((SubAliasStatus) status);
    }

    public void reportSubAliasStatus(SubAliasStatus status) {
        final String packageName = !TextUtils.isEmpty(targetPackage) ?
                targetPackage : context.getPackageName();
        PlatformMessageSender.sendSubAliasStatus(context, packageName, status);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public boolean isParamsValid() {
        // All three values must be non-empty; an empty string fails the same way as null.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) &&
                !TextUtils.isEmpty(pushId);
    }

    @Override
    public BasicPushStatus buildInvalidStatus() {
        return buildParamErrorStatus();
    }

    /**
     * The message names the first missing value in the order appId, appKey, pushId; if none is
     * missing, the status carries only the code.
     */
    public SubAliasStatus buildParamErrorStatus() {
        SubAliasStatus subInvokeStatus = new SubAliasStatus();
        subInvokeStatus.setCode(StringDecoder._se_v1("").intern());
        String message;
        if (TextUtils.isEmpty(appId)) {
            message = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(appKey)) {
            message = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(pushId)) {
            message = StringDecoder._se_v1("").intern();
        } else {
            return subInvokeStatus;
        }
        subInvokeStatus.setMessage(message);
        return subInvokeStatus;
    }

    @Override
    public Intent buildIntent() {
        Intent intent = null;
        // Operation 2 yields no intent, so executeSync sends nothing and the answer comes only
        // from buildLocalStatus.
        if (this.operation != 2) {
            intent = new Intent();
            intent.putExtra(StringDecoder._se_v1("").intern(), appId);
            intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
            // This sends the caller's own package name, not targetPackage.
            intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
            intent.putExtra(StringDecoder._se_v1("").intern(), pushId);
            intent.putExtra(StringDecoder._se_v1("").intern(), getCommandType());
            intent.putExtra(StringDecoder._se_v1("").intern(), operation);
            intent.putExtra(StringDecoder._se_v1("").intern(), alias);
        }
        return intent;
    }

    public SubAliasStatus requestAliasChange() {
        ApiResponse response = null;
        SubAliasStatus subInvokeStatus = new SubAliasStatus();
        subInvokeStatus.setPushId(pushId);
        subInvokeStatus.setMessage("");
        String successCode = StringDecoder._se_v1("").intern();
        switch (this.operation) {
            case 0:
                // alias must be non-null here because equals is called on it. For example, with
                // stored alias "a", a request for "a" and a state of false, no request is made and
                // the success code is returned at once.
                if (!alias.equals(loadAlias()) ||
                        isAliasStateUnknown()) {
                    // Setting the state to true before the call means a failed or throwing request
                    // leaves it unknown, so the next attempt retries.
                    saveAliasState(true);
                    if (shouldSaveAlias()) {
                        saveAlias(alias);
                    }
                    response = apiClient.requestPostWithFourParams(appId, appKey, pushId, alias);
                } else {
                    subInvokeStatus.setCode(successCode);
                    subInvokeStatus.setAlias(alias);
                }
                break;
            case 1:
                // A non-empty stored alias or an unknown state forces the delete; otherwise the
                // removal is reported as already done.
                if (!TextUtils.isEmpty(loadAlias()) ||
                        isAliasStateUnknown()) {
                    saveAliasState(true);
                    if (shouldSaveAlias()) {
                        saveAlias("");
                    }
                    response = apiClient.requestDeleteWithThreeParams(appId, appKey, pushId, alias);
                } else {
                    subInvokeStatus.setCode(successCode);
                    subInvokeStatus.setAlias("");
                }
                break;
            case 2:
                // This is answered from local storage, with no network call.
                subInvokeStatus.setAlias(loadAlias());
                subInvokeStatus.setCode(successCode);
                break;
        }
        // response stays null when no request was made or the operation is not 0 to 2; in the
        // latter case the code is never set.
        if (response != null) {
            String tag = StringDecoder._se_v1("").intern();
            if (response.isSuccess()) {
                // A new status is built from the response text, so the pushId and message set
                // above are not carried over.
                subInvokeStatus = new SubAliasStatus((String) response.getResult());
                DebugLogger.e(tag,
                        StringDecoder._se_v1("").intern() + subInvokeStatus);
                if (successCode.equals(subInvokeStatus.getCode())) {
                    // Only the exact success code marks this package and operation as settled; any
                    // other code leaves the state unknown.
                    saveAliasState(false);
                }
            } else {
                ErrorResponse errorResponse = response.getError();
                if (errorResponse.getErrorBody() != null) {
                    DebugLogger.e(tag,
                            StringDecoder._se_v1("").intern() + errorResponse.getErrorCode() + StringDecoder._se_v1("").intern() +
                                    errorResponse.getErrorBody());
                }
                // The error code becomes the status code as text, which executeSync then checks
                // with isErrorStatus.
                subInvokeStatus.setCode(String.valueOf(errorResponse.getErrorCode()));
                subInvokeStatus.setMessage(errorResponse.getErrorDetail());
                DebugLogger.e(tag,
                        StringDecoder._se_v1("").intern() + subInvokeStatus);
            }
        }
        return subInvokeStatus;
    }

    @Override
    public BasicPushStatus executeRequest() {
        return requestAliasChange();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public SubAliasStatus buildAliasStatus() {
        SubAliasStatus upsAliasStatus = null;
        // Other operations return null, so executeSync reports no local status for 0 and 1.
        if (this.operation == 2) {
            upsAliasStatus = new SubAliasStatus();
            upsAliasStatus.setCode(StringDecoder._se_v1("").intern());
            upsAliasStatus.setPushId(pushId);
            upsAliasStatus.setAlias(loadAlias());
            upsAliasStatus.setMessage(StringDecoder._se_v1("").intern());
        }
        return upsAliasStatus;
    }

    @Override
    public BasicPushStatus buildLocalStatus() {
        return buildAliasStatus();
    }

}
