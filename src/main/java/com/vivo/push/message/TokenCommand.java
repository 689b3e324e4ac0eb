/*
 * Command with type code 2008 that carries a single token string, written by encode and restored
 * by decode under the same key.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

public final class TokenCommand extends PushCommand {
    private String token;

    public TokenCommand() {
        super(2008);
    }

    /**
     * The no-argument constructor instead leaves the token null until decode fills it.
     */
    public TokenCommand(String token) {
        super(2008);
        this.token = token;
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        pushMessage.put(StringDecoder._se_v1("").intern(), this.token);
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        this.token = pushMessage.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
