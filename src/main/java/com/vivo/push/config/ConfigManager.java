/*
 * Reads the push client's settings from a private SharedPreferences file and exposes a snapshot of
 * them as a Config, which gives single values as strings or all of them as one JSON object.
 */
package com.vivo.push.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Map;

/** The push client's configuration, kept in its own preferences; the commands that it sends carry it along. */
public final class ConfigManager {
    /**
     * ClientConfigManagerImpl opens the same file, so its clearPush also empties what getConfig
     * returns.
     */
    public static final String NAME = "vivo_push_config";

    private final SharedPreferences preferences;

    private ConfigManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance(Context context) {
        return new ConfigManager(context);
    }

    public Config getConfig() {
        return new Config(preferences.getAll());
    }

    public static final class Config {
        private final Map<String, ?> values;

        Config(Map<String, ?> values) {
            this.values = values;
        }

        public String getString(String key) {
            Object value = values.get(key);
            // A stored int 5 comes back as "5"; an absent key gives null.
            return value == null ? null : String.valueOf(value);
        }

        public String toJson() {
            return new JSONObject(values).toString();
        }
    }
}
