/*
 * Covers push-core jobs that need no server: a feedback message's sub-commands turned into app
 * broadcasts, the capped resend queue and its retry pass, the encrypted config file, the
 * notification-click receiver, the service start intent, and the timed log switch. Results are
 * read from Robolectric's shadow application, which records sent broadcasts and started services.
 * The tests share static state in PushConfig, MessageCache and the settings store, so several of
 * them restore what they change.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.base.common.crypto.AesCipher;
import com.igexin.push.codec.message.FeedbackMessage;
import com.igexin.push.core.action.handler.FeedbackMessageHandler;
import com.igexin.push.core.action2.PushMessageRecord;
import com.igexin.push.core.jsoncache.MessageCache;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.util.FileStore;
import com.igexin.sdk.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushCoreJobsTest {
    /**
     * One application for the class. broadcasts() returns the shadow's whole broadcast list, so
     * the tests note its size before acting and look only at later entries.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> broadcasts() {
        return Shadows.shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void serverSubCommandReachesTheAliasHandlers() {
        // Every key and action name is "", so each sub-command handler takes the object; each broadcast's bundle keeps
        // one entry, the code put last (the alias's sn and code are "" here).
        FeedbackMessage message = new FeedbackMessage();
        message.data = "{\"\":\"\"}".getBytes();
        int before = broadcasts().size();
        new FeedbackMessageHandler().handleMessage(message);
        // Takes only the broadcasts sent by this handler call, since earlier tests on the same
        // application may have left others.
        List<Intent> sent = broadcasts().subList(before, broadcasts().size());
        assertEquals(2, sent.size());
        for (Intent intent : sent) {
            assertEquals(PushManager.ACTION, intent.getAction());
            // Every key is the same string, so each put overwrites the last one and exactly one
            // extra survives in the bundle.
            assertEquals(1, intent.getExtras().size());
            assertEquals("", intent.getStringExtra(PushManager.KEY_CODE));
        }
    }

    @Test
    public void resendQueueKeepsItsCapsAndResendsTheOldest() {
        MessageCache cache = MessageCache.getInstance();
        // The cache is a process-wide singleton, and clearing it first keeps records from other
        // tests out of the counts.
        cache.entries.clear();
        long old = System.currentTimeMillis() - 60000L;
        for (int i = 0; i < 4; i++) {
            // Four type-5 records, all a minute old. Only three remain afterwards, which shows the
            // cap for this type is three.
            cache.addEntry(new PushMessageRecord(100 + i, "{}", (byte) 5, old));
        }
        assertEquals(3, cache.entries.size());
        cache.addEntry(new PushMessageRecord(200, "{}", (byte) 2, old));
        cache.addEntry(new PushMessageRecord(201, "{}", (byte) 2, old));
        // The second type-2 record displaces the first, so only the newest record of that type is
        // found.
        assertNull(cache.findById(200));
        assertNotNull(cache.findById(201));

        // The pending pass resends record 100, the first one added. Its retryCount goes from 0 to
        // 1 and its time is refreshed past the minute-old stamp.
        PushHandlerDispatcher.runPendingTask();
        PushMessageRecord first = cache.findById(100);
        assertEquals(1, first.retryCount);
        assertTrue(first.time > old);
        cache.entries.clear();
    }

    @Test
    public void configFileIsWrittenEncryptedAndReadBackWithHiddenSeparators() throws Exception {
        // A 16-character key, which is 16 bytes and so suits AES-128. The same key decrypts the
        // file below.
        PushConfig.encryptKey = "0123456789abcdef";
        PushConfig.appId = "abcdef";
        PushConfig.clientId = "cid";
        PushConfig.appAlias = "alias";
        FileStore.writeConfig();
        byte[] bytes = Files.readAllBytes(new File(PushConfig.configFilePath).toPath());
        String plain = new String(AesCipher.decrypt(bytes, PushConfig.encryptKey));
        // The plain text starts with the app id and also holds the client id and the alias.
        assertTrue(plain.startsWith("abcdef"));
        assertTrue(plain.contains("cid"));
        assertTrue(plain.contains("alias"));
        // The separator is "", so the text splits into characters and the "third field" is the app id's third letter.
        assertEquals("c", FileStore.readToken());
        // Restores the app id that the app's start set from the package name, because other tests
        // compare against it.
        PushConfig.appId = app.getPackageName();
    }

    @Test
    public void notificationClickStopsAtTheUnsetSourceIdAndWakesTheService() {
        // Nothing sets PushConfig.feedbackSourceId, so a click from the app's own package is not handed on.
        Intent click = new Intent("click");
        // The click carries the app's own package under the key "".
        click.putExtra("", app.getPackageName());
        int before = broadcasts().size();
        new PushReceiver().onReceive(app, click);
        // No broadcast goes out, yet the receiver still starts PushService, as the next check
        // shows.
        assertEquals(before, broadcasts().size());
        assertEquals(com.igexin.sdk.PushService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceIntentResumesThePushRoutine() {
        // Starting from stopped shows that it is the start command that sets running.
        PushConfig.running = false;
        Intent intent = new Intent(app, com.igexin.sdk.PushService.class);
        intent.putExtra("", true);
        org.robolectric.Robolectric.buildService(com.igexin.sdk.PushService.class, intent).create().startCommand(0, 1);
        assertTrue(PushConfig.running);
    }

    @Test
    public void delayActionTurnsTheLogOnUntilItsDeadline() {
        // Turning logging off first makes the later check show that the delay action switched it
        // on.
        com.igexin.push.core.jsoncache.PushSettingsStore.getInstance().setLogEnabled(false);
        com.igexin.push.core.action2.DelayActionBean bean = new com.igexin.push.core.action2.DelayActionBean();
        bean.delaySeconds = 60;
        bean.setDoActionId("");
        long now = System.currentTimeMillis();
        assertTrue(new com.igexin.push.core.action.DelayAction().executeAction(new com.igexin.push.extension.mod.PushTaskBean(), bean));
        assertTrue(PushConfig.logEnabled);
        // The deadline must be at least now plus 60 seconds, that is now + 60 * 1000 = now + 60000
        // ms.
        assertTrue(PushConfig.logExpireTime >= now + 60000L);

        boolean fileLog = com.igexin.net.log.LogUtil.enabled;
        // The file-log flag is saved, cleared for the deadline check and put back afterwards, so
        // later tests see it unchanged.
        com.igexin.net.log.LogUtil.enabled = false;
        // A deadline one millisecond in the past is already expired, so the check turns logging
        // off.
        PushConfig.logExpireTime = now - 1;
        PushHandlerDispatcher.checkLogDeadline();
        assertTrue(!PushConfig.logEnabled);
        com.igexin.net.log.LogUtil.enabled = fileLog;
    }
}
