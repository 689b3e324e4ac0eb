/*
 * Command with type code 2012 that carries a string map of extras and a time value in
 * milliseconds. encode writes both under separate keys and decode reads them back. printExtras
 * logs the time together with one value looked up from the map.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

public final class ExtrasCommand extends PushCommand {
    private HashMap<String, String> extras;
    /**
     * Set only by the second constructor or by decode; it stays 0 after the no-argument
     * constructor.
     */
    private long timeMillis;

    public ExtrasCommand() {
        super(2012);
    }

    /**
     * Chains to the no-argument constructor so the type code is set before the time is stored.
     */
    public ExtrasCommand(long timeMillis) {
        this();
        this.timeMillis = timeMillis;
    }

    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        pushMessage.put(StringDecoder._se_v1("").intern(), this.extras);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.timeMillis);
    }

    public final void printExtras() {
        String logMessage;
        String tag = StringDecoder._se_v1("").intern();
        // With no map there is nothing to look up, so a separate fixed message is logged and the
        // time is left out.
        if(this.extras == null) {
            logMessage = StringDecoder._se_v1("").intern();
        }
        else {
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            builder.append(this.timeMillis);
            builder.append(StringDecoder._se_v1("").intern());
            logMessage = this.extras.get(StringDecoder._se_v1("").intern());
            // Fall back to the second key when the first one has no value
            if(TextUtils.isEmpty(logMessage)) {
                logMessage = this.extras.get(StringDecoder._se_v1("").intern());
            }

            logMessage = builder.append(logMessage).toString();
        }

        PushLogger.d(tag, logMessage);
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        this.extras = (HashMap<String, String>)pushMessage.getObject(StringDecoder._se_v1("").intern());
        // The current field is the default, so a message without this key keeps the time given to
        // the constructor.
        this.timeMillis = pushMessage.getLong(StringDecoder._se_v1("").intern(), this.timeMillis);
    }

    @Override
    public final String toString() {
        // Only the time appears here; the extras map is left out.
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
        builder.append(this.timeMillis);
        builder.append(StringDecoder._se_v1("").intern());
        return builder.toString();
    }
}
