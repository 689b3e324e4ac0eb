/*
 * Follows log text from LogUtil into FileCache buffers and through CacheFlusher, which drains a
 * cache's pending text into the file at its path. A flush takes the lines only once enough have
 * built up, and logging stays off after disableLog even when enabled is set again. Flushing must
 * also survive caches being created on another thread while it walks the flusher's cache list.
 */
package com.igexin.base.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.igexin.net.log.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {
    @Test
    public void tenLogLinesAreFlushedAndTheWriteStopsAtTheHiddenFileMode() {
        // enabled is reset in finally so a failing call cannot leave logging on for other tests.
        LogUtil.enabled = true;
        try {
            LogUtil.log("connect %d", 7);
            LogUtil.logMessage("xfr");
        } finally {
            LogUtil.enabled = false;
        }
        FileCache cache = null;
        // The cache is found by its content, because earlier logging may have registered other
        // caches.
        for (FileCache each : CacheFlusher.getInstance().caches) {
            if (each.pending.contains("connect 7")) {
                cache = each;
            }
        }
        assertNotNull(cache);
        assertTrue(cache.pending.contains("xfr"));
        CacheFlusher.getInstance().run();
        // fewer than ten lines within the 30 s interval wait for the next flush
        assertTrue(cache.pending.contains("xfr"));

        LogUtil.enabled = true;
        // The two earlier lines plus these eight make the ten a flush waits for.
        for (int i = 0; i < 8; i++) {
            LogUtil.debug("line " + i);
        }
        LogUtil.enabled = false;
        CacheFlusher.getInstance().run();
        // the lines are taken and the file is made; opening it with the hidden mode ("") fails, so nothing is written
        assertTrue(cache.pending.isEmpty());
        File file = new File(cache.path);
        assertTrue(file.isFile());
        assertEquals(0, file.length());

        // After disableLog, turning enabled back on does not restore logging, so the line is
        // dropped.
        LogUtil.disableLog();
        LogUtil.enabled = true;
        try {
            LogUtil.log("off");
        } finally {
            LogUtil.enabled = false;
        }
        assertTrue(cache.pending.isEmpty());
    }

    @Test
    public void aCacheMadeOnAnotherThreadDuringAFlushLeavesTheFlushWhole() throws Exception {
        Thread maker = new Thread(() -> {
            for (int i = 0; i < 5000; i++) {
                new FileCache();
            }
        });
        maker.start();
        // The flusher runs over and over while the other thread adds 5000 caches; the test passes
        // if no run throws.
        while (maker.isAlive()) {
            CacheFlusher.getInstance().run();
        }
        maker.join();
    }
}
