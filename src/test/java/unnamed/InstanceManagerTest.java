/*
 * Checks the registry of app instances kept by InstanceManager through its static methods.
 * Starting the application is expected to fill the discovered sources and build a default
 * instance. getOrCreate hands back the instance already registered under the options name unless
 * its reset flag is true. Options that also implement OptionsProvider feed their config entries
 * into the instance's options cache and not its source cache.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstanceManagerTest {
    @Test
    public void appStartCreatesDefaultInstanceFromDiscoveredServices() {
        // Nothing is set up here: the test relies on the application the runner starts having
        // already filled the sources and the default instance.
        RuntimeEnvironment.getApplication();
        assertNotNull(InstanceManager.sources);
        AppInstance instance = InstanceManager.getDefaultInstance();
        assertNotNull(instance);
        assertEquals(OptionsReader.DEFAULT_NAME, instance.getOptions().getName());
        assertSame(Region.c, instance.getOptions().getRegion());
    }

    @Test
    public void getOrCreateKeepsInstanceUnlessReset() {
        AppOptions options = new AppOptions("second", Region.d, Collections.singletonMap("k", "v"));
        // With reset false the second call must return the very same object, and a lookup by the
        // name "second" finds it as well.
        AppInstance first = InstanceManager.getOrCreate(options, false);
        assertSame(first, InstanceManager.getOrCreate(options, false));
        assertSame(first, InstanceManager.getInstance("second"));
        // Reset true replaces the registered instance with a new one built from the same options,
        // whose map still answers "k" with "v".
        AppInstance reset = InstanceManager.getOrCreate(options, true);
        assertNotSame(first, reset);
        assertEquals("v", reset.getOptions().getString("k"));
    }

    static class ProvidingOptions extends AppOptions implements OptionsProvider {
        ProvidingOptions() {
            super("providing", Region.e, Collections.<String, String>emptyMap());
        }

        @Override
        public java.util.List<ConfigEntry> getConfigEntries() {
            return Collections.singletonList(new ConfigEntry());
        }
    }

    @Test
    public void optionsProviderEntriesGoToTheInstanceCache() {
        // Reset true gives a fresh instance, so its caches hold only what this options object
        // supplied: the one entry from getConfigEntries and nothing in the source cache.
        InstanceManager instance = (InstanceManager) InstanceManager.getOrCreate(new ProvidingOptions(), true);
        assertEquals(1, instance.optionsCache.entries.size());
        assertTrue(instance.sourceCache.entries.isEmpty());
    }
}
