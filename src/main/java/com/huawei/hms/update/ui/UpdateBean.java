package com.huawei.hms.update.ui;

import java.io.Serializable;

/** What the update flow is asked to do: whether the user must confirm before the store opens. */
public class UpdateBean implements Serializable {
    private boolean needConfirm = true;

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }
}
