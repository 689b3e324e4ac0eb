/*
 * Static helpers for binary stream I/O: exact-length reads, little-endian unsigned integers of 1,
 * 2 or 4 bytes, UTF-8 strings, and deflate-compressed blocks. The integer and string readers build
 * on readFully, so a stream that ends early raises an IllegalStateException instead of returning
 * partial data. The integer writers all go through writeUnsignedLE. writeDeflated writes the
 * uncompressed length, then the compressed length, then the compressed bytes.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class StreamUtil {

    /**
     * Rounds up to whole bytes. Adding 7 and masking with -8 clears the low three bits, so 9 bits
     * gives 16 / 8 = 2 and 8 bits gives 8 / 8 = 1.
     */
    public static int bitsToBytes(int bits) {
        return (bits + Byte.SIZE - 1 & -8) / Byte.SIZE;
    }
    /**
     * BEST_SPEED favours speed over ratio. Closing the stream finishes the deflate data before
     * toByteArray. The stream does not end a Deflater it was handed, so end() here frees its
     * native memory.
     */
    public static byte[] deflate(byte[] uncompressed) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed, deflater)) {
            out.write(uncompressed);
        } finally {
            deflater.end();
        }
        return compressed.toByteArray();
    }

    /**
     * It returns the exception instead of throwing it, so callers write "throw error(...)" and the
     * compiler sees that the branch ends.
     */
    public static RuntimeException error(String message) {
        return new IllegalStateException(message);
    }

    public static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] b = new byte[size];
        // read may return fewer bytes than asked, so this loops until size bytes are filled. A
        // size of 0 returns an empty array without reading.
        for (int off = 0, read; off < size; off += read) {
            read = in.read(b, off, size - off);
            if (read < 0) {
                throw error(StringDecoder._se_v1("").intern() + size);
            }
        }
        return b;
    }

    public static byte[] readInflated(InputStream in, int compressedSize, int uncompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] result = new byte[uncompressedSize];
            byte[] buf = new byte[2048];
            int pos = 0, read = 0;
            // Reads are capped at compressedSize, so bytes after the block stay in the stream. The
            // loop exits when the deflate stream ends, a dictionary is needed, or the whole block
            // is consumed.
            while ((!inflater.finished() && !inflater.needsDictionary()) && (read < compressedSize)) {
                int size = in.read(buf, 0, Math.min(buf.length, compressedSize - read));
                if (size < 0) {
                    throw error(StringDecoder._se_v1("").intern() + compressedSize + StringDecoder._se_v1("").intern());
                }
                inflater.setInput(buf, 0, size);
                try {
                    // Output is limited to the space left in result.
                    pos += inflater.inflate(result, pos, uncompressedSize - pos);
                } catch (DataFormatException e) {
                    throw error(e.getMessage());
                }
                read += size;
            }
            // Exiting on needsDictionary, or on input that runs out before the deflate end marker,
            // fails one of these checks.
            if (read != compressedSize) {
                throw error(StringDecoder._se_v1("").intern() + compressedSize + StringDecoder._se_v1("").intern() + read);
            } else if (!inflater.finished()) {
                throw error(StringDecoder._se_v1("").intern());
            }
            return result;
        } finally {
            inflater.end();
        }
    }

    public static String readString(InputStream in, int size) throws IOException {
        return new String(readFully(in, size), StandardCharsets.UTF_8);
    }

    public static long readUnsignedLE(InputStream in, int size) throws IOException {
        byte[] buf = readFully(in, size);
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Byte i is shifted by 8*i, so bytes 0x34, 0x12 give 0x1234. The 0xFF mask stops sign
            // extension.
            value += (long) (buf[i] & 0xFF) << (i * 8);
        }
        return value;
    }

    public static int readUnsignedShort(InputStream in) throws IOException {
        return (int) readUnsignedLE(in, Short.BYTES);
    }

    public static long readUnsignedInt(InputStream in) throws IOException {
        return readUnsignedLE(in, Integer.BYTES);
    }

    public static int readUnsignedByte(InputStream in) throws IOException {
        return (int) readUnsignedLE(in, Byte.BYTES);
    }

    public static int utf8Length(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[512];
        int size;
        // The copy stops on end of stream (-1) or on a read that returns 0.
        while ((size = in.read(buf)) > 0) {
            out.write(buf, 0, size);
        }
    }

    public static void writeDeflated(OutputStream out, byte[] data) throws IOException {
        writeInt(out, data.length);
        data = deflate(data);
        writeInt(out, data.length);
        out.write(data);
    }

    public static void writeString(OutputStream out, String value) throws IOException {
        out.write(value.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeUnsignedLE(OutputStream out, long value, int size) throws IOException {
        byte[] buf = new byte[size];
        for (int i = 0; i < size; i++) {
            // Only the low size bytes are written, least significant first, so writeShort with
            // 0x12345 writes 0x45, 0x23.
            buf[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        out.write(buf);
    }

    public static void writeShort(OutputStream out, int value) throws IOException {
        writeUnsignedLE(out, value, Short.BYTES);
    }

    public static void writeInt(OutputStream out, long value) throws IOException {
        writeUnsignedLE(out, value, Integer.BYTES);
    }

    public static void writeByte(OutputStream out, int value) throws IOException {
        writeUnsignedLE(out, value, Byte.BYTES);
    }
}
