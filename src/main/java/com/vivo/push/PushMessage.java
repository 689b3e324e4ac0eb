/*
 * Wraps an Android Bundle with a source and a target package name, so that commands can put and
 * get typed values by key. Each put overload calls the Bundle setter for its type, and each getter
 * calls the matching Bundle getter, so a value must be read with the getter that fits how it was
 * written. PushHandlerFactory.decode wraps an Intent's extras in one and passes it to the
 * command's decode.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** The key/value bag that a command is written into and read from: a Bundle, as an Intent's extras carry it. */
public final class PushMessage {
    private final String packageName;
    private final String targetPackage;
    private final Bundle bundle;

    public PushMessage(String packageName, String targetPackage, Bundle bundle) {
        this.packageName = packageName;
        this.targetPackage = targetPackage;
        // A null bundle becomes an empty one, so no put or get needs a null check; a given bundle
        // is kept by reference, so puts write into the caller's Bundle.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void put(String key, String value) {
        bundle.putString(key, value);
    }

    public void put(String key, int value) {
        bundle.putInt(key, value);
    }

    public void put(String key, long value) {
        bundle.putLong(key, value);
    }

    public void put(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void put(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public void put(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    public void put(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    /**
     * The map goes in through putSerializable, so no typed getter here returns it; read it back
     * with getObject and cast it.
     */
    public void put(String key, HashMap<String, String> value) {
        bundle.putSerializable(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * The default comes back when the key is missing or holds another type; decode passes -1 for
     * the command type, which matches no command.
     */
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key, false);
    }

    public byte[] getBytes(String key) {
        return bundle.getByteArray(key);
    }

    public Object getObject(String key) {
        return bundle.get(key);
    }

    public ArrayList<String> getStringList(String key) {
        return bundle.getStringArrayList(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return getStringList(key);
    }
}
