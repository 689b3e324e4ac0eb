/*
 * Checks the push core's online state and packet handling through its static flags: app start
 * wiring, login results, server info, heartbeat acks, the send guard, cycle checks on push
 * messages, quiet hours, config parsing, bundle commands and connection control. Most tests hand a
 * packet to the PushHandlerDispatcher singleton or call the controller held by CoreController.
 * They then read PushConfig, PushSwitch or the broadcasts on the shadow application. setUp clears
 * running, active and loggedIn so each test starts offline. Tests that change other statics, such
 * as the connect address, switches, quiet hours or pending tasks, put them back at the end.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.push.codec.message.AckMessage;
import com.igexin.push.codec.message.AckPacket;
import com.igexin.push.codec.message.LoginResultPacket;
import com.igexin.push.codec.message.ServerInfoPacket;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.core.action.handler.ServerInfoHandler;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.util.PushEnvChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushCoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.running = false;
        PushConfig.active = false;
        // These three flags are the online state that the login and connection tests read. Other
        // statics carry over from test to test.
        PushConfig.loggedIn = false;
    }

    @Test
    public void appStartSetsTheCoreUp() {
        // The application's own start has already run initialization, so these fields are set
        // before any test code runs.
        assertTrue(PushConfig.initialized.get());
        assertNotNull(PushConfig.context);
        assertEquals(PushConfig.context.getPackageName(), PushConfig.appId);
        CoreController core = CoreController.Holder.getInstance();
        assertNotNull(core.pushController);
        assertNotNull(core.dbHelper);
        assertNotNull(core.handler);
        assertSame(core, CoreController.instance);
    }

    @Test
    public void loginResultMakesTheClientOnlineAndTellsTheApp() {
        LoginResultPacket packet = new LoginResultPacket();
        // Result 1 is a successful login, and the dispatcher reports the packet as handled. Result
        // 0 in the next test leaves loggedIn and active false.
        packet.result = 1;
        assertTrue(PushHandlerDispatcher.getInstance().handle(packet));
        assertTrue(PushConfig.loggedIn);
        assertTrue(PushConfig.active);
        assertTrue(PushConfig.running);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The online notice is the last broadcast sent by the login.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(PushManager.ACTION, last.getAction());
        // the action and content keys are both hidden (""), so the bundle keeps only the content: online
        assertTrue(last.getBooleanExtra(PushManager.KEY_CONTENT, false));
    }

    @Test
    public void failedLoginLeavesTheClientOffline() {
        LoginResultPacket packet = new LoginResultPacket();
        packet.result = 0;
        PushHandlerDispatcher.getInstance().handle(packet);
        assertFalse(PushConfig.loggedIn);
        assertFalse(PushConfig.active);
    }

    @Test
    public void serverInfoStoresSessionClientIdAndAlias() {
        PushConfig.appAlias = null;
        ServerInfoPacket info = new ServerInfoPacket();
        // Distinct values for the session, client id and sign, so each one can be traced to the
        // field it lands in.
        info.sequence = 4242L;
        info.clientId = "cid-1";
        info.sign = "sign-1";
        // Through the dispatcher it stops first at the address choice: getSystemService("") is null.
        try {
            // On the dispatcher path a Wi-Fi check runs first and throws NullPointerException. The
            // top stack frame shows where it stops.
            PushHandlerDispatcher.getInstance().handle(info);
            fail();
        } catch (NullPointerException expected) {
            assertTrue(String.valueOf(expected.getStackTrace()[0]).contains("PushEnvChecker.isWifiConnected"));
        }
        // Calling the handler directly skips that check, so the values are stored.
        new ServerInfoHandler().handleMessage(info);
        assertEquals(4242L, PushConfig.session);
        assertEquals("cid-1", PushConfig.clientId);
        // The alias takes the packet's sign, not a separate alias field.
        assertEquals("sign-1", PushConfig.appAlias);
        // The session id is the session number as decimal text: 4242L becomes "4242".
        assertEquals("4242", CoreController.getSessionId());
    }

    @Test
    public void heartbeatAckIsTracked() {
        PushHandlerDispatcher.getInstance().handle(new AckMessage());
        assertEquals(StateTracker.Event.ACK, StateTracker.getInstance().get());
    }

    @Test
    public void sendIsRefusedBeforeLoginExceptForLoginPackets() {
        com.igexin.push.control.PushController controller = CoreController.Holder.getInstance().pushController;
        // Codes traced here: -1 for a null command and -3 while not running. Once running but
        // offline the result is 0. Once online it is -2 while the network check says offline, and
        // 0 again once networkConnected is forced on.
        assertEquals(-1, controller.sendCommand(null, new AckMessage(), false));
        assertEquals(-3, controller.sendCommand("c", new AckMessage(), false));
        PushConfig.running = true;
        controller.online = false;
        assertEquals(0, controller.sendCommand("c", new AckMessage(), false));
        controller.online = true;
        // A connect address on a loopback port, needed on the online path. The finally block
        // resets it together with the flags.
        com.igexin.push.config.SDKUrlConfig.setConnectAddress("socket://127.0.0.1:1");
        try {
            // The network state comes from getSystemService(""), which is null: no packet is made.
            assertEquals(-2, controller.sendCommand("c", new AckMessage(), false));
            PushConfig.networkConnected = true;
            assertEquals(0, controller.sendCommand("c", new AckMessage(), false));
        } finally {
            PushConfig.networkConnected = false;
            controller.online = false;
            com.igexin.push.config.SDKUrlConfig.setConnectAddress(null);
        }
    }

    @Test
    public void pushMessageStopsAtTheHiddenKeysCycleCheckUnlessItsActionIdIsEmpty() throws Exception {
        // Every hidden key is "", so the task and message ids are the chain's own text, and the cycle check reads
        // each action's id as the action that it runs next: a message with an action is dropped as looping.
        JSONArray chain = new JSONArray().put(new JSONObject().put("", app.getPackageName()));
        AckPacket packet = new AckPacket();
        packet.payload = new JSONObject().put("", chain).toString();
        // The payload holds the chain under the key "", and the cycle check reads its action as
        // pointing back to itself.
        assertTrue(PushEnvChecker.hasCircularDependency(new JSONObject((String) packet.payload)));
        // The dispatcher still reports the packet as handled even though the task is dropped.
        assertTrue(PushHandlerDispatcher.getInstance().handle(packet));
        String ids = chain.toString();
        // Task keys join the task id and the message id. Both equal the chain's text here, so the
        // same text is passed twice.
        assertNull(PushConfig.pushTasks.get(PushHandlerDispatcher.joinWithSeparator(ids, ids)));

        // an action id "" is no loop (the check cannot read that action's list and gives up): the task is kept
        JSONArray plain = new JSONArray().put(new JSONObject().put("", ""));
        packet.payload = new JSONObject().put("", plain).toString();
        assertFalse(PushEnvChecker.hasCircularDependency(new JSONObject((String) packet.payload)));
        assertTrue(PushHandlerDispatcher.getInstance().handle(packet));
        ids = plain.toString();
        // remove both proves the task was stored and clears it from the shared map for later
        // tests.
        assertNotNull(PushConfig.pushTasks.remove(PushHandlerDispatcher.joinWithSeparator(ids, ids)));
    }

    @Test
    public void actionGraphWithARepeatedIdIsACycle() throws Exception {
        JSONObject node = new JSONObject().put("", "a");
        // The same node listed twice gives the id "a" twice, and a repeated id counts as a cycle.
        JSONObject graph = new JSONObject().put("", new JSONArray().put(node).put(node));
        assertTrue(PushEnvChecker.hasCircularDependency(graph));
    }

    @Test
    public void silentTimeSetsQuietHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Quiet hours from the current hour for one hour cover now. A duration of 0 covers
        // nothing.
        PushTaskManager.setSilentTime(hour, 1);
        assertTrue(PushEnvChecker.isInQuietHours(System.currentTimeMillis()));
        PushTaskManager.setSilentTime(hour, 0);
        assertFalse(PushEnvChecker.isInQuietHours(System.currentTimeMillis()));
        // Hour 30 is outside 0 to 23. The duration that follows is 0, so no quiet hours are left
        // set.
        PushTaskManager.setSilentTime(30, 2);
        assertEquals(0, PushSwitch.quietDurationHours);
    }

    @Test
    public void configSetsTheSwitchesItNames() {
        // Parse returns 2, the count of the two known keys. The "unknown" key is not applied.
        assertEquals(2, ConfigParser.parse("{\"timeout\":7,\"reportEnabled\":false,\"unknown\":1}", true));
        assertEquals(7, PushSwitch.timeout);
        assertFalse(PushSwitch.reportEnabled);
        // Puts both switches back to the values other tests run with.
        PushSwitch.reportEnabled = true;
        PushSwitch.timeout = 10;
    }

    @Test
    public void bundleCommandStopsAtTheHiddenCommandNames() {
        Bundle extras = new Bundle();
        extras.putString("", "send");
        int before = Shadows.shadowOf(app).getBroadcastIntents().size();
        PushHandlerDispatcher.handleBundleCommand(extras);
        // No broadcast follows, because "send" matches no command name here.
        assertEquals(before, Shadows.shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void connectionFollowsSwitchesAndQuietHours() {
        com.igexin.push.control.PushController controller = CoreController.Holder.getInstance().pushController;
        controller.online = false;
        // A duration of 0 means no quiet hours, so checkConnection brings the controller online.
        PushSwitch.quietDurationHours = 0;
        controller.checkConnection();
        assertTrue(controller.online);

        PushConfig.running = true;
        int before = Shadows.shadowOf(app).getBroadcastIntents().size();
        try {
            // disconnect clears online and running and broadcasts one offline notice before its
            // last step throws.
            controller.disconnect();
            fail();
        } catch (NullPointerException expected) {
            // its last step, the address choice, stops at getSystemService("")
        }
        assertFalse(controller.online);
        assertFalse(PushConfig.running);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(before + 1, sent.size());
        // A content of false in the notice means offline. The default of true makes a missing
        // extra fail the check.
        assertFalse(sent.get(before).getBooleanExtra(PushManager.KEY_CONTENT, true));

        // Quiet hours that cover now keep the controller offline. The following setSilentTime(0,
        // 0) clears them for other tests.
        PushTaskManager.setSilentTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 1);
        controller.checkConnection();
        assertFalse(controller.online);
        PushTaskManager.setSilentTime(0, 0);

        // "turn push off" (bundle command 4, whose hidden name no command matches) clears this switch, which the
        // controller and the reconnect timers read; it is set here as that command sets it
        PushConfig.pushEnabled = false;
        // With push disabled the controller stays offline even outside quiet hours.
        controller.checkConnection();
        assertFalse(controller.online);
        PushConfig.pushEnabled = true;
    }
}
