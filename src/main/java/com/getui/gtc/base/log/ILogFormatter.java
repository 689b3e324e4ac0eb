/*
 * Takes one record at a level, with tag, message and optional throwable.
 */
package com.getui.gtc.base.log;

public interface ILogFormatter {
    void log(int level, String tag, String msg, Throwable tr);
}
