package com.igexin.net.socket;

import com.igexin.base.core.net.BaseTask;
import com.igexin.net.PacketCodec;

/**
 * A message for the push server: when the scheduler runs it, it goes to the connection's writer. A finished one (sent
 * already, as when ConnectionManager.runDueTasks runs it on its response) is not sent again.
 */
public final class Packet extends BaseTask {
    public static final int TYPE = -2038;
    public final PacketCodec codec;

    public Packet(String address, PacketCodec codec) {
        super(TYPE);
        this.address = address;
        this.codec = codec;
    }

    @Override
    public void run() {
        if (!this.finished) {
            ConnectionManager.getInstance().enqueue(this);
        }
    }
}
