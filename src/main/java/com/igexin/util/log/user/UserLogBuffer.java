/*
 * Forwards log lines to an IUserLoggerInterface once one is set; until then it holds them in a
 * StringBuffer capped near 5120 characters. Each buffered entry is followed by a separator.
 * Flushing splits the buffer on that separator, sends each piece with a fixed prefix, then empties
 * the buffer. log flushes pending lines before sending a new one, so earlier lines go out first.
 */
package com.igexin.util.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer implements UserLogSink {
    public static final String EMPTY = "";

    private IUserLoggerInterface userLogger;
    private final StringBuffer buffer = new StringBuffer();

    private void flushBuffer() {
        // An empty buffer sends nothing.
        if (buffer.length() > 0) {
            String content = buffer.toString();
            String separator = StringDecoder.decode("").intern();
            boolean contains = content.contains(separator);
            String prefix = StringDecoder.decode("").intern();
            if (contains) {
                String[] split = buffer.toString().split(separator);
                for (String line : split) {
                    IUserLoggerInterface logger = userLogger;
                    if (logger != null) {
                        logger.log(prefix.concat(String.valueOf(line)));
                    }
                }
            } else {
                // When the buffer holds no separator, its whole content goes out in one call.
                userLogger.log(prefix + buffer.toString());
            }
            buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (userLogger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface userLoggerInterface) {
        // Null is ignored, so a logger that is already set is never cleared.
        if (userLoggerInterface != null) {
            userLogger = userLoggerInterface;
        }
    }

    @Override
    public final void log(String content) {
        if (userLogger != null) {
            flushBuffer();
            userLogger.log(StringDecoder.decode("").intern().concat(String.valueOf(content)));
            return;
        }
        // An entry is appended only while buffer length plus entry length stays under 5120; for
        // example, a buffer of 5000 plus an entry of 200 gives 5200, so the entry is dropped.
        int total = buffer.length() + content.length();
        String separator = StringDecoder.decode("").intern();
        if (total < 5120) {
            buffer.append(content).append(separator);
        } else if (buffer.length() <= 5120) {
            // When an entry is dropped and the buffer is within 135 characters of the cap, a fixed
            // marker line is appended instead; a buffer of 5000 gets it (5135 > 5120), while a
            // buffer of 4900 does not.
            if (buffer.length() + 135 > 5120) {
                buffer.append(StringDecoder.decode("").intern()).append(separator);
            }
        }
    }

    @Override
    public final void bufferLine(String line) {
        // Uses the same cap and marker rule as log, but always buffers, even when a logger is set.
        int total = buffer.length() + line.length();
        String separator = StringDecoder.decode("").intern();
        if (total < 5120) {
            buffer.append(line).append(separator);
        } else if (buffer.length() <= 5120) {
            if (buffer.length() + 135 > 5120) {
                buffer.append(StringDecoder.decode("").intern()).append(separator);
            }
        }
    }
}
