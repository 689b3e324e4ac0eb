/*
 * Runs three Flutter plug-ins against real engines under Robolectric and reads their replies
 * through a recording Result. engineWith builds an engine, attaches an activity first when one is
 * given, and then adds the plug-in. call sends a MethodCall on the channel named by the empty
 * string and returns the Answer it filled in. Side effects on the activity and the package manager
 * are then checked through Robolectric shadows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each plug-in on an engine of its own, as the registrant attaches it, called on its channel as the Dart side would. */
@RunWith(RobolectricTestRunner.class)
public class PluginCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a plug-in answered: "success", "error" or "notImplemented", and the value or error code. */
    static final class Answer implements MethodChannel.Result {
        String kind;
        Object value;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            // After an error reply, value holds the errorMessage argument.
            value = errorMessage;
        }

        @Override
        public void notImplemented() {
            // value is left untouched here, so only kind marks this reply.
            kind = "notImplemented";
        }
    }

    private static Answer call(FlutterEngine engine, String method, Object arguments) {
        Answer answer = new Answer();
        // The Answer is read as soon as send returns; if nothing replies, kind stays null, which
        // is what the detached-plug-in test expects.
        engine.getDartExecutor().send("", new MethodCall(method, arguments), answer);
        return answer;
    }

    private FlutterEngine engineWith(Activity activity, FlutterPlugin plugin) {
        FlutterEngine engine = new FlutterEngine(app);
        // The activity is attached before the plug-in is added, so a plug-in that needs an
        // activity receives it as soon as it is attached.
        if (activity != null) {
            engine.attachToActivity(activity);
        }
        engine.getPlugins().add(plugin);
        return engine;
    }

    @Test
    public void appShareOpensThePackageGivenAndLeavesOtherMethods() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppSharePlugin plugin = new AppSharePlugin();
        FlutterEngine engine = engineWith(activity, plugin);

        // A map with the empty key names the package to open. The reply is success with true, and
        // the started intent carries that package as its data and the new-document flag.
        Answer answer = call(engine, "", Collections.singletonMap("", "com.example.target"));
        assertEquals("success", answer.kind);
        assertEquals(true, answer.value);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.target", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0);

        // Without arguments the plug-in opens the app's own package instead.
        call(engine, "", null);
        assertEquals(activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("notImplemented", call(engine, "share", null).kind);
        // Request code 10086 is claimed by the plug-in's activity-result listener and code 1 is
        // not; handling the result starts no further activity.
        assertFalse(engine.onActivityResult(1, Activity.RESULT_OK, null));
        assertTrue(engine.onActivityResult(10086, Activity.RESULT_OK, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void packageInfoAnswersOneEntryAndAnErrorForAMissingPackage() throws Exception {
        FlutterEngine engine = engineWith(null, new PackageInfoPlugin());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);

        // With no installing package recorded, the reply map has one entry, holding the long
        // version code as text.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        // All six keys are hidden, so each value overwrites the one before: the version code stands last without an installer.
        Answer answer = call(engine, "", null);
        assertEquals("success", answer.kind);
        assertEquals(Collections.singletonMap("", String.valueOf(info.getLongVersionCode())), answer.value);

        // Once an installer is recorded, that single entry holds the installer's package name
        // instead.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.example.store", "com.example.store");
        assertEquals("com.example.store", ((Map<?, ?>) call(engine, "", null).value).get(""));

        assertEquals("notImplemented", call(engine, "other", null).kind);

        // After the app's own package is removed, the lookup fails, and the failure comes back as
        // an error reply rather than an exception.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("error", call(engine, "", null).kind);
    }

    @Test
    public void videoPluginAnswersNotImplementedAndNothingOnceDetached() {
        VideoTranscodePlugin plugin = new VideoTranscodePlugin();
        FlutterEngine engine = engineWith(null, plugin);

        // Its methods are chosen by the hash codes of hidden names, which "" (hash 0) never matches.
        assertEquals("notImplemented", call(engine, "", Collections.singletonMap("", "/sdcard/a.mp4")).kind);

        // With the channel field cleared, the test expects no reply at all, so kind stays null.
        plugin.channel = null;
        assertNull(call(engine, "", null).kind);
    }
}
