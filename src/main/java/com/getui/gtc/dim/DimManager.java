package com.getui.gtc.dim;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.dim.db.CacheTable;
import com.getui.gtc.dim.db.GtcDatabase;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.device2.DeviceUtils;
import com.getui.gtc.dim.device2.LogUtils;
import com.getui.gtc.dim.store.CacheEntry;
import com.getui.gtc.dim.store.ConfigStore;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device dimensions by name. A request is answered by the collectors tagged with that name ({@link MutableMethod} in
 * DeviceInfo and DeviceUtils) that need no more than a Context. A value is cached (encrypted, in the cache table) and a
 * cached one is reused while its age is below the time-to-live set for its name through {@link #set}; a collector that
 * answers null, "" or an empty collection gives way to the next; when none answers, an expired cached value is returned if
 * the request allows it.
 */
public final class DimManager {
    private static final DimManager INSTANCE = new DimManager();

    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final CacheTable cacheTable = new CacheTable();

    private DimManager() {
        new GtcDatabase().addTable(cacheTable);
        ConfigStore.ConfigInstanceHolder.getInstance();
    }

    public static DimManager getInstance() {
        return INSTANCE;
    }

    /** Sets a value (time-to-live in ms, count or limit) for a dimension name. */
    public void set(String business, String key, String value) {
        if (key != null && value != null) {
            settings.put(key, value);
        }
    }

    public Object get(DimRequest request) {
        String key = request.key;
        CacheEntry cached = cacheTable.queryEntry(key);
        if (cached != null && System.currentTimeMillis() - cached.ts < timeToLive(key)) {
            return cached.value;
        }
        Object value = collect(key);
        if (value != null) {
            cacheTable.saveEntry(key, value);
            return value;
        }
        if (cached != null && request.useExpiredCacheForReserve) {
            return cached.value;
        }
        return null;
    }

    private long timeToLive(String key) {
        try {
            return Long.parseLong(settings.get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object collect(String key) {
        Context context = GtcProvider.context();
        for (Class<?> cls : new Class<?>[]{DeviceInfo.class, DeviceUtils.class}) {
            for (Method method : cls.getDeclaredMethods()) {
                MutableMethod tag = method.getAnnotation(MutableMethod.class);
                if (tag == null || !answers(tag.name(), key)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                try {
                    Object value;
                    if (types.length == 0) {
                        value = method.invoke(null);
                    } else if (types.length == 1 && types[0] == Context.class) {
                        value = method.invoke(null, context);
                    } else {
                        continue;
                    }
                    if (value != null && !"".equals(value)
                            && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
                        return value;
                    }
                } catch (Throwable e) {
                    LogUtils.logWarn(e);
                }
            }
        }
        return null;
    }

    private static boolean answers(String names, String key) {
        for (String name : names.split(",")) {
            if (name.trim().equals(key)) {
                return true;
            }
        }
        return false;
    }
}
