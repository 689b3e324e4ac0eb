/*
 * Receives a finished log line at a level and tag.
 */
package com.getui.gtc.base.log;

public interface ILogDestination {
    void log(int level, String tag, String msg);
}
