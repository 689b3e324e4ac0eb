/*
 * Converts PushPacket objects to byte frames and reads such frames back from a PacketInput. Both
 * directions use one layout: a 4-byte marker constant, then header length, command, flag and
 * body-flag bytes, a length-prefixed token, an options byte and a length-prefixed signature.
 * Packets with a body then add an 11-byte body header (counter, timestamp, length and type)
 * followed by the body. decode dispatches on the command byte: command 7 frames are checked
 * against the static lastSeq counter and a recomputed signature, while command 1 frames may carry
 * a session key that is stored on the instance and used for later bodies. decode reports a
 * rejected frame by returning null, and errors raised inside it propagate unchanged through
 * sneakyThrow.
 */
package com.igexin.push.codec.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.common.crypto.AesCipher;
import com.igexin.push.codec2.PushCodec;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.base.core.util.UrlParser;
import com.igexin.net.socket.PacketInput;
import com.igexin.net.log.LogUtil;
import com.igexin.base.util.PrefsReader;
import com.igexin.push.codec.message.PacketHeader;
import com.igexin.push.codec.message.PushPacket;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.CryptoHelper;

import java.io.IOException;
import java.util.Arrays;

/**
 * Instances come only from create(), since the constructor is private, and the sessionKey field
 * keeps state on each instance across decode calls.
 */
public class PacketCodec extends com.igexin.net.PacketCodec {

    /**
     * Prefix placed ahead of every log message the codec writes.
     */
    public static final String EMPTY = "";
    /**
     * Highest command 7 counter accepted so far, shared by every instance because it is static.
     * The value -1 means none yet, and it is set back to -1 whenever a counter fails to exceed it,
     * so the next frame with any non-negative counter is accepted.
     */
    public static int lastSeq = -1;

    /**
     * Key bytes from the latest command 1 frame of encrypt type 48 that carried a non-empty key;
     * while this is null, such bodies use PushConfig.aesKey instead.
     */
    private byte[] sessionKey = null;

    /**
     * Passes the name and a zero byte to the base codec.
     */
    private PacketCodec(String str) {
        super(str, (byte) 0);
    }

    /**
     * Returns the byte as signed, so wire values 128 to 255 come back negative and fail the > 0
     * length checks; for example, a length byte 0xC8 gives -56 and no bytes are read for it.
     */
    private static byte readByte(PacketInput packetReader) throws IOException {
        return (byte) readUnsigned(packetReader, 1);
    }

    /**
     * Builds the codec and hands it to a new PushCodec; this method keeps no reference to the
     * PushCodec.
     */
    public static com.igexin.net.PacketCodec create() {
        PacketCodec packetCodec = new PacketCodec(StringDecoder._se_v1("").intern());
        new PushCodec(StringDecoder._se_v1("").intern(), packetCodec);
        return packetCodec;
    }

    /**
     * Fills a header for an outgoing packet the same way encode does inline. headerLength starts
     * at 11, covering the fixed bytes, the token length byte, the options byte and the signature
     * length byte, and then grows by the token and signature lengths; for example, an 8-byte token
     * and a 16-byte signature give 35.
     */
    private static PacketHeader buildHeader(PushPacket pushPacket) {
        PacketHeader header = new PacketHeader();
        header.magic = 1944742139;
        header.setFlags(pushPacket.flags);
        header.bodyFlag = pushPacket.bodyType > 0 ? 1 : 0;
        header.command = 7;
        header.headerLength = 11;
        header.options = pushPacket.options;
        header.headerLength += CryptoHelper.getToken().length;
        // Only packets with a body get a counter, a timestamp in whole seconds and a signature
        // computed from both, so the receiver can recompute the signature.
        if (pushPacket.bodyLength > 0) {
            header.counter = CryptoHelper.nextCounter();
            header.timestamp = (int) (System.currentTimeMillis() / 1000);
            header.signature = CryptoHelper.buildPacket(pushPacket, header.counter, header.timestamp);
            header.signatureLength = header.signature.length;
            header.headerLength += header.signatureLength;
        } else if (header.encryptType == 0) {
            header.signatureLength = 0;
            header.headerLength += 0;
        }
        ScheduleManager.refresh();
        return header;
    }

