/*
 * Finds service classes that are declared as meta-data on the app's ServiceDiscovery component,
 * creates them by reflection and collects their config entries. loadServices drives the flow.
 * getServiceNames reads the meta-data Bundle through getServiceMetaData, keeps the keys whose
 * value equals a marker string, parses an optional priority from each key and sorts the names by
 * ascending priority. Each name is then created with createService, initialized with the stored
 * context and asked for its entries. Failures at each step are logged and skipped, so the result
 * may be an empty list.
 */
package com.huawei.agconnect.core.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfigEntry;
import unnamed.RegistrableService;

public class ServiceRegistry {
    public final Context context;

    // Orders entries by ascending priority value.
    public static class PriorityComparator implements Serializable, Comparator<Map.Entry<String, Integer>> {
        private PriorityComparator() {
        }

        @Override // java.util.Comparator
        public int compare(Map.Entry<String, Integer> entry, Map.Entry<String, Integer> entry2) {
            // Subtracts the values to get an ascending order. For example, priorities 10 and 1000
            // give -990, so 10 sorts first.
            return entry.getValue().intValue() - entry2.getValue().intValue();
        }
    }

    public ServiceRegistry(Context context) {
        this.context = context;
    }

    /**
     * Returns null, after logging, when the class is missing, does not implement
     * RegistrableService or cannot be created. newInstance needs an accessible no-argument
     * constructor. The cast to T is unchecked.
     */
    public final <T extends RegistrableService> T createService(String name) {
        String msgFormat = StringDecoder._se_v1("").intern();
        String what = StringDecoder._se_v1("").intern();
        try {
            Class<?> serviceClass = Class.forName(name);
            if (RegistrableService.class.isAssignableFrom(serviceClass)) {
                return (T) ((RegistrableService) Class.forName(name).newInstance());
            }
            Log.e(what, serviceClass + StringDecoder._se_v1("").intern());
            return null;
        } catch (ClassNotFoundException e) {
            Log.e(what, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        } catch (InstantiationException e2) {
            Log.e(what, msgFormat + e2.getLocalizedMessage());
            return null;
        } catch (IllegalAccessException e3) {
            Log.e(what, msgFormat + e3.getLocalizedMessage());
            return null;
        }
    }

    public List<ConfigEntry> loadServices() {
        String what = StringDecoder._se_v1("").intern();
        Log.i(what, StringDecoder._se_v1("").intern());
        List<String> names = getServiceNames();
        List<ConfigEntry> result = new ArrayList<>();
        for (String name : names) {
            RegistrableService service = (RegistrableService) createService(name);
            // Each service is initialized before getConfigEntries is called, and services that
            // could not be created are skipped.
            if (service != null) {
                service.initialize(this.context);
                List<ConfigEntry> entries = service.getConfigEntries(this.context);
                // A service that returns null entries adds nothing but does not stop the loop.
                if (entries != null) {
                    result.addAll(entries);
                }
            }
        }
        Log.i(what, StringDecoder._se_v1("").intern() + result.size());
        return result;
    }

    // Collects the registered service class names, sorted by priority (default 1000).
    public final List<String> getServiceNames() {
        List<String> result = new ArrayList<>();
        Bundle bundle = getServiceMetaData();
        if (bundle == null) {
            return result;
        }
        // The map is keyed by class name, so when two keys name the same class, the one read later
        // overwrites the earlier priority. Equal priorities come out in HashMap iteration order,
        // which is not defined.
        Map<String, Integer> serviceInfo = new HashMap<>(10);
        for (String key : bundle.keySet()) {
            if (StringDecoder._se_v1("").intern().equals(bundle.getString(key))) {
                // String.split treats the separator as a regular expression. A two-part key gives
                // a name and a priority, a one-part key gets the default 1000, and a key with more
                // parts is logged and dropped.
                String[] clz = key.split(StringDecoder._se_v1("").intern());
                String what = StringDecoder._se_v1("").intern();
                if (clz.length == 2) {
                    try {
                        // A non-numeric priority throws NumberFormatException, so that class is
                        // logged and left out.
                        serviceInfo.put(clz[0], Integer.valueOf(Integer.parseInt(clz[1])));
                    } catch (NumberFormatException e) {
                        Log.e(what, StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                } else if (clz.length == 1) {
                    serviceInfo.put(clz[0], 1000);
                } else {
                    Log.e(what, StringDecoder._se_v1("").intern() + key);
                }
            }
        }
        List<Map.Entry<String, Integer>> maps = new ArrayList<>(serviceInfo.entrySet());
        Collections.sort(maps, new PriorityComparator());
        for (Map.Entry<String, Integer> entry : maps) {
            result.add(entry.getKey());
        }
        return result;
    }

    public final Bundle getServiceMetaData() {
        String tag = StringDecoder._se_v1("").intern();
        PackageManager packageManager = this.context.getPackageManager();
        // Without a PackageManager, null is returned, and getServiceNames then returns an empty
        // list.
        if (packageManager == null) {
            return null;
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA. Without it, serviceInfo.metaData would not
            // be filled in.
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), 128);
            if (serviceInfo != null) {
                return serviceInfo.metaData;
            }
            Log.e(tag, StringDecoder._se_v1("").intern());
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getLocalizedMessage());
            return null;
        }
    }
}
