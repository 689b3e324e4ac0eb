package com.getui.gtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.core.GtcCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the app's start, on a fresh install: the core looks for a saved client id and stops at a hidden name. */
@RunWith(RobolectricTestRunner.class)
public class GtcStartTest {
    @Test
    public void appStartHandsContextToCoreWhichStopsAtHiddenLegacyDbName() {
        assertSame(RuntimeEnvironment.getApplication(), GtcProvider.context());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), ClientIdManager.appPackageName);
        // settings store and id file give nothing; the legacy id db's path is asked for with a hidden ("") name, which
        // the platform rejects, so the core's construction fails and the app goes on
        try {
            GtcCore.SdkInstanceHolder.getInstance();
            fail("the core should not have started");
        } catch (NoClassDefFoundError expected) {
            assertTrue(String.valueOf(expected.getCause()), String.valueOf(expected.getCause()).contains("StringIndexOutOfBounds"));
        }
    }
}