    /**
     * Reads the rest of a command 7 frame once its fixed bytes are parsed into header, following
     * the same steps as the command 7 branch of decode, and returns null for any frame it refuses.
     */
    private static Object decodeBody(PacketInput packetReader, PacketHeader header) throws Exception {
        // Type 48 is refused before anything more is read from the stream.
        if (header.encryptType == 48) {
            return null;
        }
        // skip the length-prefixed token that follows the fixed header
        byte tokenLength = readByte(packetReader);
        if (tokenLength > 0) {
            readBytes(packetReader, tokenLength);
        }
        header.options = readByte(packetReader);
        header.signatureLength = readByte(packetReader);
        if (header.signatureLength > 0) {
            header.signature = readBytes(packetReader, header.signatureLength);
        }
        // A frame without a body yields an empty packet carrying just the command.
        if (header.bodyFlag == 0) {
            PushPacket pushPacket = new PushPacket();
            pushPacket.command = header.command;
            pushPacket.bodyType = 0;
            return pushPacket;
        }
        // The body header is 11 bytes: counter at 0, timestamp at 4, body length at 8 and body
        // type at 10.
        byte[] bodyHeader = readBytes(packetReader, 11);
        int counter = UrlParser.readInt(bodyHeader, 0);
        // Counters must rise strictly across frames. A repeated or lower counter resets lastSeq to
        // -1 and throws, so after counters 5 and then 5 again, the second one throws and a
        // following 1 is accepted.
        if (counter <= lastSeq) {
            lastSeq = -1;
            throw new Exception(StringDecoder._se_v1("").intern());
        } else {
            // lastSeq advances before the body is checked, so a frame rejected further down still
            // uses up its counter.
            lastSeq = counter;
            int timestamp = UrlParser.readInt(bodyHeader, 4);
            short bodyLength = UrlParser.readShort(bodyHeader, 8);
            byte bodyType = (byte) (bodyHeader[10] & 255);
            PushPacket pushPacket = new PushPacket();
            pushPacket.bodyLength = bodyLength;
            pushPacket.bodyType = bodyType;
            pushPacket.command = header.command;
            pushPacket.encryptType = header.encryptType;
            if (bodyLength > 0) {
                byte[] body = readBytes(packetReader, bodyLength);
                // The body transform depends on the encrypt type. Type 16 uses a digest of the
                // timestamp bytes as the key, type 32 is accepted only for body type 26 and mixes
                // in the timestamp bytes, type 0 leaves the bytes as read, and any other type is
                // rejected.
                if (header.encryptType == 16) {
                    byte[] key = CryptoHelper.computeDigest(UrlParser.intToBytes(timestamp));
                    body = CryptoHelper.wrapWithKey(body, key);
                } else if (header.encryptType == 32) {
                    if (bodyType != 26) {
                        return null;
                    }
                    body = CryptoHelper.combine(body, UrlParser.intToBytes(timestamp));
                } else if (header.encryptType != 0) {
                    return null;
                }
                // Compress type -128, the signed form of 0x80, sends the body through
                // UrlParser.decompress; any value other than that or 0 is rejected.
                if (header.compressType == -128) {
                    body = UrlParser.decompress(body);
                } else if (header.compressType != 0) {
                    return null;
                }
                pushPacket.setBody(body);
                // The signature is recomputed from the transformed body with the frame's counter
                // and timestamp, and it must equal the received signature byte for byte or the
                // packet is dropped with a log line.
                byte[] buildPacket = CryptoHelper.buildPacket(pushPacket, counter, timestamp);
                if (!Arrays.equals(header.signature, buildPacket)) {
                    LogUtil.log(EMPTY + StringDecoder._se_v1("").intern());
                    return null;
                }
            } else if (bodyLength < 0) {
                LogUtil.log(EMPTY + StringDecoder._se_v1("").intern());
                return null;
            }
            return pushPacket;
        }
    }

    /**
     * readFully blocks until all length bytes arrive; a negative length makes the array allocation
     * throw NegativeArraySizeException.
     */
    private static byte[] readBytes(PacketInput packetReader, int length) throws IOException {
        byte[] bytes = new byte[length];
        packetReader.readFully(bytes);
        return bytes;
    }

    /**
     * Reads size bytes and turns them into a number: size 1 gives 0 to 255, sizes 2 and 4 use the
     * UrlParser readers, and any other size still consumes its bytes but returns 0.
     */
    private static int readUnsigned(PacketInput packetReader, int size) throws IOException {
        byte[] bytes = readBytes(packetReader, size);
        if (size == 1) {
            return bytes[0] & 255;
        }
        if (size == 2) {
            return UrlParser.readShort(bytes, 0);
        }
        if (size == 4) {
            return UrlParser.readInt(bytes, 0);
        }
        return 0;
    }

