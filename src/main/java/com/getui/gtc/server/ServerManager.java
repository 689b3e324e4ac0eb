package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The servers of each service, with failover: a request uses the current server of its key, moves on to the next one when
 * it fails, and the server that answered is confirmed and kept for the next start.
 */
public final class ServerManager {
    private static final String PREFS = "gtc_servers";
    private static final Map<String, List<String>> servers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private ServerManager() {
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            current.put(entry.getKey(), 0);
        }
    }

    /** Makes the servers confirmed on earlier runs current again. */
    public static synchronized void updateConfigServerMap() {
        SharedPreferences prefs = GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            int index = entry.getValue().indexOf(prefs.getString(entry.getKey(), null));
            if (index >= 0) {
                current.put(entry.getKey(), index);
            }
        }
    }

    public static synchronized String getServer(String key) {
        List<String> list = servers.get(key);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(current.get(key));
    }

    public static synchronized void confirmServer(String key, String server) {
        List<String> list = servers.get(key);
        if (list == null || !list.contains(server)) {
            return;
        }
        current.put(key, list.indexOf(server));
        GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, server).apply();
    }

    /**
     * Moves the key on from the failed server to the next one. Returns false when the last one has failed, so that a
     * caller's retry loop ends.
     */
    public static synchronized boolean switchServer(String key, String failedServer) {
        List<String> list = servers.get(key);
        if (list == null) {
            return false;
        }
        int index = current.get(key);
        if (!list.get(index).equals(failedServer)) {
            return true; // another caller has already moved on
        }
        if (index + 1 >= list.size()) {
            current.put(key, 0); // the next request starts over from the first server
            return false;
        }
        current.put(key, index + 1);
        return true;
    }
}
