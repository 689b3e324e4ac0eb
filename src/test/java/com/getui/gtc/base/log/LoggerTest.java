package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** File logging is switched on by the module's property in a config file; the encrypted file then stops at hidden names. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void configFileSwitchesOnFileLogWhoseWriterStopsAtHiddenFileMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        File logFile = new File(GtcProvider.getSdcardPath(), app.getPackageName());
        logFile.delete();

        Logger off = new Logger(app);
        off.setFileEnableProperty("");
        off.e("not written");
        assertFalse(logFile.exists());

        // property, divider and suffix are hidden (""): the config file is "<files dir><package>" holding "=true"
        try (FileWriter writer = new FileWriter(app.getFilesDir().getAbsolutePath() + app.getPackageName())) {
            writer.write("=true\n");
        }
        Logger on = new Logger(app);
        on.setFileEnableProperty("");
        on.setLogcatEnable(false);
        on.e("written");
        assertTrue(logFile.exists());
        // wait for the file's writer thread to finish what it was handed
        java.lang.reflect.Field handlers = com.getui.gtc.base.log.file.EncryptedFileLogDestination.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        for (Object handler : ((java.util.Map<?, ?>) handlers.get(null)).values()) {
            org.robolectric.Shadows.shadowOf(((android.os.Handler) handler).getLooper()).idle();
        }
        // the writer opens the file with a hidden ("") mode, which is refused, so nothing is written
        assertEquals(0, logFile.length());
    }
}
