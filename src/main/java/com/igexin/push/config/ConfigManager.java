package com.igexin.push.config;

import com.igexin.push.core.PushConfig;
import com.igexin.push.util.PackageUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Keeps the server's config: the last config and IDC config texts, and the switches as they stand. */
public final class ConfigManager {
    public static final String KEY_CONFIG = "config";
    public static final String KEY_IDC_CONFIG = "idc_config";
    public static final String KEY_SWITCHES = "switches";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void save(String key, String value) {
        PackageUtils.putValue(PushConfig.appContext, key, value);
    }

    /** The switches as JSON, one key a PushSwitch field. */
    public static JSONObject switchesToJson() {
        JSONObject json = new JSONObject();
        for (Field field : PushSwitch.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                try {
                    json.put(field.getName(), field.get(null));
                } catch (IllegalAccessException | JSONException e) {
                    // a field that can't be read is left out
                }
            }
        }
        return json;
    }

    /** Writes the switches as they stand now. */
    public void saveSwitches() {
        save(KEY_SWITCHES, switchesToJson().toString());
    }
}
