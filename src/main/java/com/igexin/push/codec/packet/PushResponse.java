package com.igexin.push.codec.packet;

import com.igexin.base.core.data.BaseData;

/** The event that tells the push handlers that the connection is gone (PushController.startTaskByType). */
public final class PushResponse extends BaseData {
    @Override
    public int getCommand() {
        return 0;
    }
}
