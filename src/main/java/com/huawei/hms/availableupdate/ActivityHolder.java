/*
 * Keeps at most one activity registered through a shared singleton, holding it by weak reference.
 * tryRegister turns away and finishes any newcomer while one is held, and unregister clears the
 * slot only when handed the held activity itself.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;

import java.lang.ref.WeakReference;

public class ActivityHolder {
    public static final ActivityHolder instance = new ActivityHolder();

    public WeakReference<Activity> activityRef;

    public final Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /* Registers the activity only if none is held yet; otherwise the new one is finished. */
    public boolean tryRegister(Activity activityValue) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        // An activity that has been garbage collected reads as null here, so a new activity can
        // register in its place.
        if (getActivity() != null) {
            activityValue.finish();
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        activityRef = new WeakReference<>(activityValue);
        return true;
    }

    public void unregister(Activity activityValue) {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        Activity localActivity = getActivity();
        // Null, or any activity other than the held one, returns early and leaves the registration
        // as it was.
        if (activityValue == null || !activityValue.equals(localActivity)) {
            return;
        }
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        activityRef = null;
    }
}
