package com.igexin.push.config;

import com.igexin.alarm.AlarmTask;

/** Keeps the text of a config the server has sent. */
public final class ConfigUpdateTask extends AlarmTask {
    public static final int TYPE = -2147483631;

    private final ConfigManager manager;
    private final String text;

    public ConfigUpdateTask(ConfigManager manager, String text) {
        super(TYPE);
        this.manager = manager;
        this.text = text;
    }

    @Override
    public void run() {
        manager.save(ConfigManager.KEY_CONFIG, text);
    }
}
