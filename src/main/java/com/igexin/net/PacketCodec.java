package com.igexin.net;

import java.io.IOException;

/**
 * One link of a codec chain. Each link turns an object into the next one's input on encode (from the first link
 * to the last) and back on decode (from the last link to the first); encode(ctx, o) and decode(ctx, in) run the
 * whole chain from whichever link they are called on.
 */
public abstract class PacketCodec {
    public final String name;
    public final byte type;
    public PacketCodec next;
    public PacketCodec previous;

    public PacketCodec(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    /** Puts the given codec after this one. */
    public final void setNext(PacketCodec codec) {
        this.next = codec;
        if (codec != null) {
            codec.previous = this;
        }
    }

    public abstract Object encode(Object obj);

    public abstract Object decode(Object obj) throws IOException;

    @SuppressWarnings("unchecked")
    public final <T> T encode(Object context, Object obj) {
        PacketCodec codec = this;
        while (codec.previous != null) {
            codec = codec.previous;
        }
        for (; codec != null && obj != null; codec = codec.next) {
            obj = codec.encode(obj);
        }
        return (T) obj;
    }

    @SuppressWarnings("unchecked")
    public final <T> T decode(Object context, Object in) throws IOException {
        PacketCodec codec = this;
        while (codec.next != null) {
            codec = codec.next;
        }
        for (; codec != null && in != null; codec = codec.previous) {
            in = codec.decode(in);
        }
        return (T) in;
    }
}
