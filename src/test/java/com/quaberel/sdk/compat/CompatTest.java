package com.quaberel.sdk.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    @Test
    public void coreServiceAndDeviceTypeFollowTheResolvedVendorService() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app, CoreState.appContext);
        assertEquals("unnamed", AppServiceHelper.getAppLabel(app));

        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "vendor.push";
        info.serviceInfo.name = "vendor.push.CoreService";
        // Both the core service's action and the Sony brand check are hidden strings (""), so one service answers both.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), info);

        assertTrue(AppServiceHelper.resolveCoreService(app));
        assertEquals("vendor.push.CoreService", CoreState.serviceClassName);
        assertEquals(CoreConsts.Device.SONY.code, DeviceDetector.getDeviceType());

        Bundle bundle = new Bundle();
        bundle.putBinder("binder", new Binder());
        // The reflective getter's method name is hidden, so the lookup fails and no binder is handed back.
        assertNull(BundleCompat.BinderGetter.getBinder(bundle, "binder"));
    }
}
