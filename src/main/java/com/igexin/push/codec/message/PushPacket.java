package com.igexin.push.codec.message;

/** A frame's content between the frame codec (PacketCodec) and the message codec (PushCodec). */
public final class PushPacket {
    /** The frame command: 7, or 1 for a server frame with a session key. */
    public int command;
    /** The message type: the command of the BasePacket inside. */
    public byte bodyType;
    public short bodyLength;
    public byte[] body;
    public byte flags;
    public byte headerLength;
    public int options;
    public int encryptType;

    public void setBody(byte[] body) {
        this.body = body;
        this.bodyLength = (short) (body == null ? 0 : body.length);
    }
}
