/*
 * Checks that starting the application registers an ActivityLifecycleTracker among its activity
 * lifecycle callbacks and a BetaReceiver among its broadcast receivers.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.bugly.beta.download.BetaReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiscStartTest {
    @Test
    public void theApplicationRegistersTheLifecycleTrackerAndTheUpgradeReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application keeps its lifecycle callbacks in a private list with no getter, so the
        // test reads that list by reflection. This depends on the field name used in the framework
        // classes the runner loads.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        boolean tracker = false;
        for (Object callback : (List<?>) field.get(app)) {
            tracker |= callback instanceof ActivityLifecycleTracker;
        }
        assertTrue(tracker);

        boolean receiver = false;
        // The shadow application records every receiver registered at run time, which is where the
        // upgrade receiver is looked for.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receiver |= wrapper.getBroadcastReceiver() instanceof BetaReceiver;
        }
        assertTrue(receiver);
    }
}
