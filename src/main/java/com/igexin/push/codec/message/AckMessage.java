package com.igexin.push.codec.message;

/** The heartbeat (command 0): the client sends it, the server answers with the same empty message. */
public final class AckMessage extends BasePacket {
    public AckMessage() {
        this.command = 0;
    }

    @Override
    public void decode(byte[] body) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
