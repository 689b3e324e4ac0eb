package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when a business config is saved. */
public interface ConfigListener {
    void onConfigChanged(String tag, Map<String, String> config);
}