    /**
     * Reads the rest of a command 1 frame the same way the command 1 branch of decode does,
     * storing any session key on this instance.
     */
    private Object decodeSecuredBody(PacketInput packetReader, PacketHeader header) throws IOException {
        // With type 48, a length-prefixed key comes first; a zero or negative length leaves the
        // previous key in place.
        if (header.encryptType == 48) {
            byte keyLength = readByte(packetReader);
            if (keyLength > 0) {
                this.sessionKey = readBytes(packetReader, keyLength);
            }
        }
        if (header.bodyFlag == 0) {
            PushPacket pushPacket = new PushPacket();
            pushPacket.command = header.command;
            pushPacket.bodyType = 0;
            return pushPacket;
        }
        // This body header is 3 bytes, with the length at 0 and the type at 2. It has no counter
        // or timestamp, so these frames get no sequence or signature check.
        byte[] bodyHeader = readBytes(packetReader, 3);
        short bodyLength = UrlParser.readShort(bodyHeader, 0);
        byte bodyType = (byte) (bodyHeader[2] & 255);
        PushPacket pushPacket = new PushPacket();
        pushPacket.bodyLength = bodyLength;
        pushPacket.bodyType = bodyType;
        pushPacket.command = header.command;
        // Only body type 26 is accepted; on rejection, the body bytes are left unread in the
        // stream.
        if (bodyType != 26) {
            return null;
        }
        if (bodyLength > 0) {
            byte[] body = readBytes(packetReader, bodyLength);
            // Once a session key is present, it replaces PushConfig.aesKey for every later type 48
            // body on this instance.
            if (header.encryptType == 48) {
                if (this.sessionKey == null) {
                    body = AesCipher.decrypt(body, PushConfig.aesKey);
                } else {
                    body = AesCipher.decrypt(body, PrefsReader.decodeKey(this.sessionKey));
                }
            }
            if (header.compressType == -128) {
                body = UrlParser.decompress(body);
            } else if (header.compressType != 0) {
                return null;
            }
            pushPacket.setBody(body);
        }
        return pushPacket;
    }

    private static short readShort(PacketInput packetReader) throws IOException {
        return (short) readUnsigned(packetReader, 2);
    }

    private static int readInt(PacketInput packetReader) throws IOException {
        return readUnsigned(packetReader, 4);
    }

