/*
 * Keeps the candidate endpoints for a connection, each paired with a ConnectionProbe in `entries`
 * and also tracked in the ordered endpoint list inside `state`. The endpoints come from a saved
 * JSON snapshot or from the SDK's default address list, and the subclass's `getMode` picks which
 * of two store slots is read and written. The constructor restores the endpoints and the
 * retry/phase counters. `startAll` runs every probe on a shared thread pool, each with a fresh
 * strategy from `newStrategy`. `persistState` and `saveConfig` write the results and counters
 * back, and `scheduleSave` delays `persistState` onto a background Handler thread. `entryLock`
 * guards `entries`, `mapLock` guards `items` in `addItem` and `clearMap`, and XfrState has its own
 * lock for its endpoint list.
 */
package com.igexin.push.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.base.core.util.UrlParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.jsoncache.PushSettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrCache {
    /**
     * Every log line in this class starts with this prefix, and `getTag` hands it out to other
     * callers.
     */
    private static final String TAG = StringDecoder._se_v1("").intern() + XfrCache.class.getName();
    private Handler handler;
    /**
     * Insertion order matters: `reload` reuses probes by their position here and drops surplus
     * probes from the front, so a LinkedHashMap is used rather than a HashMap.
     */
    public final Map<String, ConnectionProbe> entries = new LinkedHashMap<>();
    public final Map<String, Endpoint> items = new HashMap<>();
    private final Object mapLock = new Object();
    private final Object entryLock = new Object();
    public XfrState state = new XfrState();
    /**
     * Sorts map entries by ascending ttl, using the difference cast to int; for ttls 300 and 100
     * the result is 200, so the entry with ttl 100 sorts first.
     */
    private final Comparator<Map.Entry<String, Endpoint>> itemComparator = new Comparator() {
        @Override
        public final int compare(Object o, Object o1) {
            Map.Entry entry = (Map.Entry) o;
            Map.Entry entry1 = (Map.Entry) o1;
            return (int) (((Endpoint) entry.getValue()).getTtl() - ((Endpoint) entry1.getValue()).getTtl());
        }
    };
    /**
     * Wall-clock millis of the last probe run or saved snapshot. `loadDefaults` sets it to 0, so
     * the elapsed time then equals the full current epoch time and any freshness check treats the
     * data as old.
     */
    public long lastUpdateTime;

    /**
     * `cacheJson` holds the endpoint snapshot and `stateJson` holds the counters; each is parsed
     * on its own, so a bad snapshot still lets the counters be restored. Any parse failure or
     * missing piece falls back to `loadDefaults` instead of throwing.
     */
    public XfrCache(String cacheJson, String stateJson) {
        // With a single configured address, both saved strings are ignored and the defaults are
        // built directly.
        if (SDKUrlConfig.hasMultipleXfr()) {
            if (!TextUtils.isEmpty(cacheJson)) {
                JSONObject cacheObject = null;
                try {
                    cacheObject = new JSONObject(cacheJson);
                } catch (JSONException ignored) {
                }
                if (cacheObject != null && cacheObject.length() != 0) {
                    String timeKey = StringDecoder._se_v1("").intern();
                    // If the timestamp key is absent, `lastUpdateTime` stays at its initial 0, and
                    // the freshness check below fails unless CACHE_TIMEOUT is larger than the
                    // current epoch millis.
                    if (cacheObject.has(timeKey)) {
                        try {
                            this.lastUpdateTime = cacheObject.getLong(timeKey);
                        } catch (JSONException ignored) {
                        }
                    }

                    // Math.abs makes a timestamp ahead of the clock count by its distance too; a
                    // snapshot saved 10 minutes "in the future" counts as 10 minutes old.
                    if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) < XfrConfig.CACHE_TIMEOUT) {
                        JSONArray itemsJson = null;
                        String itemsKey = StringDecoder._se_v1("").intern();
                        if (cacheObject.has(itemsKey)) {
                            try {
                                itemsJson = cacheObject.getJSONArray(itemsKey);
                            } catch (JSONException ignored) {
                            }
                        }

                        if (itemsJson != null && itemsJson.length() != 0) {
                            // Only the address string of each cached object is pulled out here,
                            // for comparison against the defaults; the full objects are parsed
                            // later by `parseItems`.
                            List<String> cachedKeys = parseStringList(itemsJson);
                            if (!cachedKeys.isEmpty()) {
                                List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
                                List<String> commonKeys = new ArrayList<>(defaultXfrList);
                                commonKeys.retainAll(cachedKeys);
                                // The snapshot is reused only if every cached address is still a
                                // default. For defaults [a,b,c], cache [a,c] leaves common [a,c],
                                // and 2 equals 2, so the cache is parsed. Cache [a,d] leaves [a],
                                // and 1 differs from 2, so the defaults are loaded.
                                if (commonKeys.size() == cachedKeys.size()) {
                                    LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                                    this.parseItems(itemsJson);
                                } else {
                                    LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                                    commonKeys.clear();
                                    defaultXfrList.clear();
                                    cachedKeys.clear();
                                    this.loadDefaults();
                                }
                            } else {
                                this.loadDefaults();
                            }
                        } else {
                            this.loadDefaults();
                        }
                    } else {
                        this.loadDefaults();
                    }
                } else {
                    this.loadDefaults();
                }
            } else {
                this.loadDefaults();
            }

            // The counters are restored whichever source supplied the endpoints, so a stale
            // snapshot does not wipe the retry history.
            if (!TextUtils.isEmpty(stateJson)) {
                JSONObject stateObject = null;
                try {
                    stateObject = new JSONObject(stateJson);
                } catch (JSONException ignored) {
                }

                if (stateObject != null && stateObject.length() != 0) {
                    String key = StringDecoder._se_v1("").intern();
                    if (stateObject.has(key)) {
                        try {
                            this.state.failCount = stateObject.getInt(key);
                        } catch (JSONException ignored) {
                        }
                    }

                    key = StringDecoder._se_v1("").intern();
                    if (stateObject.has(key)) {
                        try {
                            this.state.lastFailTime = stateObject.getLong(key);
                        } catch (JSONException ignored) {
                        }
                    }

                    key = StringDecoder._se_v1("").intern();
                    if (stateObject.has(key)) {
                        try {
                            this.state.lastRetryTime = stateObject.getLong(key);
                        } catch (JSONException ignored) {
                        }
                    }

                    key = StringDecoder._se_v1("").intern();
                    if (stateObject.has(key)) {
                        try {
                            this.state.phase = XfrState.Phase.fromCode(stateObject.getInt(key));
                            // An ACTIVE phase also sets the `ready` flag, so code that reads only
                            // `state.ready` agrees with the restored phase.
                            if (this.state.phase == XfrState.Phase.ACTIVE) {
                                this.state.ready.set(true);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        } else {
            this.loadDefaults();
        }

    }

    /**
     * Returns null when the address key is missing. Each other field is set only if present and
     * otherwise keeps the Endpoint default. A field of the wrong JSON type throws JSONException to
     * the caller.
     */
    private static Endpoint parseItem(JSONObject itemJson) throws JSONException {
        String key = StringDecoder._se_v1("").intern();
        if (!itemJson.has(key)) {
            return null;
        } else {
            Endpoint endpoint = new Endpoint();
            endpoint.setKey(itemJson.getString(key));
            key = StringDecoder._se_v1("").intern();
            if (itemJson.has(key)) {
                endpoint.port = itemJson.getInt(key);
            }

            key = StringDecoder._se_v1("").intern();
            if (itemJson.has(key)) {
                endpoint.host = itemJson.getString(key);
            }

            key = StringDecoder._se_v1("").intern();
            if (itemJson.has(key)) {
                endpoint.ttl = itemJson.getLong(key);
            }

            key = StringDecoder._se_v1("").intern();
            if (itemJson.has(key)) {
                endpoint.timestamp = itemJson.getLong(key);
            }

            key = StringDecoder._se_v1("").intern();
            if (itemJson.has(key)) {
                endpoint.valid = itemJson.getBoolean(key);
            }

            return endpoint;
        }
    }

    /**
     * On the first element that is not an object, or that lacks the address key, the loop stops,
     * and the addresses gathered so far are returned; an empty list sends callers to the defaults.
     */
    private static List<String> parseStringList(JSONArray array) {
        List<String> result = new ArrayList<>();

        try {
            for (int index = 0; index < array.length(); index++) {
                result.add(array.getJSONObject(index).getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Builds the endpoints from the default address list. Before that, it writes a fixed value to
     * this mode's store slot, but only when the matching PushConfig field (`sdkTagB` for
     * secondary, `sdkTagA` for primary) is non-null.
     */
    private void loadDefaults() {
        this.lastUpdateTime = 0L;
        boolean fallback = this.isFallback();
        String cacheKey = StringDecoder._se_v1("").intern();
        if (fallback) {
            if (PushConfig.sdkTagB != null) {
                PushSettingsStore.getInstance().setSdkTag(cacheKey, true);
            }
        } else if (PushConfig.sdkTagA != null) {
            PushSettingsStore.getInstance().setSdkTag(cacheKey, false);
        }

        List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        List<Endpoint> endpoints = new ArrayList<>();

        for (String address : defaultXfrList) {
            // The port is the third element of `UrlParser.parse`; a non-numeric value throws
            // NumberFormatException out of this method.
            Endpoint endpoint = new Endpoint(address, Integer.parseInt(UrlParser.parse(address)[2]));
            // Probes are created only when there are at least two addresses. A single address
            // still goes into `state` but gets no entry, so `startAll` and `persistState` have
            // nothing to work on.
            if (defaultXfrList.size() > 1) {
                this.createEntry(endpoint);
            }
            endpoints.add(endpoint);
        }

        this.state.setItems(endpoints);
        defaultXfrList.clear();
    }

    private static List<String> getDefaults() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * The probe starts as connected only in PRIMARY mode. The key is the endpoint's key, so two
     * endpoints with the same key leave only the later probe in the map.
     */
    private void createEntry(Endpoint endpoint) {
        ConnectionProbe probe = new ConnectionProbe();
        probe.connected = this.getMode() == XfrConfig.Mode.PRIMARY;
        probe.setListener(this.newStrategy());
        probe.result = endpoint;
        synchronized (this.entryLock) {
            this.entries.put(endpoint.getKey(), probe);
        }

    }

    /**
     * Makes the same decision as the constructor's snapshot branch, but from one string: it reuses
     * the saved endpoints only if they are fresh and every address is a default, and otherwise
     * loads the defaults.
     */
    private void loadFromCache(String config) {
        if (TextUtils.isEmpty(config)) {
            this.loadDefaults();
        } else {
            JSONObject obj = null;
            try {
                obj = new JSONObject(config);
            } catch (JSONException ignored) {
            }

            if (obj != null && obj.length() != 0) {
                String key = StringDecoder._se_v1("").intern();
                if (obj.has(key)) {
                    try {
                        this.lastUpdateTime = obj.getLong(key);
                    } catch (JSONException ignored) {
                    }
                }


                if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) >= XfrConfig.CACHE_TIMEOUT) {
                    this.loadDefaults();
                } else {
                    JSONArray itemsJson = null;
                    key = StringDecoder._se_v1("").intern();
                    if (obj.has(key)) {
                        try {
                            itemsJson = obj.getJSONArray(key);
                        } catch (JSONException ignored) {
                        }
                    }

                    if (itemsJson != null && itemsJson.length() != 0) {
                        List<String> cachedKeys = parseStringList(itemsJson);
                        if (cachedKeys.isEmpty()) {
                            this.loadDefaults();
                        } else {
                            List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
                            List<String> commonKeys = new ArrayList<>(defaultXfrList);
                            commonKeys.retainAll(cachedKeys);
                            if (commonKeys.size() != cachedKeys.size()) {
                                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                                commonKeys.clear();
                                defaultXfrList.clear();
                                cachedKeys.clear();
                                this.loadDefaults();
                            } else {
                                LogUtil.log(TAG + StringDecoder._se_v1("").intern());
                                this.parseItems(itemsJson);
                            }
                        }
                    } else {
                        this.loadDefaults();
                    }
                }
            } else {
                this.loadDefaults();
            }
        }
    }

    /**
     * Rebuilds the endpoints from saved objects, in array order. Each one goes into `items`, gets
     * a probe in `entries`, and is added to the list handed to `state`.
     */
    private void parseItems(JSONArray items) {
        String validKey = StringDecoder._se_v1("").intern();
        String timestampKey = StringDecoder._se_v1("").intern();
        String ttlKey = StringDecoder._se_v1("").intern();
        String hostKey = StringDecoder._se_v1("").intern();
        String portKey = StringDecoder._se_v1("").intern();
        String errorPrefix = StringDecoder._se_v1("").intern();
        String addressKey = StringDecoder._se_v1("").intern();
        List<Endpoint> endpoints = new ArrayList<>();

        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemJson = items.getJSONObject(i);
                Endpoint endpoint = null;
                if (itemJson.has(addressKey)) {
                    endpoint = new Endpoint();
                    endpoint.setKey(itemJson.getString(addressKey));
                    if (itemJson.has(portKey)) {
                        endpoint.port = itemJson.getInt(portKey);
                    }

                    if (itemJson.has(hostKey)) {
                        endpoint.host = itemJson.getString(hostKey);
                    }

                    if (itemJson.has(ttlKey)) {
                        endpoint.ttl = itemJson.getLong(ttlKey);
                    }

                    if (itemJson.has(timestampKey)) {
                        endpoint.timestamp = itemJson.getLong(timestampKey);
                    }

                    if (itemJson.has(validKey)) {
                        endpoint.valid = itemJson.getBoolean(validKey);
                    }
                }

                // An object without the address key leaves `endpoint` null. `getString` on that
                // same missing key then throws, so the branch below discards `items` and falls
                // back to the defaults for the whole list.
                if (endpoint != null) {
                    this.items.put(endpoint.getKey(), endpoint);
                } else {
                    try {
                        endpoint = buildItem(itemJson.getString(addressKey));
                    } catch (Exception e) {
                        LogUtil.log(TAG + errorPrefix + e.toString());
                        this.items.clear();
                        this.loadDefaults();
                        return;
                    }
                }

                if (endpoint != null) {
                    this.createEntry(endpoint);
                    endpoints.add(endpoint);
                }
            }

            // Not reached if any object fails part-way. The outer catch only logs, so earlier
            // objects keep their `items` and `entries`, and `state` keeps its previous list.
            this.state.setItems(endpoints);
        } catch (Exception e) {
            LogUtil.log(TAG + errorPrefix + e.toString());
        }

    }

    /**
     * Restores the same four counters from the same keys that the constructor reads from
     * `stateJson`; absent or mistyped keys leave the current values unchanged.
     */
    private void loadConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject configObject = null;

            try {
                configObject = new JSONObject(config);
            } catch (JSONException ignored) {
            }

            if (configObject != null && configObject.length() != 0) {
                String key = StringDecoder._se_v1("").intern();
                if (configObject.has(key)) {
                    try {
                        this.state.failCount = configObject.getInt(key);
                    } catch (JSONException ignored) {
                    }
                }

                key = StringDecoder._se_v1("").intern();
                if (configObject.has(key)) {
                    try {
                        this.state.lastFailTime = configObject.getLong(key);
                    } catch (JSONException ignored) {
                    }
                }

                key = StringDecoder._se_v1("").intern();
                if (configObject.has(key)) {
                    try {
                        this.state.lastRetryTime = configObject.getLong(key);
                    } catch (JSONException ignored) {
                    }
                }

                key = StringDecoder._se_v1("").intern();
                if (configObject.has(key)) {
                    try {
                        this.state.phase = XfrState.Phase.fromCode(configObject.getInt(key));
                        if (this.state.phase == XfrState.Phase.ACTIVE) {
                            this.state.ready.set(true);
                        }
                    } catch (JSONException ignored) {
                    }
                }

            }
        }
    }

    /**
     * Only the key and port are filled; ttl, host, timestamp and validity keep the Endpoint
     * defaults.
     */
    private static Endpoint buildItem(String value) {
        Endpoint endpoint = new Endpoint();
        String[] urlParts = UrlParser.parse(value);
        endpoint.setKey(value);
        endpoint.port = Integer.parseInt(urlParts[2]);
        return endpoint;
    }

    /**
     * Writes the same fixed value to the secondary slot and then to the primary slot, clearing the
     * saved snapshot for both modes.
     */
    public static void clearXfrCache() {
        PushSettingsStore store = PushSettingsStore.getInstance();
        String tag = StringDecoder._se_v1("").intern();
        store.setSdkTag(tag, true);
        PushSettingsStore.getInstance().setSdkTag(tag, false);
    }

    public static String getTag() {
        return TAG;
    }

    private void clearMap() {
        synchronized (this.mapLock) {
            this.items.clear();
        }
    }

    /**
     * Reports whether the data is older than 2 × CACHE_TIMEOUT − 3600 ms. When it is not, it may
     * schedule the poll task for the rest of the timeout; after `loadDefaults` has zeroed
     * `lastUpdateTime`, the elapsed time is huge, so this returns true.
     */
    private boolean isExpired() {
        long currentTime = System.currentTimeMillis();
        long expiryThreshold = Math.abs(currentTime - this.lastUpdateTime);
        if (expiryThreshold >= 2L * XfrConfig.CACHE_TIMEOUT - 3600L) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + XfrConfig.CACHE_TIMEOUT / 1000L + StringDecoder._se_v1("").intern());
            // `running` is set in both branches. In the other branch, `getAndSet` lets only the
            // first caller schedule the poll task, so repeated calls do not stack delayed runs.
            PollTask.running.set(true);
            return true;
        } else {
            boolean running = PollTask.running.getAndSet(true);
            if (!running) {
                // Example with CACHE_TIMEOUT = 10,000,000: the threshold is 19,996,400. An elapsed
                // time of 4,000,000 schedules the task after 6,000,000 ms, and an elapsed time of
                // 12,000,000 schedules it after 2,000,000 ms, because of the absolute value.
                long remainingTime = Math.abs(XfrConfig.CACHE_TIMEOUT - expiryThreshold);
                PollTask.getInstance().scheduleDelay(remainingTime, TimeUnit.MILLISECONDS);
                LogUtil.log(TAG + StringDecoder._se_v1("").intern() + remainingTime);
            }

            return false;
        }
    }

    private boolean isFallback() {
        return this.getMode() == XfrConfig.Mode.SECONDARY;
    }

    /**
     * Compared against XfrConfig.Mode values. SECONDARY selects the fallback store slots, and
     * PRIMARY marks new probes as connected.
     */
    public abstract int getMode();

    /**
     * Called once for each probe, on creation and again on each `startAll`, so every run gets its
     * own strategy object.
     */
    public abstract XfrStrategy newStrategy();

    /**
     * Scans the entries in insertion order, compares keys with equals, and returns null when
     * nothing matches.
     */
    public final ConnectionProbe findEntry(String key) {
        synchronized (this.entryLock) {
            Iterator<Map.Entry<String, ConnectionProbe>> iterator = this.entries.entrySet().iterator();

            Map.Entry<String, ConnectionProbe> entry;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                entry = iterator.next();
            } while (!entry.getKey().equals(key));

            return entry.getValue();
        }
    }

    /**
     * After adding the endpoint, it re-sorts the state's endpoint list and resets the cursor to 0,
     * so the next pick starts again from the best-ranked endpoint under the state's comparator.
     */
    public final void addItem(Endpoint endpoint) {
        synchronized (this.mapLock) {
            this.items.put(endpoint.getKey(), endpoint);
        }

        XfrState currentState = this.state;
        synchronized (currentState.lock) {
            currentState.currentIndex = 0;
            Collections.sort(currentState.endpoints, currentState.endpointComparator);
        }
    }

    /**
     * Uses the same age test as `isExpired`. When the data is old, it reprobes at once through
     * `startAll`; otherwise it only makes sure the poll task is scheduled for when the timeout
     * runs out.
     */
    public final void tryRefresh() {
        boolean refreshNeeded = true;
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = Math.abs(currentTimeMillis - this.lastUpdateTime);
        if (elapsed >= 2L * XfrConfig.CACHE_TIMEOUT - 3600L) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern() + XfrConfig.CACHE_TIMEOUT / 1000L + StringDecoder._se_v1("").intern());
            PollTask.running.set(true);
        } else {
            boolean pollTaskRunning = PollTask.running.getAndSet(true);
            if (!pollTaskRunning) {
                long remainingTime = Math.abs(XfrConfig.CACHE_TIMEOUT - elapsed);
                PollTask.getInstance().scheduleDelay(remainingTime, TimeUnit.MILLISECONDS);
                LogUtil.log(TAG + StringDecoder._se_v1("").intern() + remainingTime);
            }

            refreshNeeded = false;
        }

        if (!refreshNeeded) {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern());
        } else {
            LogUtil.log(TAG + StringDecoder._se_v1("").intern());
            this.startAll();
        }

    }

    /**
     * Clears each listener before calling `finish`. The probes stay in `entries`, so `reload` and
     * `resetToDefault` can reuse or detach them afterwards.
     */
    public final void resetEntries() {
        synchronized (this.entryLock) {
            Iterator<Map.Entry<String, ConnectionProbe>> iterator = this.entries.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, ConnectionProbe> entry = iterator.next();
                entry.getValue().setListener(null);
                entry.getValue().finish();
            }
        }
    }

    /**
     * Rebuilds the endpoints from the defaults while keeping the existing probe objects. Unlike
     * `loadDefaults`, it also gives a probe to a single address.
     */
    public final void reload() {
        this.resetEntries();
        this.clearMap();
        List<String> defaultXfrList = SDKUrlConfig.getDefaultXfrList();
        synchronized (this.entryLock) {
            int prevEntriesSize = this.entries.size();
            int defaultListSize = defaultXfrList.size();
            // Drop surplus probes, then reuse the remaining ones for the default endpoints.
            if (defaultListSize < prevEntriesSize) {
                int excessCount = prevEntriesSize - defaultXfrList.size();
                int removed = 0;
                Iterator<Map.Entry<String, ConnectionProbe>> iterator = this.entries.entrySet().iterator();
                // Removes from the oldest end. With 3 probes and 2 defaults, the first probe is
                // removed, and the other two are reassigned to defaults 0 and 1.
                while (iterator.hasNext() && removed < excessCount) {
                    iterator.next().getValue().detachListener();
                    iterator.remove();
                    ++removed;
                }
            }

            // The probes are copied out before the map is cleared, because the map is then
            // refilled under the new keys.
            List<ConnectionProbe> probeList = new ArrayList<>(this.entries.values());
            this.entries.clear();
            List<Endpoint> items = new ArrayList<>();

            for (int index = 0; index < defaultXfrList.size(); index++) {
                Endpoint newEndpoint = new Endpoint();
                String[] parsedUrl = UrlParser.parse(defaultXfrList.get(index));
                newEndpoint.setKey(defaultXfrList.get(index));
                newEndpoint.port = Integer.parseInt(parsedUrl[2]);
                // With 2 old probes and 3 defaults, indexes 0 and 1 reuse probes and index 2 gets
                // a new one through `createEntry`. That method takes `entryLock` again, which is
                // allowed because Java monitors are reentrant.
                if (index < prevEntriesSize) {
                    ConnectionProbe probe = probeList.get(index);
                    probe.result = newEndpoint;
                    this.entries.put(newEndpoint.getKey(), probe);
                } else {
                    this.createEntry(newEndpoint);
                }

                items.add(newEndpoint);
            }

            this.state.setItems(items);
        }
    }

    /**
     * Leaves no probes at all and only the first default address in `state`. An empty default list
     * throws IndexOutOfBoundsException here, and a later `startAll` has nothing to run.
     */
    public final void resetToDefault() {
        this.resetEntries();
        this.clearMap();
        List<String> xfrList = SDKUrlConfig.getDefaultXfrList();

        synchronized (this.entryLock) {
            for (Map.Entry<String, ConnectionProbe> entry : this.entries.entrySet()) {
                entry.getValue().detachListener();
            }

            this.entries.clear();
            List<Endpoint> endpoints = new ArrayList<>();
            Endpoint endpoint = new Endpoint();
            String[] urlParts = UrlParser.parse(xfrList.get(0));
            endpoint.setKey(xfrList.get(0));
            endpoint.port = Integer.parseInt(urlParts[2]);
            endpoints.add(endpoint);
            this.state.setItems(endpoints);
            endpoints.clear();
        }
    }

    /**
     * `lastUpdateTime` is stamped before submitting, so `tryRefresh` calls made during the run see
     * fresh data and do not start another run.
     */
    public final void startAll() {
        this.lastUpdateTime = System.currentTimeMillis();
        synchronized (this.entryLock) {
            for (Map.Entry<String, ConnectionProbe> entry : this.entries.entrySet()) {
                entry.getValue().setListener(this.newStrategy());
                if (entry.getValue().result != null) {
                    entry.getValue().result.clear();
                }
                final ConnectionProbe probe = entry.getValue();
                // The class-level lock makes creating the shared pool happen only once across
                // instances. The pool has 0 core and 12 maximum threads on a SynchronousQueue, so
                // a 13th probe submitted while 12 are running is rejected with
                // RejectedExecutionException.
                synchronized (XfrStrategy.class) {
                    if (probe.listener != null) {
                        // Shared pool for all probes, created on first use.
                        if (ConnectionProbe.executor == null) {
                            ConnectionProbe.executor = new ThreadPoolExecutor(0, 12, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                        }
                        probe.future = ConnectionProbe.executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                probe.probe();
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Saves `lastUpdateTime` and one JSON object per probe result, in entry order, to the store
     * slot for this mode. The constructor or `loadFromCache` reads this snapshot back.
     */
    public final synchronized void persistState() {
        this.lastUpdateTime = System.currentTimeMillis();
        JSONObject cacheObject = new JSONObject();
        JSONArray itemsJson = new JSONArray();
        synchronized (this.entryLock) {
            try {
                cacheObject.put(StringDecoder._se_v1("").intern(), this.lastUpdateTime);
                cacheObject.put(StringDecoder._se_v1("").intern(), itemsJson);

                for (Map.Entry<String, ConnectionProbe> entry : this.entries.entrySet()) {
                    // A probe with a null `result` throws here. The catch below ends the loop, so
                    // only the results before it are saved; a result whose `toJson` returns null
                    // is simply left out.
                    JSONObject itemJson = entry.getValue().result.toJson();
                    if (itemJson != null) {
                        itemsJson.put(itemJson);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (cacheObject.length() > 0) {
            if (this.isFallback()) {
                PushSettingsStore.getInstance().setSdkTag(cacheObject.toString(), true);
            } else {
                PushSettingsStore.getInstance().setSdkTag(cacheObject.toString(), false);
            }
        }

    }

    /**
     * Acts only on the ACTIVE phase: it moves the state to READY and resets both controllers.
     * Every other phase is only logged.
     */
    public final synchronized void activate() {
        XfrState currentState = this.state;
        XfrState.Phase previousPhase = currentState.phase;
        LogUtil.log(XfrState.TAG + StringDecoder._se_v1("").intern() + currentState.phase);
        if (currentState.phase == XfrState.Phase.ACTIVE) {
            currentState.setPhase(XfrState.Phase.READY);
            CoreController.instance.reset();
            PushController.reset(true);
        }

    }

    /**
     * Posts a delayed `persistState` five seconds out on a lazily created background thread. Any
     * pending save is removed first, so a burst of calls within five seconds ends in one write.
     */
    public final void scheduleSave() {
        synchronized (XfrCache.class) {
            if (this.handler == null) {
                String threadName = StringDecoder._se_v1("").intern();
                HandlerThread thread = new HandlerThread(threadName);
                thread.start();
                this.handler = new Handler(thread.getLooper());
            }
        }

        // Tokens are interned so the Handler can match them by identity.
        String token = StringDecoder._se_v1("").intern();
        this.handler.removeCallbacksAndMessages(token);
        Runnable saveTask = new Runnable() {
            @Override
            public final void run() {
                XfrCache.getTag();
                try {
                    // Anything thrown is caught so that it cannot escape `run` and end the Handler
                    // thread's Looper.
                    XfrCache.this.persistState();
                } catch (Throwable ignored) {
                }
            }
        };
        // The post uses a token decoded again. The earlier removal matches this post only when
        // both decode to the same interned string.
        token = StringDecoder._se_v1("").intern();
        long runAt = SystemClock.uptimeMillis() + 5000L;

        this.handler.postAtTime(saveTask, token, runAt);

    }

    /**
     * Writes the four counters to the custom-tag slot for this mode. The phase is stored as its
     * numeric code, which the constructor turns back into a phase with `Phase.fromCode`.
     */
    public final synchronized void saveConfig() {
        JSONObject stateJson = new JSONObject();

        try {
            String configKey = StringDecoder._se_v1("").intern();
            stateJson.put(configKey, this.state.failCount);
            configKey = StringDecoder._se_v1("").intern();
            stateJson.put(configKey, this.state.lastFailTime);
            configKey = StringDecoder._se_v1("").intern();
            stateJson.put(configKey, this.state.lastRetryTime);
            configKey = StringDecoder._se_v1("").intern();
            stateJson.put(configKey, this.state.phase.code);
        } catch (Exception ignored) {
        }

        if (stateJson.length() > 0) {
            if (this.isFallback()) {
                PushSettingsStore.getInstance().setCustomTag(stateJson.toString(), true);
            } else {
                PushSettingsStore.getInstance().setCustomTag(stateJson.toString(), false);
            }
        }

    }
}
