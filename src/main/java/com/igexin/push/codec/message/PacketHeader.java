package com.igexin.push.codec.message;

/** A frame header: the flags byte holds the compression (0xC0), encryption (0x30) and reserved (0x0F) bits. */
public final class PacketHeader {
    public int magic;
    public int headerLength;
    public int command;
    public int flags;
    public int bodyFlag;
    public int options;
    public int counter;
    public int timestamp;
    public byte[] signature;
    public int signatureLength;
    public int encryptType;
    public int compressType;
    public int reservedFlags;
    public int highOptions;
    public int midOptions;
    public int lowOptions;
    public int extraOptions;

    public void setFlags(byte flags) {
        this.compressType = (byte) (flags & 0xC0);
        this.encryptType = flags & 0x30;
        this.reservedFlags = flags & 0x0F;
    }
}
