package com.igexin.push.config;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/** Reads a config: each key that names a PushSwitch field sets that switch, in the field's type. */
public final class ConfigParser {
    private ConfigParser() {
    }

    /** Returns the number of switches set; with apply false it only counts them. */
    public static int parse(String text, boolean apply) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            return 0;
        }
        int count = 0;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Field field = PushSwitch.class.getField(key);
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value;
                if (type == int.class) {
                    value = json.getInt(key);
                } else if (type == long.class) {
                    value = json.getLong(key);
                } else if (type == boolean.class) {
                    value = json.getBoolean(key);
                } else {
                    value = json.getString(key);
                }
                if (apply) {
                    field.set(null, value);
                }
                count++;
            } catch (Exception e) {
                // not a switch, or a value of another type
            }
        }
        return count;
    }
}
