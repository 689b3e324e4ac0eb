package com.igexin.push.codec.packet;

import com.igexin.base.core.data.BaseData;

/** The event that asks the push handlers to go online (PushController.startTaskByType). */
public final class PushRequest extends BaseData {
    @Override
    public int getCommand() {
        return 0;
    }
}