    @Override
    public final Object encode(Object obj) {
        byte[] frame = null;
        if (obj instanceof PushPacket) {
            PushPacket pushPacket = (PushPacket) obj;
            PacketHeader header = new PacketHeader();
            header.magic = 1944742139;
            header.setFlags(pushPacket.flags);
            header.bodyFlag = pushPacket.bodyType > 0 ? 1 : 0;
            header.command = 7;
            header.headerLength = 11;
            header.options = pushPacket.options;
            header.headerLength += CryptoHelper.getToken().length;
            // Same counter, timestamp and signature step as buildHeader; the signature is taken
            // before the body is compressed or transformed below, so the receiver compares it
            // against the body it has restored.
            if (pushPacket.bodyLength > 0) {
                header.counter = CryptoHelper.nextCounter();
                header.timestamp = (int) (System.currentTimeMillis() / 1000);
                header.signature = CryptoHelper.buildPacket(pushPacket, header.counter, header.timestamp);
                header.signatureLength = header.signature.length;
                header.headerLength += header.signatureLength;
            } else if (header.encryptType == 0) {
                header.signatureLength = 0;
                header.headerLength += 0;
            }
            ScheduleManager.refresh();
            // The body is reworked only when it has a type and a positive length; compression
            // comes before the encrypt step, the reverse of the order in which decode undoes them.
            if (pushPacket.bodyType > 0 && pushPacket.bodyLength > 0) {
                // Compression applies when the compress type's 0xC0 bits equal 0x80.
                if ((header.compressType & 192) == 128) {
                    pushPacket.setBody(UrlParser.compress(pushPacket.body));
                }
                // Encrypt bits are taken with the 0x30 mask. A value of 16 transforms the body
                // with a digest of the header timestamp unless options bit 16 is set, 48 logs and
                // drops the packet, and 32 only logs and sends the body unchanged.
                if ((header.encryptType & 48) == 16) {
                    byte[] computeDigest = CryptoHelper.computeDigest(UrlParser.intToBytes(header.timestamp));
                    if ((header.options & 16) != 16) {
                        pushPacket.setBody(CryptoHelper.decryptWithKey(pushPacket.body, computeDigest));
                    }
                } else if ((header.encryptType & 48) != 0) {
                    if ((header.encryptType & 48) == 48) {
                        LogUtil.log(EMPTY + StringDecoder._se_v1("").intern());
                        return null;
                    }

                    if ((header.encryptType & 48) == 32) {
                        LogUtil.log(EMPTY + StringDecoder._se_v1("").intern());
                    } else {
                        LogUtil.log(EMPTY + StringDecoder._se_v1("").intern() + (header.encryptType & 48) + StringDecoder._se_v1("").intern());
                        return null;
                    }
                }
            }
            // Frame size is headerLength plus, for a typed body, the 11-byte body header and the
            // body; for example, headerLength 35 and a 20-byte body give 66 bytes.
            frame = new byte[(header.headerLength + (pushPacket.bodyType > 0 ? pushPacket.bodyLength + 11 : 0))];
            UrlParser.writeInt(1944742139, frame, 0);
            // This byte holds only the low 8 bits of headerLength.
            frame[4] = (byte) header.headerLength;
            frame[5] = (byte) header.command;
            // The flag byte is the OR of the flags with the compress, encrypt and reserved bits,
            // so each group must sit in its own bits to be read back separately.
            header.flags = header.flags | header.compressType;
            header.flags = header.flags | header.encryptType;
            header.flags = header.flags | header.reservedFlags;
            frame[6] = (byte) header.flags;
            frame[7] = (byte) header.bodyFlag;
            byte[] token = CryptoHelper.getToken();
            frame[8] = (byte) token.length;
            // Token bytes start at offset 9, after their length byte, and the copy helper's return
            // value is added to 9 to find the options position.
            int i = UrlParser.copy(token, 0, frame, 9, token.length) + 9;
            // The options byte merges the packet options with the high, mid, low and extra option
            // fields.
            header.options = header.options | header.highOptions;
            header.options = header.options | header.midOptions;
            header.options = header.options | header.lowOptions;
            header.options = header.extraOptions | header.options;
            frame[i] = (byte) header.options;
            i++;
            // A signature length byte is followed by the signature, or a single zero byte is
            // written when there is no body, matching the signature-length read in decode.
            if (pushPacket.bodyLength > 0) {
                frame[i] = (byte) header.signatureLength;
                i += UrlParser.copy(header.signature, 0, frame, i + 1, header.signatureLength) + 1;
            } else {
                frame[i] = 0;
                i++;
            }
            // Counter, timestamp, body length and body type fill the 11-byte body header at the
            // current offset, with each write helper's return value advancing it, and the body
            // follows directly after.
            if (pushPacket.bodyType > 0) {
                int offset = UrlParser.writeInt(header.counter, frame, i) + i;
                i = UrlParser.writeInt(header.timestamp, frame, offset) + offset;
                offset = UrlParser.writeShort(pushPacket.bodyLength, frame, i) + i;
                frame[offset + 0] = (byte) pushPacket.bodyType;
                if (pushPacket.bodyLength > 0) {
                    UrlParser.copy(pushPacket.body, 0, frame, offset + 1, pushPacket.bodyLength);
                }
            }
        }
        return frame;
    }

