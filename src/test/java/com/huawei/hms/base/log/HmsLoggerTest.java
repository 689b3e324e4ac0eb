/*
 * Checks that log calls reach android.util.Log, which Robolectric's ShadowLog captures here. It
 * covers HMSLog's static entry point, HmsLogger's level threshold and throwable text, and
 * LogRecord's header and body format.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.huawei.hms.support.log.HMSLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HmsLoggerTest {
    @Test
    public void hmsLogGoesThroughTheRecordPrinter() {
        // ShadowLog keeps entries across calls, so it is cleared to count only this test's lines.
        ShadowLog.clear();
        HMSLog.e("Updater", "download failed");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Updater");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("download failed", logs.get(0).msg);
    }

    @Test
    public void levelFilterAndThrowableText() {
        ShadowLog.clear();
        HmsLogger logger = new HmsLogger();
        // The threshold is WARN, so the INFO line below is dropped and the ERROR line is kept.
        logger.init(RuntimeEnvironment.getApplication(), Log.WARN, "hms");
        logger.log(Log.INFO, "T", "dropped");
        logger.logWithThrowable(Log.ERROR, "T", "kept", new IllegalStateException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(1, logs.size());
        // The throwable's text follows the message after a newline, starting with its class name
        // and its message.
        assertTrue(logs.get(0).msg.startsWith("kept\njava.lang.IllegalStateException: boom"));
    }

    @Test
    public void recordHeaderNamesLevelTagAndLogger() {
        LogRecord record = new LogRecord(0, "hms", Log.INFO, "T");
        record.append("body");
        String header = record.getHeader();
        assertTrue(header, header.startsWith("[") && header.contains("/T/hms "));
        // The body carries a leading space before the appended text.
        assertEquals(" body", record.getBody());
    }
}
