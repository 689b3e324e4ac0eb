package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** Cancels the notification of the task under this key, or all notifications when that fails and stopAll is set. */
public final class VendorPushBean extends BaseActionBean {
    public String key;
    public boolean stopAll;
}
