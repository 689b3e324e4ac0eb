/*
 * Parses server addresses and reads and writes the big-endian integers, 7-bit length prefixes and
 * deflate-compressed bodies of the wire formats. Every write helper and copyBytes returns the
 * number of bytes it wrote, so callers can add it to a running offset while they fill a frame. The
 * read helpers take an offset and check no bounds, so callers must pass arrays long enough for the
 * width they read.
 */
package com.igexin.base.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** Address parsing and the big-endian byte helpers of the wire formats. */
public final class UrlParser {
    private UrlParser() {
    }

    /** "scheme://host:port[/...]" to {scheme, host, port}; the port is "" when the address has none. */
    public static String[] parse(String url) {
        String scheme = "";
        String rest = url;
        // Without "://" the scheme stays empty and the whole string is host and port; with it, the
        // three separator characters are skipped.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd >= 0) {
            scheme = url.substring(0, schemeEnd);
            rest = url.substring(schemeEnd + 3);
        }
        // Everything from the first slash on is dropped, so a path never reaches the port.
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            rest = rest.substring(0, slash);
        }
        // The last colon splits host from port, so a host that itself has colons keeps all but the
        // final part.
        int colon = rest.lastIndexOf(':');
        String host = colon >= 0 ? rest.substring(0, colon) : rest;
        String port = colon >= 0 ? rest.substring(colon + 1) : "";
        return new String[]{scheme, host, port};
    }

    public static String[] parseUrl(String url) {
        return parse(url);
    }

    public static short readShort(byte[] bytes, int offset) {
        // Masking each byte with 0xFF stops a negative byte from filling the high bits; the cast
        // to short makes the bytes 0xFF 0xFE read as -2.
        return (short) (((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF));
    }

    public static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    public static long readLong(byte[] bytes, int offset) {
        // The low half is masked to unsigned, or a negative low int would set all 32 high bits.
        return ((long) readInt(bytes, offset) << 32) | (readInt(bytes, offset + 4) & 0xFFFFFFFFL);
    }

    /**
     * Only the low 16 bits of value are written, high byte first.
     */
    public static int writeShort(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
        return 2;
    }

    public static int writeInt(int value, byte[] bytes, int offset) {
        // Most significant byte first: 0x01020304 becomes 01 02 03 04.
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (24 - 8 * i));
        }
        return 4;
    }

    public static int writeLong(long value, byte[] bytes, int offset) {
        for (int i = 0; i < 8; i++) {
            bytes[offset + i] = (byte) (value >> (56 - 8 * i));
        }
        return 8;
    }

    public static int putInt(int value, byte[] bytes, int offset) {
        return writeInt(value, bytes, offset);
    }

    public static int putShort(short value, byte[] bytes, int offset) {
        return writeShort(value, bytes, offset);
    }

    /** Copies length bytes and returns length. */
    public static int copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
        return length;
    }

    public static int copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        return copyBytes(src, srcOffset, dst, dstOffset, length);
    }

    /** A length in 7-bit groups, most significant first, the high bit set on each byte but the last. */
    public static byte[] encodeLength(int length) {
        // Counts the 7-bit groups: 300 has bits above bit 6, so count is 2.
        int count = 1;
        for (int rest = length >>> 7; rest != 0; rest >>>= 7) {
            count++;
        }
        byte[] bytes = new byte[count];
        // Fills from the end, so for 300 the last byte is 44 with no high bit and the first is
        // 2|0x80, that is 0x82; ClientMessagePacket.decode reads it back as (2<<7)|44 = 300.
        for (int i = count - 1; i >= 0; i--) {
            bytes[i] = (byte) ((length & 0x7F) | (i == count - 1 ? 0 : 0x80));
            length >>>= 7;
        }
        return bytes;
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        writeInt(value, bytes, 0);
        return bytes;
    }

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Deflates in 1 KB chunks until the whole input, closed by finish(), has been flushed.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end() frees the native zlib state, which a Deflater otherwise keeps until collected.
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // With no output and a need for more input or a dictionary, another pass would
                // never progress, so truncated data returns what was inflated so far.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // Malformed data yields null, while the finally block still frees the Inflater.
            return null;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is ignored and any exception from close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
