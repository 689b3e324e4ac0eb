package com.heytap.mcssdk.utils;

/** The push client's settings for this process: whether its default notification channel has been made. */
public final class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();

    private volatile boolean defaultChannelCreated;

    private PushSettings() {
    }

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultChannelCreated() {
        return defaultChannelCreated;
    }

    public void setDefaultChannelCreated(boolean created) {
        defaultChannelCreated = created;
    }
}
