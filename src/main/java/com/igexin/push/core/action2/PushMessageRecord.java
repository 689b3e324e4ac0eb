package com.igexin.push.core.action2;

/** An upstream message kept for resending: its id, payload, type, the time it was last sent, and its resend count. */
public final class PushMessageRecord {
    public long id;
    public String payload;
    public byte type;
    public long time;
    public int retryCount;

    public PushMessageRecord(long id, String payload, byte type, long time) {
        this.id = id;
        this.payload = payload;
        this.type = type;
        this.time = time;
    }
}
