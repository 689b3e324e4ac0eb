package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** Removes the extensions with these ids. */
public final class RemoveExtActionBean extends BaseActionBean {
    public int[] extIds;
}
