package com.igexin.push.codec.message;

/** A report command for the server; the scheduler puts it first when it is urgent (AlarmReceiver.submitTask). */
public final class PushCommand extends ClientMessagePacket {
}
