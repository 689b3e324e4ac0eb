/*
 * Exercises the SDK's support utilities one at a time under Robolectric: the upload HTTP client,
 * the device info payload, the device id lookup, the reflective method invoker, the file logger,
 * the alarm timer and the zip extractor. Several tests confirm that a component stops early,
 * either by catching the exception it throws or by checking that it produced nothing. Tests that
 * set shared state clear it again so later tests start clean. Files are created in a per-test
 * TemporaryFolder.
 */
package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;
import com.meizu.cloud.pushsdk.device.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.logging.Logger;
import com.meizu.cloud.pushsdk.net.http.PushHttpClient;
import com.meizu.cloud.pushsdk.notification.helper.ZipExtractor;
import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.MethodInvoker;
import com.meizu.cloud.pushsdk.reflect.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upload client, device info and id, file log, alarm, zip. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so log and zip files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uploadClientStopsAtTheKeyStoreWhoseHiddenNumberIsEmpty() {
        try {
            PushHttpClient.getInstance(app);
            fail("the key store parses a hidden number");
        } catch (NumberFormatException expected) {
            // KeyManager: Integer.parseInt of the hidden default
        }
    }

    @Test
    public void deviceInfoPayloadCarriesTheScreenSize() {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // String.valueOf(width) + height concatenates the digits, so width 320 and height 470 must
        // appear in the payload as 320470.
        assertTrue(DeviceInfoReporter.buildPayload(app).toString().contains(String.valueOf(width) + height));
    }

    @Test
    public void deviceIdLookupByHiddenNamesFindsNone() {
        assertNull(DeviceIdHelper.getDeviceId(app));
    }

    @Test
    public void methodInvokerMatchesByTheArgumentsWhenTheirCountDiffersFromTheDeclaredTypes() {
        // Looks up Objects.equals by name only; the overload is chosen from the arguments given at
        // each call.
        MethodInvoker equals = ClassSource.of("java.util.Objects").method("equals");
        for (int i = 0; i < 2; i++) { // used again, it still finds the method
            // Two equal strings must give a successful result whose value is true.
            Result<Boolean> result = equals.invokeStatic("a", "a");
            assertTrue(result.success && result.value);
        }
        // a null argument matches any parameter
        Result<String> named = ClassSource.of("java.util.Objects").method("toString").invokeStatic(null, "none");
        // Objects.toString(null, "none") returns its default, showing that the two-argument
        // overload was chosen.
        assertEquals("none", named.value);
    }

    @Test
    public void fileLogStartedByTheAppDropsItsLinesAtTheHiddenFileName() throws Exception {
        File dir = folder.newFolder("logs");
        // The log directory is a fresh empty folder, so any file written would show up in the
        // count below.
        Logger.getInstance().setLogDir(dir.getAbsolutePath());
        for (int i = 0; i < 3; i++) {
            Logger.getInstance().info("tag", "line " + i);
        }
        // Flushing pushes the buffered lines out before the folder is listed, so an empty folder
        // means nothing was written.
        Logger.getInstance().flush(false);
        // the file name is the hidden date pattern plus a hidden suffix: the folder itself, so nothing is written
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void alarmTimerStopsAtTheHiddenAlarmServiceNameAgainAfterACancel() {
        // A no-op task and a 1000 ms interval; the timer is never expected to fire in this test.
        AlarmTimer timer = new AlarmTimer(app, () -> { }, 1000L);
        for (int i = 0; i < 2; i++) {
            try {
                timer.start();
                fail("no alarm manager under the hidden name");
            } catch (NullPointerException expected) {
                // Cancelling after each failed start makes the second pass check that a cancelled
                // timer fails the same way again.
                timer.cancel();
            }
        }
    }

    @Test
    public void alarmTimerRegistersForItsOwnAppAndMakesAnImmutableIntent() {
        // Makes Robolectric check the export flags of registered receivers; the finally block
        // clears it so other tests are unaffected.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        AlarmTimer timer = new AlarmTimer(app, () -> { }, 1000L);
        try {
            timer.start();
            fail("no alarm manager under the hidden name");
        } catch (NullPointerException expected) {
            // FLAG_NO_CREATE only returns an existing matching PendingIntent, so a non-null result
            // shows start created its immutable broadcast intent before failing.
            assertNotNull(PendingIntent.getBroadcast(app, 0, new Intent(""),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            timer.cancel();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void zipExtractRejectsTheFirstEntryByTheHiddenMarker() throws Exception {
        File zip = folder.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One entry under res/ is enough, since extraction stops at the first entry and must
            // leave the target folder empty.
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("a".getBytes());
            out.closeEntry();
        }
        File target = folder.newFolder("out");
        assertFalse(new ZipExtractor(zip.getAbsolutePath(), target.getAbsolutePath()).extract());
        assertFalse(new File(target, "res/a.txt").exists());
    }
}
