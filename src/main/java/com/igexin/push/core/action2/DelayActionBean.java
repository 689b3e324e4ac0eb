package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** Turns the log on for a number of seconds. */
public final class DelayActionBean extends BaseActionBean {
    public long delaySeconds;
}
