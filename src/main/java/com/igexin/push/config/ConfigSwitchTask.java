package com.igexin.push.config;

import com.igexin.alarm.AlarmTask;

/** Writes the switches after the app has changed one. */
public class ConfigSwitchTask extends AlarmTask {
    public static final int TYPE = -2147483630;

    private final ConfigManager manager;

    public ConfigSwitchTask(ConfigManager manager) {
        super(TYPE);
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.saveSwitches();
    }
}
