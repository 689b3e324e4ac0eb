/*
 * Reads unsigned bytes, shorts and ints and signed longs from the array, advancing the position
 * one step per byte; reading past the end throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

/** Reads big-endian values from a byte array, keeping its position. */
public final class ByteArrayReader {
    private final byte[] data;
    private int position;

    public ByteArrayReader(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xff;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt() {
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public long readLong() {
        // The low int is masked to 32 bits because, unmasked, a low half of -1 would sign-extend,
        // set all 64 bits and erase the high half.
        return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
    }
}
