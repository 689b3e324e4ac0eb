package com.huawei.hms.availableupdate;

/** Gives the string resource ids of an update prompt's title, message and button. */
public abstract class StringIdProvider {
    public abstract int getTitleStringId();

    public abstract int getMessageStringId();

    public abstract int getButtonStringId();
}
