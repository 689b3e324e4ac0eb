package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** Reports the message's arrival. */
public final class ReportActionBean extends BaseActionBean {
}
