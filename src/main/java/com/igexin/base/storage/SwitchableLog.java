package com.igexin.base.storage;

/** A log that can be switched off. */
public interface SwitchableLog {
    void enableLog(boolean enable);

    boolean isEnabled();

    void log(String log);
}