    @Override
    public final Object decode(Object obj) throws IOException {
        try {
            PacketInput packetReader = null;
            if ((obj instanceof PacketInput)) {
                packetReader = (PacketInput) obj;
            }
            if (packetReader == null) {
                LogUtil.log(EMPTY + StringDecoder._se_v1("").intern());
                return null;
            }
            // The 8 fixed bytes hold the marker at 0, header length at 4, command at 5, flags at 6
            // and body flag at 7.
            byte[] fixedHeader = readBytes(packetReader, 8);
            int magic = UrlParser.readInt(fixedHeader, 0);
            if (magic != 1944742139) {
                return null;
            }
            PacketHeader header = new PacketHeader();
            header.headerLength = fixedHeader[4] & 255;
            header.command = fixedHeader[5] & 255;
            header.setFlags((byte) (fixedHeader[6] & 255));
            header.bodyFlag = fixedHeader[7] & 255;
            // Command 7 carries a token, a signature and a counted body, and follows decodeBody.
            // Command 1 carries an optional session key and follows decodeSecuredBody. Any other
            // command is logged and dropped.
            if (header.command == 7) {
                PushPacket pushPacket;
                if (header.encryptType == 48) {
                    return null;
                }
                // skip the length-prefixed token that follows the fixed header
                byte tokenLength = readByte(packetReader);
                if (tokenLength > 0) {
                    readBytes(packetReader, tokenLength);
                }
                header.options = readByte(packetReader);
                header.signatureLength = readByte(packetReader);
                if (header.signatureLength > 0) {
                    header.signature = readBytes(packetReader, header.signatureLength);
                }
                if (header.bodyFlag == 0) {
                    pushPacket = new PushPacket();
                    pushPacket.command = header.command;
                    pushPacket.bodyType = 0;
                    return pushPacket;
                }
                byte[] bodyHeader = readBytes(packetReader, 11);
                int counter = UrlParser.readInt(bodyHeader, 0);
                // This is the same strict counter rule as decodeBody; the exception thrown here
                // passes through the catch below unchanged.
                if (counter <= lastSeq) {
                    lastSeq = -1;
                    throw new Exception(StringDecoder._se_v1("").intern());
                } else {
                    lastSeq = counter;
                    int timestamp = UrlParser.readInt(bodyHeader, 4);
                    short bodyLength = UrlParser.readShort(bodyHeader, 8);
                    byte bodyType = (byte) (bodyHeader[10] & 255);
                    pushPacket = new PushPacket();
                    pushPacket.bodyLength = bodyLength;
                    pushPacket.bodyType = bodyType;
                    pushPacket.command = header.command;
                    pushPacket.encryptType = header.encryptType;
                    if (bodyLength > 0) {
                        byte[] body = readBytes(packetReader, bodyLength);

                        if (header.encryptType == 16) {
                            body = CryptoHelper.wrapWithKey(body, CryptoHelper.computeDigest(UrlParser.intToBytes(timestamp)));
                        } else if (header.encryptType == 32) {
                            if (bodyType != 26) {
                                return null;
                            }
                            body = CryptoHelper.combine(body, UrlParser.intToBytes(timestamp));
                        } else if (header.encryptType != 0) {
                            return null;
                        }
                        if (header.compressType == -128) {
                            body = UrlParser.decompress(body);
                        } else if (header.compressType != 0) {
                            return null;
                        }
                        pushPacket.setBody(body);
                        byte[] buildPacket = CryptoHelper.buildPacket(pushPacket, counter, timestamp);
                        if (!Arrays.equals(header.signature, buildPacket)) {
                            LogUtil.log(EMPTY + StringDecoder._se_v1("").intern());
                            return null;
                        }
                    } else if (bodyLength < 0) {
                        LogUtil.log(EMPTY + StringDecoder._se_v1("").intern());
                        return null;
                    }
                    return pushPacket;
                }
            } else if (header.command != 1) {
                LogUtil.log(EMPTY + StringDecoder._se_v1("").intern() + header.command + StringDecoder._se_v1("").intern());
                return null;
            } else {
                // The session key read here persists on the instance and decides the key for this
                // and later type 48 bodies.
                if (header.encryptType == 48) {
                    byte keyLength = readByte(packetReader);
                    if (keyLength > 0) {
                        this.sessionKey = readBytes(packetReader, keyLength);
                    }
                }
                if (header.bodyFlag == 0) {
                    PushPacket pushPacket = new PushPacket();
                    pushPacket.command = header.command;
                    pushPacket.bodyType = 0;
                    return pushPacket;
                }
                byte[] bodyHeader = readBytes(packetReader, 3);
                int bodyLength = UrlParser.readShort(bodyHeader, 0);
                byte bodyType = (byte) (bodyHeader[2] & 255);
                PushPacket pushPacket = new PushPacket();
                pushPacket.bodyLength = (short) bodyLength;
                pushPacket.bodyType = bodyType;
                pushPacket.command = header.command;
                // As in decodeSecuredBody, only body type 26 is kept, and the body bytes of a
                // rejected frame stay in the stream.
                if (bodyType != 26) {
                    return null;
                }
                if (bodyLength > 0) {
                    byte[] body = readBytes(packetReader, bodyLength);
                    if (header.encryptType == 48) {
                        if (this.sessionKey == null) {
                            body = AesCipher.decrypt(body, PushConfig.aesKey);
                        } else {
                            body = AesCipher.decrypt(body, PrefsReader.decodeKey(this.sessionKey));
                        }
                    }
                    if (header.compressType == -128) {
                        body = UrlParser.decompress(body);
                    } else if (header.compressType != 0) {
                        return null;
                    }
                    pushPacket.setBody(body);
                }
                return pushPacket;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
