package com.getui.gtc.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.store.SdkSettings;
import com.getui.gtc.store.SettingsEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The time-zone report is built and then kept in the settings store, which its hidden db name leaves closed; the
 * device report stops earlier.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTasksTest {
    @Test
    public void reportsStopAtSettingsStoreWithHiddenDbName() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        new TimeZoneTask().run();
        try {
            new DeviceInfoTask().run();
            fail("the device report should stop");
        } catch (StringIndexOutOfBoundsException expected) {
            // its device-id part drops a trailing hidden ("") separator: one char off an empty string
        }
        SettingsEditor settings = SdkSettings.StateStore.getInstance().settings;
        assertEquals(settings, SdkSettings.Holder.get().editor);
        assertNull(settings.record);
        assertEquals(0, settings.lastTimeZoneCheck);
        assertEquals(0, settings.lastDeviceCheck);
    }
}
