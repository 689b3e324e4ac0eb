package com.huawei.hms.availableupdate;

/** Gives the resource ids of an update dialog's texts; 0 where it has none. */
public abstract class LabelProvider {
    public final Object owner;

    public LabelProvider(Object owner) {
        this.owner = owner;
    }

    public int getStringResId() {
        return 0;
    }

    public int getTitleResId() {
        return 0;
    }
}
