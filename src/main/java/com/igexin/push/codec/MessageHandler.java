/*
 * Builds and classifies network tasks by the prefix and first parsed part of their address string,
 * for a task framework that reaches this class through the TaskFactory interface. create turns an
 * address and a PacketCodec into a Packet only when the address has the expected prefix and
 * PushConfig.networkConnected is true. accepts reports whether a task's address starts with either
 * of two prefixes, and getType maps the first element returned by UrlParser.parse to a type byte.
 * The private static helpers run the same checks on BaseTask directly.
 */
package com.igexin.push.codec;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.net.BaseTask;
import com.igexin.net.PacketCodec;
import com.igexin.base.core.util.UrlParser;
import com.igexin.net.socket.Packet;
import com.igexin.alarm.AlarmTask;
import com.igexin.base.common.task.api.TaskFactory;
import com.igexin.push.core.PushConfig;

public final class MessageHandler implements TaskFactory {
    private static final byte PRIORITY_LOW = 1;
    private static final byte PRIORITY_NORMAL = 2;
    private static final byte PRIORITY_HIGH = 3;
    public Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null rather than throwing when the prefix does not match or the shared network flag
     * is false, so callers must handle a missing task.
     */
    private static BaseTask createTask(String address, PacketCodec codec) {
        if (address.startsWith(StringDecoder._se_v1("").intern()) && PushConfig.networkConnected) {
            return new Packet(address, codec);
        }
        return null;
    }

    private static boolean isSupported(BaseTask task) {
        if (task.address.startsWith(StringDecoder._se_v1("").intern())
                || task.address.startsWith(StringDecoder._se_v1("").intern())) {
            return true;
        }
        return false;
    }

    /**
     * Returns 3 or 2 for the two recognised first parts and 0 for anything else; it reads
     * parts[0], so UrlParser.parse must return at least one element.
     */
    private static byte typeOf(BaseTask task) {
        String[] parts = UrlParser.parse(task.address);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        return 0;
    }

    @Override
    public final byte getType(AlarmTask alarmTask) {
        // The AlarmTask is cast to BaseTask to reach its address, so any other implementation
        // throws ClassCastException here.
        String[] parts = UrlParser.parse(((BaseTask) alarmTask).address);
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 3;
        }
        if (parts[0].equals(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        return 0;
    }

    @Override
    public final AlarmTask create(Object addressObj, Object codecObj) {
        // Both arguments arrive as Object, so passing anything other than a String and a
        // PacketCodec throws ClassCastException before any check runs.
        String address = (String) addressObj;
        PacketCodec codec = (PacketCodec) codecObj;
        if (address.startsWith(StringDecoder._se_v1("").intern()) && PushConfig.networkConnected) {
            return new Packet(address, codec);
        }
        return null;
    }

    @Override
    public final boolean accepts(AlarmTask alarmTask) {
        BaseTask task = (BaseTask) alarmTask;
        if (task.address.startsWith(StringDecoder._se_v1("").intern())
                || task.address.startsWith(StringDecoder._se_v1("").intern())) {
            return true;
        }
        return false;
    }
}
