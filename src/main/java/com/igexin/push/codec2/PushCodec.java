/*
 * Converts between the push layer's typed packets, BasePacket subclasses, and the wire-level
 * PushPacket, as one stage in a PacketCodec chain whose next stage is set at construction. encode
 * wraps one BasePacket or an array of them into PushPackets. decode and parsePacket pick a
 * BasePacket subclass from the PushPacket's bodyType, decode its body, and keep the result only
 * when the command and acknowledgement rules allow. checkAck accepts only body type 26 packets
 * whose JSON payload carries an expected field value.
 */
package com.igexin.push.codec2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.net.PacketCodec;
import com.igexin.base.core.alarm.task.Job;
import com.igexin.push.codec.message.AckMessage;
import com.igexin.push.codec.message.AckPacket;
import com.igexin.push.codec.message.BasePacket;
import com.igexin.push.codec.message.ClientStatusPacket;
import com.igexin.push.codec.message.FeedbackMessage;
import com.igexin.push.codec.message.LoginResultPacket;
import com.igexin.push.codec.message.PushPacket;
import com.igexin.push.codec.message.ServerInfoPacket;
import com.igexin.push.codec.message.StatusPacket;

import org.json.JSONObject;

public final class PushCodec extends PacketCodec {
    private static final String TAG = "";

    public PushCodec(String str, PacketCodec codec) {
        // Passes 0 as the byte argument to the superclass; setNext then links the supplied codec
        // as the following stage.
        super(str, (byte) 0);
        setNext(codec);
    }

    /**
     * Returns true only for an AckPacket with flag 128 set and a payload that parses as JSON
     * holding the expected key with the expected value.
     */
    private static boolean checkAck(PushPacket pushPacket, BasePacket basePacket) {
        String str = StringDecoder._se_v1("").intern();
        if (pushPacket.bodyType != 26) {
            return false;
        }
        AckPacket ackPacket = (AckPacket) basePacket;
        if (ackPacket.isFlag128() && ackPacket.payload != null) {
            try {
                // The payload is cast to String, so a non-String payload throws
                // ClassCastException, which the catch logs and turns into false.
                JSONObject jsonObject = new JSONObject((String) ackPacket.payload);
                if (jsonObject.has(str)) {
                    String string = jsonObject.getString(str);
                    if (string != null && string.equals(StringDecoder._se_v1("").intern())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
            }
        }
        return false;
    }

    private static Job parsePacket(Object obj) {
        BasePacket basePacket;
        if (obj == null) {
            return null;
        }
        PushPacket pushPacket = (PushPacket) obj;
        // Body types 0, 5, 9, 20, 26, 37 and 97 map to message classes; any other type leaves
        // basePacket null, and the method returns null below.
        switch (pushPacket.bodyType) {
            case 0:
                basePacket = new AckMessage();
                break;
            case 5:
                basePacket = new StatusPacket();
                break;
            case 9:
                basePacket = new ServerInfoPacket();
                break;
            case 20:
                basePacket = new LoginResultPacket();
                break;
            case 26:
                basePacket = new AckPacket();
                break;
            case 37:
                basePacket = new FeedbackMessage();
                break;
            case 97:
                basePacket = new ClientStatusPacket();
                break;
            default:
                basePacket = null;
                break;
        }
        int type = pushPacket.command;
        // The && binds before ||, so this reads as (command neither 1 nor 7) or no matching class.
        if (type != 1 && type != 7 || basePacket == null) {
            return null;
        }
        basePacket.decode(pushPacket.body);
        // Command 7 packets pass unless encryptType is 32, in which case they must also pass
        // checkAck; command 1 packets always need checkAck, so only a matching type 26 ack gets
        // through.
        if (pushPacket.command == 7) {
            if (pushPacket.encryptType == 32 && !checkAck(pushPacket, basePacket)) {
                return null;
            }
            return basePacket;
        }
        if (checkAck(pushPacket, basePacket)) {
            return basePacket;
        }
        return null;
    }

    @Override
    public final Object encode(Object obj) {
        if (obj instanceof BasePacket) {
            BasePacket basePacket = (BasePacket) obj;
            PushPacket pushPacket = new PushPacket();
            // The command code is narrowed to a byte, so values above 127 wrap to negatives in
            // bodyType.
            pushPacket.bodyType = (byte) basePacket.command;
            pushPacket.setBody(basePacket.encode());
            pushPacket.flags = basePacket.flags;
            pushPacket.headerLength = basePacket.headerLength;
            return pushPacket;
        } else if (!(obj instanceof BasePacket[])) {
            // Anything other than a BasePacket or a BasePacket array yields null rather than an
            // error.
            return null;
        } else {
            BasePacket[] basePackets = (BasePacket[]) obj;
            PushPacket[] pushPackets = new PushPacket[basePackets.length];
            for (int i = 0; i < basePackets.length; i++) {
                pushPackets[i] = new PushPacket();
                // In the array form only bodyType and body are set; flags and headerLength are not
                // copied.
                pushPackets[i].bodyType = (byte) basePackets[i].command;
                pushPackets[i].setBody(basePackets[i].encode());
            }
            return pushPackets;
        }
    }

    @Override
    public final Object decode(Object obj) {
        BasePacket basePacket;
        // Uses the same selection and filtering as parsePacket. Null returns null, while a
        // non-PushPacket throws ClassCastException.
        if (obj == null) {
            return null;
        }
        PushPacket pushPacket = (PushPacket) obj;
        switch (pushPacket.bodyType) {
            case 0:
                basePacket = new AckMessage();
                break;
            case 5:
                basePacket = new StatusPacket();
                break;
            case 9:
                basePacket = new ServerInfoPacket();
                break;
            case 20:
                basePacket = new LoginResultPacket();
                break;
            case 26:
                basePacket = new AckPacket();
                break;
            case 37:
                basePacket = new FeedbackMessage();
                break;
            case 97:
                basePacket = new ClientStatusPacket();
                break;
            default:
                basePacket = null;
                break;
        }
        int type = pushPacket.command;
        if (type != 1 && type != 7 || basePacket == null) {
            return null;
        }
        basePacket.decode(pushPacket.body);
        if (pushPacket.command == 7) {
            // The positive form of the command 7 test; for example, command 7 with encryptType 32
            // and bodyType 5 returns null, because checkAck rejects every type but 26.
            if (pushPacket.encryptType != 32 || checkAck(pushPacket, basePacket)) {
                return basePacket;
            }
        } else if (checkAck(pushPacket, basePacket)) {
            return basePacket;
        }
        return null;
    }
}
