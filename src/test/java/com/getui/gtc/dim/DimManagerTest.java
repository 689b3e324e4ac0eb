package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceIdManager;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.device2.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A dimension is answered by the collector tagged with its name. */
@RunWith(RobolectricTestRunner.class)
public class DimManagerTest {
    private static Object get(String key) {
        return DimManager.getInstance().get(new DimRequest.Builder().key(key).useExpiredCacheForReserve(true).build());
    }

    @Test
    public void dimensionsComeFromTaggedCollectors() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        assertEquals(Build.BRAND, get("brand"));
        // a collector that needs a Context gets the app's; this one asks for a hidden ("") system service and says no
        assertEquals(Boolean.FALSE, get("networkActive"));
        // the callers' keys are hidden (""): no collector has that name, and the cache (hidden db name) has nothing
        assertNull(get(""));
    }

    @Test
    public void anEmptyAnswerGivesWayToTheNextCollector() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // DeviceInfo's networkType collector answers "" (hidden system service); DeviceUtils' answers next
        assertEquals(Boolean.FALSE, get("networkType"));
        // both mac collectors answer "" (hidden command and interface name): none answers
        assertNull(get("mac"));
    }

    @Test
    public void oaidHasNoVendorSourceOnThisDevice() throws Exception {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        assertNull(get("oaid")); // refused on the main thread: its only collector answers ""
        final Object[] oaid = {"unset"};
        Thread thread = new Thread(() -> oaid[0] = DeviceInfo.getOaid(RuntimeEnvironment.getApplication()));
        thread.start();
        thread.join(10000);
        assertNull(DeviceIdManager.source); // no manufacturer matches a (hidden) vendor name
        assertNull(oaid[0]);
    }

    @Test
    public void anEmptyListIsCachedAsBytesAndReadBack() throws Exception {
        assertEquals(new ArrayList<Object>(), DeviceUtils.fromBytes(DeviceUtils.toBytes(new ArrayList<Object>())));
    }
}
