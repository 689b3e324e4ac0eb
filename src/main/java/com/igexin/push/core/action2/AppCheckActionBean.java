package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** An app-installed check: the package to look for and the action to run next in either case. */
public final class AppCheckActionBean extends BaseActionBean {
    public String packageName;
    public String installedDoActionId;
    public String notInstalledDoActionId;
}
