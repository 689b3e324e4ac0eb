package com.igexin.push.codec.message;

/** The server's login result (command 20): one byte, 1 when the login succeeded. */
public final class LoginResultPacket extends BasePacket {
    public int result;

    public LoginResultPacket() {
        this.command = 20;
    }

    @Override
    public void decode(byte[] body) {
        this.result = body != null && body.length > 0 ? body[0] : -1;
    }

    @Override
    public byte[] encode() {
        return new byte[]{(byte) this.result};
    }
}
