/*
 * Tests the push client under Robolectric by playing the push service. Each test packs a command
 * into an Intent stamped with the service's package name and starts PushCommandService with it. It
 * then reads back the commands the client started services with, the notifications it posted and
 * the callbacks it made. setUp installs the service as a system app of version 1 and registers a
 * callback that records each call in calls; tearDown swaps in a plain callback so the shared
 * session manager keeps no recorder. Work the client finishes later is polled for with await,
 * which idles the main looper between checks.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;

import com.sun.net.httpserver.HttpServer;
import com.vivo.push.action.AbstractPushHandler;
import com.vivo.push.action.PushHandlerFactory;
import com.vivo.push.message.NotificationCommand;
import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.message.PassThroughMessage;
import com.vivo.push.message.ResultCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.BasePushMessageCallback;
import com.vivo.push.util.PushConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VivoPushTest {
    /** The push service app, which is not part of this app: the test sends its commands and reads what the client sends it. */
    private static final String SERVICE = "com.example.pushservice";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One string per callback, in arrival order; tests compare the whole list, so any unexpected
     * callback fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Version 1 stands for an old service; a test that needs a newer one installs the package
        // again over it.
        installService(1);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The callback goes on the singleton session manager, so it outlives the test unless
        // tearDown replaces it.
        PushSessionManager.getInstance().setCallback(new BasePushMessageCallback() {
            @Override
            public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
                calls.add("clicked " + message.getTitle());
            }

            @Override
            public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
                calls.add("message " + message.getContent());
            }

            @Override
            public void onAliasResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
                calls.add("aliases " + code + " " + succeeded + " " + failed);
            }

            @Override
            public void onTagResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
                calls.add("tags " + code + " " + succeeded + " " + failed);
            }
        });
    }

    @After
    public void tearDown() {
        PushSessionManager.getInstance().setCallback(new BasePushMessageCallback());
    }

    /** The push service is a system app; the client takes no other app for it. */
    private void installService(int versionCode) {
        PackageInfo service = new PackageInfo();
        service.packageName = SERVICE;
        service.versionCode = versionCode;
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = SERVICE;
        service.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // Installing under the same package name again replaces the earlier entry, which is how a
        // test moves the service from version 1 to 1400.
        shadowOf(app.getPackageManager()).installPackage(service);
    }

    /**
     * Sets or clears FLAG_DEBUGGABLE on the app's own ApplicationInfo; the signature test shows
     * that with it set the client accepts a message even without a public key.
     */
    private void debuggable(boolean on) {
        ApplicationInfo info = app.getApplicationInfo();
        info.flags = on ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * Lists the service as a running process under pid 4242, not ours, and adds any extra names
     * under this app's own pid; the component-switch test uses a name of the app's package plus
     * ":push" this way.
     */
    private void serviceRunning(String... moreProcesses) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo(SERVICE, 4242, null));
        for (String name : moreProcesses) {
            processes.add(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /**
     * Stamps the command as sent by the service, writes its fields into an Intent aimed at
     * PushCommandService and delivers that Intent.
     */
    private void deliver(PushCommand command) {
        command.setPackageName(SERVICE);
        Intent intent = new Intent(app, PushCommandService.class);
        command.applyTo(intent);
        deliver(intent);
    }

    /** An Intent the way the service sends a command whose fields the client reads under one hidden key. */
    private static Intent command(int type) {
        // Only the type and the sender go under known keys; tests put any further field under the
        // empty key.
        return new Intent().putExtra(PushCommand.KEY_COMMAND, type).putExtra(PushCommand.KEY_PACKAGE, SERVICE);
    }

    private void deliver(Intent intent) {
        // Builds a new service instance for each delivery and runs onCreate and then
        // onStartCommand with start id 1 on the test thread. Work the handler posts or hands to
        // other threads still needs await or an idled looper.
        Robolectric.buildService(PushCommandService.class, intent).create().startCommand(0, 1);
    }

    /** The types of the commands that the client started services with, for one package. */
    private List<Integer> sentTo(String packageName) {
        List<Integer> types = new ArrayList<>();
        // getNextStartedService removes each Intent it returns, so this drains the queue: Intents
        // for other packages are dropped, and the next call sees only later starts.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            if (packageName.equals(sent.getPackage())) {
                // -1 marks a started Intent that carries no command type.
                types.add(sent.getIntExtra(PushCommand.KEY_COMMAND, -1));
            }
        }
        return types;
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds in all, idling the main looper each round
     * so posted work runs; fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checked once before any sleep, so a condition that already holds costs no wait.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * A minimal notification item with the given title and a fixed body.
     */
    private static InsideNotificationItem item(String title) {
        InsideNotificationItem item = new InsideNotificationItem();
        item.title = title;
        item.content = "body";
        return item;
    }

    /** The server of the notification's pictures, on loopback; it counts what it serves. */
    private HttpServer pictureServer(AtomicInteger downloads) throws Exception {
        // One 4×4 PNG is encoded once and served for every path, so the icon and the big picture
        // are the same bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port; pictureMessage reads it back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted before the response is sent, so each request counts whether or not its body
            // is read.
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        return server;
    }

    /**
     * Points both the icon and the big picture at the local server, so two downloads mean both
     * were fetched and one means only one of them was.
     */
    private NotificationItemMessage pictureMessage(HttpServer server) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        NotificationItemMessage message = new NotificationItemMessage();
        message.notificationItem = item("Sale");
        message.notificationItem.iconUrl = base + "/icon.png";
        message.notificationItem.purePicUrl = base + "/picture.png";
        return message;
    }

    /**
     * Reports a connected active network of the given type; the picture tests switch between Wi-Fi
     * and mobile data with it.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void notificationFromTheServiceIsShownWithPicturesFromTheServer() throws Exception {
        // Debug mode lets the unsigned message through; Wi-Fi lets the big picture be fetched, and
        // version 1400 lets the shown notification be reported.
        debuggable(true);
        serviceRunning();
        network(ConnectivityManager.TYPE_WIFI);
        installService(1400);
        AtomicInteger downloads = new AtomicInteger();
        HttpServer server = pictureServer(downloads);
        try {
            deliver(pictureMessage(server));
            await(() -> notifications.getActiveNotifications().length == 1);
        } finally {
            // Stopped in finally so that a failed await does not leave the port bound.
            server.stop(0);
        }
        // The message id and the timestamp travel under the same hidden key as the item, so the notification's id is -1.
        assertEquals(-1, notifications.getActiveNotifications()[0].getId());
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // Two requests: the icon and the big picture.
        assertEquals(2, downloads.get());
        // The client acknowledged the message (2013) and reported it shown (2012) to the service.
        assertEquals(Arrays.asList(2013, 2012), sentTo(SERVICE));

        // A click comes back to the component, but the command's fields share one hidden key and the item is lost there.
        deliver(shadowOf(shown.contentIntent).getSavedIntent());
        // Idling runs anything the click handling posted; the checks then show that no callback
        // ran and no activity started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bigPictureIsDroppedOnMobileDataAndShownToAnOldServiceUnreported() throws Exception {
        debuggable(true);
        serviceRunning();
        // On mobile data the big picture is left out of the notification.
        network(ConnectivityManager.TYPE_MOBILE);
        AtomicInteger downloads = new AtomicInteger();
        HttpServer server = pictureServer(downloads);
        try {
            deliver(pictureMessage(server));
            await(() -> notifications.getActiveNotifications().length == 1);
        } finally {
            server.stop(0);
        }
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // Only one of the two URLs was fetched.
        assertEquals(1, downloads.get());
        // The service's version (1) is older than 1400, so the shown notification is not reported.
        assertEquals(List.of(2013), sentTo(SERVICE));
    }

    @Test
    public void messagesFailTheSignatureCheckOutsideDebugMode() throws Exception {
        // Neither debug mode nor a running service yet: the first delivery reaches the client but
        // nothing reaches the service.
        NotificationItemMessage message = new NotificationItemMessage();
        message.notificationItem = item("Sale");
        deliver(message);
        // The service is not running and has no receiver: nothing is sent.
        assertEquals(List.of(), sentTo(SERVICE));

        // With the service running, the client's replies now reach it.
        serviceRunning();
        deliver(message);
        PassThroughMessage passThrough = new PassThroughMessage();
        passThrough.message = new UnvarnishedMessage("{\"content\":\"hello\"}");
        deliver(passThrough);
        // Idling gives any posted callback a chance to run before calls is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Each is acknowledged and then refused (2012) for want of a public key and of the hidden charset name.
        assertEquals(Arrays.asList(2013, 2012, 2013, 2012), sentTo(SERVICE));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void signatureAndNotificationStateStopAtHiddenNames() throws Exception {
        // A real RSA key pair and a SHA256withRSA signature over "{}", Base64 without line breaks,
        // so a failure comes from the client's check rather than from the data.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{}".getBytes(StandardCharsets.UTF_8));
        String signature = android.util.Base64.encodeToString(signer.sign(), android.util.Base64.NO_WRAP);
        // The factory builds the handler for a notification message; the cast reaches
        // verifySignature and checkNotificationState.
        AbstractPushHandler handler = (AbstractPushHandler) PushHandlerFactory.create(app, new NotificationItemMessage());

        // Even a good signature fails: the message's bytes are asked for in a charset with a hidden name.
        assertFalse(handler.verifySignature(keys.getPublic(), "{}", signature));
        // Without a key the check fails outside debug mode, and in debug mode it passes even with
        // a null key.
        assertFalse(handler.verifySignature(null, "{}", signature));
        debuggable(true);
        assertTrue(handler.verifySignature(null, "{}", signature));

        // The notification service is asked for by a hidden name, so switched-off notifications are not seen.
        shadowOf(notifications).setNotificationsEnabled(false);
        // The handler returns 0 even though notifications are switched off.
        assertEquals(0, handler.checkNotificationState());
    }

    @Test
    public void passThroughMessageReachesTheApp() throws Exception {
        debuggable(true);
        PassThroughMessage message = new PassThroughMessage();
        message.message = new UnvarnishedMessage("{\"content\":\"hello\"}");
        deliver(message);
        // The callback arrives after delivery returns, so it is polled for.
        await(() -> !calls.isEmpty());
        assertEquals(List.of("message hello"), calls);
    }

    @Test
    public void revokeCancelsTheShownNotificationOnlyWhenVerified() throws Exception {
        serviceRunning();
        Notification shown = new Notification.Builder(app, "vivo_push").setSmallIcon(android.R.drawable.stat_notify_chat).build();
        // Posted under id -1, the id the first test shows the client gives its notifications.
        notifications.notify(-1, shown);
        // The sequence is read under the hidden key that the count was written to last, so it is -1: the id that
        // notifications get.
        Intent revoke = command(20).putExtra("", 3);

        // Outside debug mode the revoke is refused: the notification stays and 2012 is sent.
        deliver(revoke);
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(List.of(2012), sentTo(SERVICE));

        // In debug mode the same revoke cancels the notification and reports 2012.
        debuggable(true);
        deliver(revoke);
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(List.of(2012), sentTo(SERVICE));

        // Nothing left to revoke: nothing is reported.
        deliver(revoke);
        assertEquals(List.of(), sentTo(SERVICE));
    }

    @Test
    public void subscribeResultUpdatesTheSessionAndTellsTheApp() {
        ArrayList<String> items = new ArrayList<>(Arrays.asList("news", "sport"));
        // The subscribe result carries its item list under the empty key.
        deliver(command(PushHandlerFactory.TYPE_SUBSCRIBE_RESULT).putStringArrayListExtra("", items));
        // The app callback is posted to the main looper, so it runs only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        // Both lists are read under one hidden key and both prefixes are empty, so every item counts as an alias.
        assertEquals(List.of("aliases 0 [news, sport] [news, sport]"), calls);
        // The session manager keeps the items as aliases as well as reporting them.
        assertTrue(PushSessionManager.getInstance().getAliases().containsAll(items));
    }

    @Test
    public void quotaIsStored() {
        // Command 2016 with 7 under the empty key is stored in PushConfigStore under the empty
        // key.
        deliver(command(2016).putExtra("", 7));
        assertEquals(7, PushConfigStore.getInstance().getInt("", -1));
        // A quota without its bounds leaves them unset (-1).
        deliver(command(2016));
        // The default passed here is 0, so reading -1 shows the store holds -1 rather than lacking
        // the key.
        assertEquals(-1, PushConfigStore.getInstance().getInt("", 0));
    }

    @Test
    public void componentSwitchRunsOnlyOutsideTheMainProcess() {
        // Command 12 with the value 2 under the empty key.
        Intent switchOff = command(12).putExtra("", 2);
        deliver(switchOff);
        // In the main process the switch is skipped and the session keeps its context.
        assertSame(app, PushSessionManager.getInstance().getContext());

        // An extra process named after the app's package plus ":push" runs under this app's pid,
        // which puts the client outside the main process.
        serviceRunning(app.getPackageName() + ":push");
        deliver(switchOff);
        // The components are looked up by hidden actions and none is found; turning the receiver off stops the client.
        assertNull(PushSessionManager.getInstance().getContext());
    }

    @Test
    public void pingIsAnsweredWithTheClientStatus() {
        serviceRunning();
        // Command 9 is answered with 101.
        deliver(command(9));
        assertEquals(List.of(101), sentTo(SERVICE));
    }

    @Test
    public void resultsAreForwardedToTheClientOrAHeartbeatWhenItIsOff() {
        // A result command is passed on to the app's own package as 2011.
        deliver(new ResultCommand());
        assertEquals(List.of(2011), sentTo(app.getPackageName()));

        // The service is created while its component is still enabled, so only the start command
        // sees it switched off.
        ServiceController<PushCommandService> service = Robolectric.buildService(PushCommandService.class, command(2002)).create();
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, PushCommandService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // With PushCommandService disabled, the client sends 2001 to its own package instead.
        service.startCommand(0, 1);
        assertEquals(List.of(2001), sentTo(app.getPackageName()));
    }

    @Test
    public void clickOpensTheAppAndTellsIt() throws Exception {
        serviceRunning();
        InsideNotificationItem item = item("Sale");
        // Skip type 1 with a parameter that the launch Intent should carry as an extra.
        item.skipType = 1;
        item.params.put("from", "push");
        // The handler runs directly on the test thread, not through the service.
        PushHandlerFactory.create(app, new NotificationCommand(app.getPackageName(), 5L, item)).run();

        Intent[] started = new Intent[1];
        // The one-element array lets the polling lambda hand out the Intent it found.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The running tasks are asked of a service with a hidden name, so the app's launch Intent is used.
        assertEquals("unnamed.MainActivity", started[0].getComponent().getClassName());
        // The item's params become extras of the started Intent.
        assertEquals("push", started[0].getStringExtra("from"));
        await(() -> !calls.isEmpty());
        assertEquals(List.of("clicked Sale"), calls);
        // The click is reported to the service as 2012.
        assertEquals(List.of(2012), sentTo(SERVICE));
    }

    @Test
    public void clickIntentsForOtherAppsAreRefused() {
        InsideNotificationItem item = item("Sale");
        // Skip type 4 carries an Intent URI whose component belongs to another app; the checks
        // show no activity is started for it.
        item.skipType = 4;
        item.skipContent = new Intent().setComponent(new ComponentName("com.example.other", "com.example.other.Main"))
                .toUri(Intent.URI_INTENT_SCHEME);
        PushHandlerFactory.create(app, new NotificationCommand(app.getPackageName(), 5L, item)).run();
        // A click meant for another app is not this client's.
        PushHandlerFactory.create(app, new NotificationCommand("com.example.other", 6L, item("Other"))).run();
        // Idling lets any posted callback run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void intentsWithoutAKnownCommandAreDropped() {
        // An Intent with no command type decodes to null, and so does one of type 2001.
        assertNull(PushHandlerFactory.decode(new Intent()));
        assertNull(PushHandlerFactory.decode(command(2001)));
        // Delivering an Intent with no command sends nothing.
        deliver(new Intent());
        assertEquals(List.of(), sentTo(SERVICE));
    }
}
