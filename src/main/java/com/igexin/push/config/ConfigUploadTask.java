package com.igexin.push.config;

/** Writes the switches after the app has changed one: the same task as ConfigSwitchTask, under the other name. */
public final class ConfigUploadTask extends ConfigSwitchTask {
    public ConfigUploadTask(ConfigManager manager) {
        super(manager);
    }
}
