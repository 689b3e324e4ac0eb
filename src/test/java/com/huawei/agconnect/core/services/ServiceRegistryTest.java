/*
 * Checks ServiceRegistry, which reads service names from the meta-data of the ServiceDiscovery
 * service entry and creates classes that implement RegistrableService. The first test adds that
 * entry to the package manager by hand before building the registry, so the registry sees the
 * meta-data. The second needs no manifest entry, because createService works from a class name
 * alone.
 */
package com.huawei.agconnect.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ConfigEntry;
import unnamed.RegistrableService;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {
    /**
     * A minimal RegistrableService that is public, static and has an implicit no-argument
     * constructor, so createService can build it from its name. It returns one empty ConfigEntry.
     */
    public static class Entries implements RegistrableService {
        Context context;

        @Override
        public void initialize(Context context) {
            this.context = context;
        }

        @Override
        public List<ConfigEntry> getConfigEntries(Context context) {
            return Collections.singletonList(new ConfigEntry());
        }
    }

    @Test
    public void readsDiscoveryMetaDataUpToTheHiddenSeparator() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo info = new ServiceInfo();
        info.packageName = app.getPackageName();
        info.name = ServiceDiscovery.class.getName();
        info.metaData = new Bundle();
        // The hidden marker value and separator are "" at run time: a one-letter key is one class name of priority 1000,
        // a longer key splits into letters and is refused.
        info.metaData.putString("x", "");
        info.metaData.putString("ab", "");
        info.metaData.putString("y", "other");
        // The entry is added before the registry is built.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        ServiceRegistry registry = new ServiceRegistry(app);
        // Only x is listed: ab is refused, and y's value is not the marker.
        assertEquals(Collections.singletonList("x"), registry.getServiceNames());
        // A listed name need not be loadable: x names no class, and the result is empty.
        assertTrue(registry.loadServices().isEmpty());
    }

    @Test
    public void createsOnlyRegistrableServices() {
        ServiceRegistry registry = new ServiceRegistry(RuntimeEnvironment.getApplication());
        Entries service = registry.createService(Entries.class.getName());
        assertEquals(1, service.getConfigEntries(null).size());
        // A class that exists but is not a RegistrableService, and a name with no class behind it,
        // both give null rather than an exception.
        assertNull(registry.createService(String.class.getName()));
        assertNull(registry.createService("no.such.Service"));
    }
}
