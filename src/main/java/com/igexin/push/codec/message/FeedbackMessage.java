package com.igexin.push.codec.message;

/** A feedback message from the server (command 37); its body is kept as it came. */
public final class FeedbackMessage extends BasePacket {
    public byte[] data;

    public FeedbackMessage() {
        this.command = 37;
    }

    @Override
    public void decode(byte[] body) {
        this.data = body;
    }

    @Override
    public byte[] encode() {
        return this.data == null ? new byte[0] : this.data;
    }
}
