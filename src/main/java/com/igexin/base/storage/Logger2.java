package com.igexin.base.storage;

/** A log that can be switched off. */
public interface Logger2 {
    void enableLog(boolean enable);

    boolean isEnabled();

    void log(String log);
}
