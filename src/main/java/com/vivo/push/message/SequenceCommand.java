/*
 * Command with type code 20, built on IdentifiedCommand, that adds a long sequence and an int
 * count; -1 marks a sequence that is not set.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;

public final class SequenceCommand extends IdentifiedCommand {
    private int count;
    private long sequence;

    public SequenceCommand() {
        super(20);
        this.sequence = -1L;
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        super.encode(pushMessage);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.sequence);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.count);
    }

    public final long getSequence() {
        return this.sequence;
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        super.decode(pushMessage);
        // The default is the current field, which the constructor sets to -1, so a missing key
        // keeps the unset marker.
        this.sequence = pushMessage.getLong(StringDecoder._se_v1("").intern(), this.sequence);
        this.count = pushMessage.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final String getSequenceString() {
        // Turns the -1 marker into null; for example, a sequence of 42 yields the text "42".
        return this.sequence == -1L ? null : String.valueOf(this.sequence);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
