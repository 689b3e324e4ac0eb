package com.igexin.push.connection;

/**
 * Takes the probe results into a cache: a reached address is sorted in by its time and saved; the state is saved
 * either way, and a cache that was waiting for its results makes the connection start over on the new order.
 */
final class CacheStrategy implements XfrStrategy {
    private final XfrCache cache;

    CacheStrategy(XfrCache cache) {
        this.cache = cache;
    }

    @Override
    public void notifyResult(XfrConfig.ProbeResult result, Endpoint endpoint) {
        if (result == XfrConfig.ProbeResult.connected) {
            cache.addItem(endpoint);
            cache.scheduleSave();
        }
        cache.saveConfig();
        cache.activate();
    }
}
