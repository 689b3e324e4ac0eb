/*
 * Starts the app's launcher activity under Robolectric and checks the FlutterEngine it brings up:
 * the application class, the number of attached plugins, the activity and application context
 * AppSharePlugin receives, and which handler answers a call on the channel several plugins share.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsEngineWithEveryRegisteredPlugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        FlutterEngine engine = activity.getFlutterEngine();
        AppSharePlugin share = null;
        for (FlutterPlugin plugin : engine.getAttachedPlugins()) {
            // Printing each plugin class makes a wrong count easy to trace in the test output.
            System.out.println("attached: " + plugin.getClass().getName());
            if (plugin instanceof AppSharePlugin) {
                share = (AppSharePlugin) plugin;
            }
        }
        assertEquals(48, engine.getAttachedPlugins().size());
        assertSame(activity, share.activity);
        assertSame(activity.getApplicationContext(), share.context);

        // The three plug-ins share the channel "", and the one registered last (the video plug-in) holds it.
        PluginCallsTest.Answer answer = new PluginCallsTest.Answer();
        // A call with null arguments on the empty channel; Answer records how it was answered.
        engine.getDartExecutor().send("", new MethodCall("", null), answer);
        assertEquals("notImplemented", answer.kind);
    }
}
