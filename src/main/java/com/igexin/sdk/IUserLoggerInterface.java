package com.igexin.sdk;

/** The app's callback for the SDK's user log lines. */
public interface IUserLoggerInterface {
    void log(String message);
}
