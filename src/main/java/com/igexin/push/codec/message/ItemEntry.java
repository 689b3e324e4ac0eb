package com.igexin.push.codec.message;

/** One item of an ItemListPacket: a type byte, a length byte and the value's bytes. */
public final class ItemEntry {
    public byte type;
    public String value;

    public byte[] encode() {
        byte[] bytes = this.value == null ? new byte[0] : this.value.getBytes();
        byte[] entry = new byte[bytes.length + 2];
        entry[0] = this.type;
        entry[1] = (byte) bytes.length;
        System.arraycopy(bytes, 0, entry, 2, bytes.length);
        return entry;
    }
}
