package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/** Wraps a log formatter or destination so that a failure while logging never reaches the caller. */
public final class DestinationWrapper {
    private DestinationWrapper() {
    }

    public static ILogDestination wrap(final ILogDestination destination) {
        return new ILogDestination() {
            @Override
            public void log(int level, String tag, String msg) {
                try {
                    destination.log(level, tag, msg);
                } catch (Throwable ignored) {
                }
            }
        };
    }

    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return new ILogFormatter() {
            @Override
            public void log(int level, String tag, String msg, Throwable tr) {
                try {
                    formatter.log(level, tag, msg, tr);
                } catch (Throwable ignored) {
                }
            }
        };
    }
}
