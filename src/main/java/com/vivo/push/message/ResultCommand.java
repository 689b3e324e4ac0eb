/*
 * Command with type code 2011 that holds one integer result code and reports itself as a result
 * through isResult.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

public final class ResultCommand extends PushCommand {
    private int resultCode;

    public ResultCommand() {
        super(2011);
        this.resultCode = 0;
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        pushMessage.put(StringDecoder._se_v1("").intern(), this.resultCode);
    }

    @Override
    public final boolean isResult() {
        return true;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        // A missing key decodes as 0, the same value the constructor starts with, so an absent
        // code and a zero code look the same.
        this.resultCode = pushMessage.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
