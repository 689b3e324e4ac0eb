package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Parcel;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;
import com.meizu.cloud.pushsdk.device.DeviceInfoReporter;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.data.MessageInfo;
import com.meizu.cloud.pushsdk.handler.data.PushTemplate;
import com.meizu.cloud.pushsdk.handler.data.ReportPacket;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.logging.Logger2;
import com.meizu.cloud.pushsdk.net.http.PushHttpClient;
import com.meizu.cloud.pushsdk.notification.helper.ZipExtractor;
import com.meizu.cloud.pushsdk.reflect.ClassSource;
import com.meizu.cloud.pushsdk.reflect.Result;
import com.meizu.cloud.pushsdk.thread.SingleThreadExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10–J18: upload client, device info and id, file log, alarm, zip, data models, reflection and executors. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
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
        assertTrue(DeviceInfoReporter.buildPayload(app).toString().contains(String.valueOf(width) + height));
    }

    @Test
    public void deviceIdLookupByHiddenNamesFindsNone() {
        assertNull(DeviceIdHelper.getDeviceId(app));
    }

    @Test
    public void fileLogStartedByTheAppDropsItsLinesAtTheHiddenFileName() throws Exception {
        File dir = folder.newFolder("logs");
        Logger2.getInstance().setLogDir(dir.getAbsolutePath());
        for (int i = 0; i < 3; i++) {
            Logger2.getInstance().info("tag", "line " + i);
        }
        Logger2.getInstance().flush(false);
        // the file name is the hidden date pattern plus a hidden suffix: the folder itself, so nothing is written
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void alarmTimerStopsAtTheHiddenAlarmServiceName() {
        AlarmTimer timer = new AlarmTimer(app, () -> { }, 1000L);
        try {
            timer.start();
            fail("no alarm manager under the hidden name");
        } catch (NullPointerException expected) {
            timer.cancel();
        }
    }

    @Test
    public void zipExtractRejectsTheFirstEntryByTheHiddenMarker() throws Exception {
        File zip = folder.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("a".getBytes());
            out.closeEntry();
        }
        File target = folder.newFolder("out");
        assertFalse(new ZipExtractor(zip.getAbsolutePath(), target.getAbsolutePath()).extract());
        assertFalse(new File(target, "res/a.txt").exists());
    }

    @Test
    public void dataModelsReadTheirJsonAndSurviveAParcel() throws Exception {
        ReportPacket packet = ReportPacket.fromJson(new JSONObject().put("", new JSONObject().put("", 3)).toString());
        assertEquals(3, packet.getCountInfo().getType());

        MessageV3 message = MessageV3.parse("p", "up", "s", "d", null, "t",
                new JSONObject().put("title", "T").put("params", new JSONObject().put("k", "v")).toString(), false, 9L);
        MessageInfo info = new MessageInfo(message);
        info.setRetryCount(-1);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MessageInfo copy = MessageInfo.CREATOR.createFromParcel(parcel);
        assertEquals(-1, copy.getRetryCount());
        assertEquals("T", copy.getMessage().getTitle());
        assertEquals("v", copy.getMessage().getParamsMap().get("k"));
        assertEquals("9", copy.getMessage().getPushTimestamp());

        PushTemplate template = new PushTemplate(new JSONObject().put("", 4).toString(), "a", "p", "t");
        parcel = Parcel.obtain();
        template.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(4, PushTemplate.CREATOR.createFromParcel(parcel).getCount());
    }

    @Test
    public void staticMethodIsInvokedByNameAndExecutorsRunTasks() throws Exception {
        Result<String> result = ClassSource.of("java.lang.String").method("valueOf", int.class).invokeStatic(42);
        assertTrue(result.success);
        assertEquals("42", result.value);
        assertFalse(ClassSource.of("no.such.Type").method("x").invokeStatic().success);

        CountDownLatch ran = new CountDownLatch(1);
        SingleThreadExecutor.getInstance().execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
