package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.ConfigListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of the business configs. */
public final class ListenerManager {
    private static final ListenerManager INSTANCE = new ListenerManager();

    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    private ListenerManager() {
    }

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public void register(ConfigListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ConfigListener listener) {
        listeners.remove(listener);
    }

    void notifyChanged(String tag, Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(tag, config);
        }
    }
}
