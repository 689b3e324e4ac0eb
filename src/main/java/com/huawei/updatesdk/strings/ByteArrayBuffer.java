/*
 * Collects bytes in a growable array and turns them into text, and also offers a static helper
 * that writes any byte array as uppercase hexadecimal. Callers add chunks with append and read the
 * collected bytes with asString, where count marks how many leading bytes of buffer are filled.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuffer {

    private byte[] buffer;

    private int capacity = 1024;

    private int count = 0;

    public ByteArrayBuffer() {
        buffer = new byte[capacity];
    }

    public String asString() {
        if (count > 0) {
            String result = null;
            try {
                // Only the first count bytes are decoded; if the charset is unsupported the
                // exception is swallowed and null is returned.
                result = new String(buffer, 0, count, StringDecoder._se_v1("").intern());
            } catch (UnsupportedEncodingException e) {
            }
            return result;
        } else {
            return null;
        }
    }

    public static String toHex(byte[] data) {
        char[] hex = new char[data.length * 2];
        int index = 0;
        for (byte b : data) {
            int tmp = b;
            // Masking undoes sign extension, so (byte)-1 becomes 255 rather than -1.
            tmp &= 0xff;
            // Each byte gives two digits, high nibble first: 0xAF is 175, 175>>>4 = 10 gives 'A'
            // and 175 & 0x0f = 15 gives 'F'.
            hex[index++] = "0123456789ABCDEF".charAt(tmp >>> 4);
            hex[index++] = "0123456789ABCDEF".charAt(tmp & 0x0f);
        }
        return String.valueOf(hex);
    }

    public void append(byte[] buf, int len) {
        // if the remaining space is too small, grow the buffer
        // to twice of (buffer length + len)
        if (len <= 0) {
            return;
        }

        if ((buffer.length - count) >= len) {
            System.arraycopy(buf, 0, buffer, count, len);
        } else {
            byte[] oldBuffer = buffer;
            // With a 1024-byte buffer, count 1000 and len 100, the new size is (1024+100)<<1 =
            // 2248.
            buffer = new byte[(oldBuffer.length+len) << 1];

            System.arraycopy(oldBuffer, 0, buffer, 0, count);
            System.arraycopy(buf, 0, buffer, count, len);
        }
        count += len;
    }
}
