/*
 * Holds the base library's data helpers: an AES key derived from the running app, Base64 encoding,
 * MD5 hex digests, random ids and reads of the app's default preferences. Every helper that needs
 * the app looks up its context through InvokeUtil.findAppContext and works without one.
 */
package com.igexin.base.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.igexin.base.common.crypto.AesCipher;

import java.util.UUID;

/** Small data helpers of the base library: the app-keyed cipher, Base64 encoding, MD5 digests, ids and the app's preferences. */
public final class PrefsReader {
    private PrefsReader() {
    }

    private static String appKey() {
        Context context = InvokeUtil.findAppContext();
        // The key is the MD5 hex of the package name, so each app gets its own key; with no
        // context found, the same fallback key is used.
        return digest(context == null ? "" : context.getPackageName());
    }

    /** Encrypts with the running app's own key. */
    public static byte[] encrypt(byte[] data) {
        return AesCipher.encrypt(data, appKey());
    }

    /**
     * Decrypts with the same derived key, so data decrypts only in the app that encrypted it.
     */
    public static byte[] decrypt(byte[] data) {
        return AesCipher.decrypt(data, appKey());
    }

    /** A session key sent under the app's key. */
    public static byte[] decodeKey(byte[] encrypted) {
        return decrypt(encrypted);
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(byte[] data) {
        return encode(data);
    }

    public static String digest(String text) {
        return StringUtil.getMD5(text);
    }

    public static String randomId() {
        // A UUID without its four dashes, so 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String read(String key, String defaultValue) {
        Context context = InvokeUtil.findAppContext();
        // With no context or a null key the default is returned without touching preferences.
        if (context == null || key == null) {
            return defaultValue;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static String readString(String key, String defaultValue) {
        return read(key, defaultValue);
    }

    public static boolean equalsSafe(String first, String second) {
        // Two nulls count as equal; a null and a string never do.
        return first == null ? second == null : first.equals(second);
    }
}
