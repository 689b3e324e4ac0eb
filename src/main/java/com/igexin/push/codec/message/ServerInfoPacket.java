/*
 * Decodes and encodes the server's session info: an 8-byte sequence, then an app id, a client id
 * and a sign, each behind a one-byte length. Decode reads as many of the strings as the body holds
 * and leaves missing or zero-length ones as the empty default. Encode writes all three only when
 * clientId and sign are both non-empty; otherwise it writes the sequence and the app id alone,
 * which decode reads back with the other two empty.
 */
package com.igexin.push.codec.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;

/** The server's session info (command 9): a sequence, then an app id, a client id and a sign, each of which may be missing. */
public final class ServerInfoPacket extends BasePacket {
    public static final int PACKET_TYPE = 9;
    public String appId = "";
    public String clientId = "";
    public long sequence;
    public String sign = "";

    public ServerInfoPacket() {
        this.command = PACKET_TYPE;
    }

    private static String decodeString(byte[] bytArray, int offset, int length) {
        // Bytes that cannot be decoded in the charset give the empty string.
        String s = "";

        try {
            return new String(bytArray, offset, length, StringDecoder.decode("").intern());
        } catch (Exception exception) {
            // undecodable bytes yield an empty string
        }

        return s;
    }

    // Layout: 8-byte sequence, then up to three strings, each prefixed by a one-byte length.
    @Override
    public final void decode(byte[] bytArray) {
        // The sequence needs at least 8 bytes; nothing guards a shorter body.
        this.sequence = UrlParser.readLong(bytArray, 0);
        int index = 8;
        if (bytArray.length > 8) {
            // Each length is one unsigned byte, so a string holds up to 255 bytes.
            int len = bytArray[8] & 255;
            index++;

            // A zero length leaves the default empty string, and index has already passed the
            // length byte.
            if (len > 0) {
                this.appId = decodeString(bytArray, index, len);
                index += len;
            }
        }

        if (bytArray.length > index) {
            int len = bytArray[index] & 255;
            index++;

            if (len > 0) {
                this.clientId = decodeString(bytArray, index, len);
                index += len;
            }
        }

        // A body that ends after the client id leaves sign empty.
        if (bytArray.length <= index)
            return;

        // The sign is the last field, so index is not advanced past it.
        int len = bytArray[index] & 255;
        if (len > 0) {
            this.sign = decodeString(bytArray, index + 1, len);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] byteArray1;
        byte[] byteArray;
        // Both clientId and sign must be non-empty for the full form.
        if (!TextUtils.isEmpty(this.clientId) && !TextUtils.isEmpty(this.sign)) {
            int offset = 0;
            byteArray1 = this.appId.getBytes();
            byteArray = this.clientId.getBytes();
            byte[] byteArray2 = this.sign.getBytes();
            // The 3 is the three length bytes; an app id of 2 bytes, client id of 3 and sign of 4
            // give 8+2+3+4+3 = 20 bytes.
            byte[] byteArray3 = new byte[8 + byteArray1.length + byteArray.length + byteArray2.length + 3];
            UrlParser.writeLong(this.sequence, byteArray3, 0);
            offset = 8;
            byteArray3[8] = (byte) byteArray1.length;
            offset++;
            System.arraycopy(byteArray1, 0, byteArray3, offset, byteArray1.length);
            offset += byteArray1.length;
            byteArray3[offset] = (byte) byteArray.length;
            offset++;
            System.arraycopy(byteArray, 0, byteArray3, offset, byteArray.length);
            offset += byteArray.length;
            byteArray3[offset] = (byte) byteArray2.length;
            offset++;
            System.arraycopy(byteArray2, 0, byteArray3, offset, byteArray2.length);
            return byteArray3;
        } else {
            // The short form is the sequence, one length byte and the app id: 9 bytes plus the app
            // id's length.
            byteArray = this.appId.getBytes();
            byte[] byteArray2 = new byte[8 + byteArray.length + 1];
            UrlParser.writeLong(this.sequence, byteArray2, 0);
            byteArray2[8] = (byte) byteArray.length;
            System.arraycopy(byteArray, 0, byteArray2, 9, byteArray.length);
            byteArray1 = byteArray2;

        }
        return byteArray1;
    }

}
