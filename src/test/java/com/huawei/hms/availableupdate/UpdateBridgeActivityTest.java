/*
 * Drives UpdateBridgeActivity on a plain Robolectric Activity. bridge sets the client package, its
 * version 30 and the update bean, then calls onBridgeActivityCreate, which registers the activity
 * with ActivityHolder and, without confirmation, starts the store for a result.
 * onBridgeActivityResult compares the installed version with 30 and finishes the activity with a
 * result intent. ActivityHolder takes one activity at a time, so each test ends with
 * onBridgeActivityDestroy or unregister to free it for the next.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.huawei.hms.update.ui.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateBridgeActivityTest {
    /**
     * Sets the fields before onBridgeActivityCreate reads them. confirm chooses between the dialog
     * path and starting the store at once.
     */
    static UpdateBridgeActivity bridge(Activity activity, boolean confirm) {
        UpdateBridgeActivity bridge = new UpdateBridgeActivity();
        bridge.packageName = "com.example.client";
        bridge.clientVersionCode = 30;
        bridge.updateBean = new UpdateBean();
        bridge.updateBean.setNeedConfirm(confirm);
        bridge.confirmMessage = "12 MB";
        bridge.onBridgeActivityCreate(activity);
        return bridge;
    }

    /**
     * The version set here is what onBridgeActivityResult compares against clientVersionCode 30.
     */
    static void install(Activity activity, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.client";
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void opensStoreAndFinishesWithInstalledVersion() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateBridgeActivity bridge = bridge(activity, false);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 2005 is the request code used for the store. The package name travels in the extra under
        // the key "".
        assertEquals(2005, started.requestCode);
        assertEquals("com.example.client", started.intent.getStringExtra(""));
        install(activity, 31);
        // 31 is above 30, so the activity finishes with result 0 and update type 5.
        assertTrue(bridge.onBridgeActivityResult(2005, Activity.RESULT_OK, null));
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1));
        assertEquals(5, result.getIntExtra(BridgeActivityBase.EXTRA_UPDATE_TYPE, -1));
        bridge.onBridgeActivityDestroy();
        assertNull(ActivityHolder.instance.getActivity());
    }

    @Test
    public void olderInstalledVersionFinishesWithUpdateFailure() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateBridgeActivity bridge = bridge(activity, false);
        install(activity, 29);
        // A request code other than 2005 is not handled and returns false. With 2005, the
        // installed 29 is below 30, so the result is 8.
        assertFalse(bridge.onBridgeActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(bridge.onBridgeActivityResult(2005, Activity.RESULT_OK, null));
        assertEquals(8, shadowOf(activity).getResultIntent().getIntExtra(BridgeActivityBase.EXTRA_RESULT, -1));
        bridge.onBridgeActivityDestroy();
    }

    @Test
    public void backKeyCancelsAndSecondActivityIsRefused() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateBridgeActivity bridge = bridge(activity, false);
        Activity second = Robolectric.setupActivity(Activity.class);
        // The holder already has the first activity, so the second is refused and finished.
        assertFalse(ActivityHolder.instance.tryRegister(second));
        assertTrue(second.isFinishing());
        // Back on key up finishes the activity with RESULT_CANCELED.
        bridge.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        bridge.onBridgeActivityDestroy();
    }

    @Test
    public void confirmDialogStopsAtHiddenStringResource() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        try {
            // The dialog's string resources are named by hidden strings ("" at run time): no id, so no text.
            bridge(activity, true).onBridgeActivityDestroy();
            fail();
        } catch (Resources.NotFoundException e) {
            assertTrue(true);
        }
        // Frees the holder, since onBridgeActivityDestroy never ran.
        ActivityHolder.instance.unregister(activity);
    }
}
