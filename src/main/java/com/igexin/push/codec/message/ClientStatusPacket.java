package com.igexin.push.codec.message;

/** The server's answer to the client info (command 97): one status byte, 0 when the client is accepted. */
public final class ClientStatusPacket extends BasePacket {
    public int status;

    public ClientStatusPacket() {
        this.command = 97;
    }

    @Override
    public void decode(byte[] body) {
        this.status = body != null && body.length > 0 ? body[0] : -1;
    }

    @Override
    public byte[] encode() {
        return new byte[]{(byte) this.status};
    }
}
