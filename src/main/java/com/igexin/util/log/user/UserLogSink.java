package com.igexin.util.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Where the user log goes: buffered until the app's logger is set, then handed to it. */
public interface UserLogSink {
    void flush();

    void setLogger(IUserLoggerInterface logger);

    void log(String content);

    void bufferLine(String line);
}
