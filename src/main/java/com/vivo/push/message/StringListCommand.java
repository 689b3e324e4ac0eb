/*
 * Command that adds a list of strings to the text-carrying BaseCommand; the boolean picks type
 * code 2004 when true and 2005 when false.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;

import java.io.Serializable;
import java.util.ArrayList;

public final class StringListCommand extends BaseCommand {
    private ArrayList<String> items;

    /**
     * The list reference is kept as given, not copied, so later changes by the caller show up in
     * what encode writes.
     */
    public StringListCommand(boolean primary, String text, ArrayList<String> items) {
        super(primary ? 2004 : 2005, text);
        this.items = items;
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        super.encode(pushMessage);
        // Stored through the Serializable overload, not the string-list one
        pushMessage.put(StringDecoder._se_v1("").intern(), (Serializable) this.items);
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        super.decode(pushMessage);
        // Parent fields are restored first, then the list under its own key.
        this.items = pushMessage.getStringList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
