/*
 * Receives, on the loader's background thread, whether loading the SDK succeeded.
 */
package com.getui.gtc.push.loader;

public interface ServiceCallback {
    void onLoadResult(boolean loaded);
}
