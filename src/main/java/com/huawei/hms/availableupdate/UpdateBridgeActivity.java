/*
 * Sends an update intent to an app store from a bridge activity and reports the outcome through
 * finishBridgeActivity. On creation it sets updateType to 5, then either switches to a
 * ConfirmDialog state, when the update bean asks for confirmation and confirmMessage is non-empty,
 * or starts the intent at once. Leaving the confirm state starts the same intent. A failed start
 * runs the fallback when prepareFallback(false) allows it and otherwise finishes with code 8. The
 * started activity's result returns through onBridgeActivityResult, matched by getRequestCode.
 * While delegating is set and nextDelegate exists, results and key events go to that delegate
 * instead.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.ui.UpdateBean;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge delegate that starts an update intent
 *
 *
 * @see BridgeActivityBase
 */
public class UpdateBridgeActivity extends BridgeActivityBase {
    /**
     * Shows nothing itself: it ends the bridge activity with result code 13 and the current
     * updateType, and is reached from onStateChanged when the changed state is a ConfirmDialog.
     */
    public void showUpdateDialog() {
        finishBridgeActivity(13, updateType);
    }

    @Override
    public void onStateChanged(UpdateState currentState) {
        HMSLog.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        if (currentState instanceof ConfirmDialog) {
            showUpdateDialog();
        }
    }

    @Override
    public void switchState(Class<? extends UpdateState> newState) {
        // The previous state's dialog is dismissed before the next state is built.
        dismissDialog();
        UpdateState updateState;
        try {
            // The state is created through its no-argument constructor; if that fails, the catch
            // below only logs and activeState keeps its old value.
            updateState = newState.newInstance();
            // The message is replaced by a resource string only when confirmMessage is already
            // non-empty, so an empty confirmMessage leaves the ConfirmDialog's own text untouched.
            if (!TextUtils.isEmpty(confirmMessage) && updateState instanceof ConfirmDialog) {
                confirmMessage = ResourceLoaderUtil.getString(StringDecoder.decode("").intern());
                ((ConfirmDialog)updateState).setMessage(confirmMessage);
            }
            updateState.show(this);
            // Set only after show returns, so a state whose show throws IllegalStateException
            // never becomes active.
            activeState = updateState;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            String logInfo = StringDecoder.decode("").intern()
                + e.getMessage();
            HMSLog.e(StringDecoder.decode("").intern(), logInfo);
        }
    }

    @Override
    public void onStateLeft(UpdateState currentState) {
        HMSLog.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        if (currentState instanceof ConfirmDialog) {
            currentState.dismiss();

            // A failed start tries the fallback first, and the bridge finishes with code 8 only
            // when prepareFallback(false) returns false.
            if (!startUpdateIntent()) {
                if (!prepareFallback(false)) {
                    finishBridgeActivity(8, updateType);
                } else {
                    runFallback(8, updateType);
                }
            }
        }
    }

    /**
     * Start the update intent
     *
     * @return the result of start the intent
     */
    public final boolean startUpdateIntent() {
        String logTag = StringDecoder.decode("").intern();
        Activity activity = getBridgeActivity();
        // Returning false here sends callers into the fallback path instead of starting an
        // activity from a closing one.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode("").intern());
            intent.putExtra(StringDecoder.decode("").intern(), packageName);
            // On a TV whose queried package reports version code 1, the intent starts in a new
            // task through startActivity, so no result with request code 2005 comes back for it.
            if (SystemUtils.isTVDevice()) {
                int versionCode =
                    new PackageManagerHelper(activity).getPackageVersionCode(StringDecoder.decode("").intern());
                HMSLog.i(logTag, StringDecoder.decode("").intern() + versionCode);
                if (versionCode == 1) {
                    HMSLog.i(logTag, StringDecoder.decode("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resolveMarketPackage(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }

            HMSLog.i(logTag, StringDecoder.decode("").intern());
            resolveMarketPackage(intent);
            // Other devices start for a result, and onBridgeActivityResult matches
            // getRequestCode() to check the installed version.
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException ex) {
            HMSLog.e(logTag, StringDecoder.decode("").intern());
            return false;
        }
    }

    /**
     * Pins the intent to a listed store package only when several activities can handle it; with
     * zero or one handler the intent is unchanged. Among several handlers, the first in query
     * order whose package is in storeList wins: handlers from P and Q, with only Q listed, set the
     * package to Q.
     */
    public final void resolveMarketPackage(Intent intent) {
        List<ResolveInfo> resolveInfoList =
            getBridgeActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            List<String> storeList = new ArrayList<>();
            storeList.add(StringDecoder.decode("").intern());
            storeList.add(StringDecoder.decode("").intern());
            storeList.add(StringDecoder.decode("").intern());
            if (resolveInfoList.size() == 1) {
                return;
            }
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (storeList.contains(resolveInfo.activityInfo.packageName)) {
                    intent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }
        }
    }

    @Override
    public int getRequestCode() {
        return 2005;
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        super.onBridgeActivityCreate(activity);
        if (updateBean == null) {
            return;
        }

        // onBridgeActivityResult accepts a result only while updateType is 5.
        updateType = 5;

        // ask before update
        if (updateBean.isNeedConfirm() && !TextUtils.isEmpty(confirmMessage)) {
            switchState(ConfirmDialog.class);
        } else {
            // start the update intent
            if (!startUpdateIntent()) {
                if (!prepareFallback(false)) {
                    finishBridgeActivity(8, updateType);
                } else {
                    runFallback(8, updateType);
                }
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // While a next delegate is active, it receives the result and this class handles none.
        if (delegating && nextDelegate != null) {
            return nextDelegate.onBridgeActivityResult(requestCode, resultCode, data);
        }

        if (updateType == 5 && requestCode == getRequestCode()) {
            // The result code is not read; checkInstalledVersion on packageName and
            // clientVersionCode decides between finishing with 0 and with 8.
            if (checkInstalledVersion(packageName, clientVersionCode)) {
                finishBridgeActivity(0, updateType);
            } else {
                finishBridgeActivity(8, updateType);
            }
            return true;
        }

        // False tells the caller that the result belonged to another request.
        return false;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (delegating && nextDelegate != null) {
            nextDelegate.onKeyUp(keyCode, keyEvent);
            return;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HMSLog.i(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
            Activity activity = getBridgeActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Back ends the activity with RESULT_CANCELED and no data, without going through
            // finishBridgeActivity.
            activity.setResult(Activity.RESULT_CANCELED, null);
            activity.finish();
        }
    }
}
