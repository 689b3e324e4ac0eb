package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.update.ui.UpdateBean;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.lang.ref.WeakReference;

/**
 * Base of the update flow's bridge delegates: holds the bridge activity (one at a time), the dialog state that is shown,
 * and a next delegate to fall back to; finishing hands the result code and update type back to the activity's caller.
 */
public abstract class BridgeActivityBase implements IBridgeActivityDelegate {
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    public static final String EXTRA_UPDATE_TYPE = "intent.extra.update.type";

    public String packageName;
    public int clientVersionCode;
    public UpdateBean updateBean;
    public int updateType;
    public String confirmMessage;
    public UpdateState activeState;
    public boolean delegating;
    public IBridgeActivityDelegate nextDelegate;
    public WeakReference<Activity> activityRef;

    public abstract void switchState(Class<? extends UpdateState> newState);

    public abstract void onStateChanged(UpdateState currentState);

    public abstract void onStateLeft(UpdateState currentState);

    public Activity getBridgeActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        activityRef = new WeakReference<>(activity);
        ResourceLoaderUtil.setContext(activity.getApplicationContext());
        ActivityHolder.instance.tryRegister(activity);
    }

    @Override
    public void onBridgeActivityDestroy() {
        dismissDialog();
        ActivityHolder.instance.unregister(getBridgeActivity());
        if (delegating && nextDelegate != null) {
            nextDelegate.onBridgeActivityDestroy();
        }
    }

    @Override
    public void onBridgeConfigurationChanged() {
        if (delegating && nextDelegate != null) {
            nextDelegate.onBridgeConfigurationChanged();
            return;
        }
        if (activeState != null) {
            Class<? extends UpdateState> stateClass = activeState.getClass();
            activeState.dismiss();
            activeState = null;
            switchState(stateClass);
        }
    }

    public void dismissDialog() {
        if (activeState != null) {
            activeState.dismiss();
            activeState = null;
        }
    }

    /** Hands the result back to the bridge activity's caller and closes it. */
    public void finishBridgeActivity(int resultCode, int type) {
        dismissDialog();
        Activity activity = getBridgeActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, resultCode);
        data.putExtra(EXTRA_UPDATE_TYPE, type);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Whether a next delegate can take over when this one cannot go on. */
    public boolean prepareFallback(boolean retry) {
        return nextDelegate != null && (retry || !delegating);
    }

    /** Hands the bridge activity to the next delegate. */
    public void runFallback(int resultCode, int type) {
        dismissDialog();
        delegating = true;
        nextDelegate.onBridgeActivityCreate(getBridgeActivity());
    }

    /** Whether packageName is installed at versionCode or later. */
    public boolean checkInstalledVersion(String packageName, int versionCode) {
        Activity activity = getBridgeActivity();
        if (activity == null) {
            return false;
        }
        int installed = new PackageManagerHelper(activity).getPackageVersionCode(packageName);
        return installed > 0 && installed >= versionCode;
    }
}
