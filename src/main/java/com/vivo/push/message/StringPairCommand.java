/*
 * Status command of a caller-chosen type that carries two string lists. encode writes both lists
 * after the parent fields under separate keys, and decode reads them back in the same order.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

public final class StringPairCommand extends StatusCommand {
    private ArrayList<String> firstList;
    private ArrayList<String> secondList;

    /**
     * Both lists start null and stay so until decode fills them; no setter appears here.
     */
    public StringPairCommand(int type) {
        super(type);
        this.firstList = null;
        this.secondList = null;
    }

    @Override
    public final void encode(PushMessage pushMessage) {
        super.encode(pushMessage);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.firstList);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.secondList);
    }

    public final ArrayList<String> getFirstList() {
        return this.firstList;
    }

    @Override
    public final void decode(PushMessage pushMessage) {
        super.decode(pushMessage);
        this.firstList = pushMessage.getStringList(StringDecoder._se_v1("").intern());
        this.secondList = pushMessage.getStringList(StringDecoder._se_v1("").intern());
    }

    /**
     * Returns the stored list itself, so callers see the command's data and can change it.
     */
    public final List<String> getSecondList() {
        return this.secondList;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
