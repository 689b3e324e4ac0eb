/*
 * Tests the chained codec that PacketCodec.create() builds: the frame codec reads and writes the
 * header, counter, length and type, and the message codec turns the body into typed packets and
 * back. Decoding checks a server frame's counter against the static lastSeq, so tests use
 * nextCounter() to stay ahead of it. Later tests call packet classes' encode and decode directly
 * to check their byte layouts.
 */
package com.igexin.push.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.base.common.crypto.AesCipher;
import com.igexin.base.core.util.UrlParser;
import com.igexin.net.PacketCodec;
import com.igexin.net.socket.PacketInput;
import com.igexin.push.codec.message.AckMessage;
import com.igexin.push.codec.message.AckPacket;
import com.igexin.push.codec.message.PushPacket;
import com.igexin.push.codec.message.ItemEntry;
import com.igexin.push.codec.message.ItemListPacket;
import com.igexin.push.codec.message.LoginResultPacket;
import com.igexin.push.codec.message.ClientMessagePacket;
import com.igexin.push.codec.message.StatusPacket;
import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The frame codec and the message codec, chained as PacketCodec.create() builds them. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {
    /**
     * A new codec is built for each test instance, but lastSeq is static, so tests affect one
     * another only through that counter.
     */
    private final PacketCodec codec = com.igexin.push.codec.protocol.PacketCodec.create();

    private static int nextCounter() {
        // One past the last accepted counter, so a fresh frame passes the replay check whatever
        // earlier tests decoded.
        return com.igexin.push.codec.protocol.PacketCodec.lastSeq + 1;
    }

    private static byte[] serverFrame(int flags, int counter, int type, byte[] body) {
        // Header of 22 bytes: the counter at offset 11, the body length as a short at 19, the type
        // at 21 and the body from 22.
        byte[] frame = new byte[22 + body.length];
        UrlParser.writeInt(0x73EA68FB, frame, 0);
        frame[4] = 11;
        frame[5] = 7;
        // The flags byte; the replay test passes 0x80 together with a compressed body.
        frame[6] = (byte) flags;
        frame[7] = 1;
        UrlParser.writeInt(counter, frame, 11);
        UrlParser.writeShort(body.length, frame, 19);
        frame[21] = (byte) type;
        System.arraycopy(body, 0, frame, 22, body.length);
        return frame;
    }

    private Object decode(byte[] frame) throws Exception {
        // A PacketInput over a byte stream feeds the frame to the codec as a socket stream would.
        return codec.decode(null, new PacketInput(new ByteArrayInputStream(frame)));
    }

    @Test
    public void heartbeatRoundTripsThroughBothCodecs() throws Exception {
        byte[] frame = codec.encode(null, new AckMessage());
        // The heartbeat has no body, so all 27 bytes are frame.
        assertEquals(27, frame.length);
        assertTrue(decode(frame) instanceof AckMessage);
    }

    @Test
    public void serverFramesAreCheckedForReplayAndInflated() throws Exception {
        LoginResultPacket login = (LoginResultPacket) decode(serverFrame(0x80, nextCounter(), 20, UrlParser.compress(new byte[]{1})));
        assertEquals(1, login.result);
        // The counter just accepted, sent a second time.
        int replayed = com.igexin.push.codec.protocol.PacketCodec.lastSeq;
        try {
            decode(serverFrame(0, replayed, 20, new byte[]{1}));
            fail("a replayed counter is refused");
        } catch (Exception e) {
            assertEquals("", e.getMessage());
        }
        // A refused counter resets lastSeq to -1, so the next nextCounter() is 0.
        assertEquals(-1, com.igexin.push.codec.protocol.PacketCodec.lastSeq);
        // an unknown message type and a frame of another command give nothing
        assertNull(decode(serverFrame(0, nextCounter(), 77, new byte[]{1})));
        byte[] other = serverFrame(0, nextCounter(), 20, new byte[]{1});
        // Byte 5 changed from 7 to 3 marks a different command, which decodes to null instead of
        // throwing.
        other[5] = 3;
        assertNull(decode(other));
    }

    @Test
    public void encryptedFrameWithoutASessionKeyIsReadWithTheClientKey() throws Exception {
        // aesKey is static and is set back to null at the end of the test.
        PushConfig.aesKey = "0123456789abcdef".getBytes();
        byte[] body = "body".getBytes();
        byte[] sealed = AesCipher.encrypt(body, PushConfig.aesKey);
        // command 1, encryption 48, a body; no session key; then the body's length and type (26)
        byte[] frame = new byte[12 + sealed.length];
        UrlParser.writeInt(0x73EA68FB, frame, 0);
        frame[5] = 1;
        frame[6] = 0x30;
        frame[7] = 1;
        // Body length as a short at offset 9, then type 26 at 11.
        UrlParser.writeShort(sealed.length, frame, 9);
        frame[11] = 26;
        System.arraycopy(sealed, 0, frame, 12, sealed.length);
        // the frame codec alone: the message codec then needs a charset, which is hidden
        PushPacket packet = (PushPacket) codec.decode(new PacketInput(new ByteArrayInputStream(frame)));
        assertArrayEquals(body, packet.body);
        PushConfig.aesKey = null;
    }

    @Test
    public void frameWithABodyStopsAtTheHiddenSignatureDigest() {
        // the signature's digest algorithm is a hidden string, so there is no signature to measure
        try {
            codec.encode(null, new LoginResultPacket());
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void statusAndItemListLayoutsRoundTrip() {
        StatusPacket status = new StatusPacket();
        status.hasCharset = true;
        status.charset = "";
        status.text = "x";
        // 1234567890123 is beyond int range, so the round trip shows the sequence is kept as a
        // full long.
        status.sequence = 1234567890123L;
        StatusPacket statusBack = new StatusPacket();
        statusBack.decode(status.encode());
        assertEquals(1234567890123L, statusBack.sequence);
        assertTrue(statusBack.hasCharset);

        ItemListPacket list = new ItemListPacket();
        list.timestamp = 42L;
        list.kind = 3;
        // 70000 does not fit in 16 bits, so the round trip shows code is not cut down to a short.
        list.code = 70000;
        list.message = "m";
        ItemEntry entry = new ItemEntry();
        entry.type = 4;
        entry.value = "value";
        // The same entry twice, so decode has to read a second entry after the first.
        list.items = new ArrayList<>(Arrays.asList(entry, entry));
        ItemListPacket listBack = new ItemListPacket();
        listBack.decode(list.encode());
        assertEquals(42L, listBack.timestamp);
        assertEquals(3, listBack.kind);
        assertEquals(70000, listBack.code);
        assertEquals(2, listBack.items.size());
        assertEquals(4, listBack.items.get(1).type);
    }

    @Test
    public void longPayloadLengthsUseSevenBitGroups() {
        byte[] payload = new byte[300];
        // A nonzero last byte makes a truncated payload fail the comparison.
        payload[299] = 9;
        byte[] length = UrlParser.encodeLength(300);
        // 300 = 2 × 128 + 44: the high group 2 with the continuation bit set gives 0x82, and the
        // low group 44 gives 0x2C.
        assertArrayEquals(new byte[]{(byte) 0x82, 0x2C}, length);
        // 12 leading bytes, the 2-byte length, the payload at 14 to 313, then byte 314 = 1 and
        // byte 315 = 5, which decodes as the one-byte extra.
        byte[] body = new byte[12 + length.length + 300 + 2 + 1];
        body[2] = (byte) 0xC0;
        System.arraycopy(length, 0, body, 12, length.length);
        System.arraycopy(payload, 0, body, 14, 300);
        body[314] = 1;
        body[315] = 5;
        ClientMessagePacket packet = new ClientMessagePacket();
        packet.decode(body);
        assertArrayEquals(payload, (byte[]) packet.payload);
        assertArrayEquals(new byte[]{5}, (byte[]) packet.extra);
    }

    @Test
    public void textPacketsWithoutAPayloadEncodeAnEmptyOne() {
        AckPacket ack = new AckPacket();
        ack.payloadType = 128;
        ack.charset = "UTF-8";
        ack.topic = "t";
        ack.tag = "g";
        // The ack, with its one-character tag, encodes to one byte more than the message, which
        // has no tag.
        assertEquals(17, ack.encode().length);
        ClientMessagePacket message = new ClientMessagePacket();
        message.payloadType = 128;
        message.charset = "UTF-8";
        message.topic = "t";
        assertEquals(16, message.encode().length);
    }
}
