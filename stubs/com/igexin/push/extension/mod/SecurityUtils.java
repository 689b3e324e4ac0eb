// Stand-in for the push SDK's native security library (loaded from a .so that is not part of this source). It
// keeps the library's calls and does their work in Java: key material made once a process, SHA-256 digests, and
// SHA-256 counter-mode streams for the symmetric calls, so that what one side wraps the other side unwraps.
package com.igexin.push.extension.mod;

import com.igexin.base.common.crypto.AesCipher;

import java.security.MessageDigest;
import java.security.SecureRandom;

public final class SecurityUtils {
    public static boolean loadSuccess = true;
    public static String errorMsg = "";

    private static final byte[] SECRET = random(32);
    private static final byte[] KEY = random(32);

    private SecurityUtils() {
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                if (part != null) {
                    digest.update(part);
                }
            }
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /** XORs data with a SHA-256 counter stream of the key; the same call undoes it. */
    private static byte[] stream(byte[] data, byte[]... key) {
        if (data == null) {
            return null;
        }
        byte[] seed = sha256(key);
        byte[] out = new byte[data.length];
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) {
                block = sha256(seed, new byte[]{(byte) (i >> 29), (byte) (i >> 21), (byte) (i >> 13), (byte) (i >> 5)});
            }
            out[i] = (byte) (data[i] ^ block[i % 32]);
        }
        return out;
    }

    /** The secret material. */
    public static byte[] a() {
        return SECRET.clone();
    }

    /** The key material. */
    public static byte[] e() {
        return KEY.clone();
    }

    /** The client token that each frame carries. */
    public static byte[] j() {
        byte[] token = new byte[16];
        System.arraycopy(sha256(SECRET, KEY), 0, token, 0, 16);
        return token;
    }

    /** The client token as hex text. */
    public static byte[] k() {
        StringBuilder hex = new StringBuilder();
        for (byte b : j()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().getBytes();
    }

    public static byte[] d(byte[] secret) {
        return sha256(secret);
    }

    public static byte[] h(byte[] key) {
        return sha256(key);
    }

    /** Encrypts one chunk of at most 214 bytes into a 256-byte block: a two-byte length, then AES under the key. */
    public static byte[] i(byte[] chunk) {
        byte[] encrypted = AesCipher.encrypt(chunk, KEY);
        byte[] block = new byte[256];
        block[0] = (byte) (encrypted.length >> 8);
        block[1] = (byte) encrypted.length;
        System.arraycopy(encrypted, 0, block, 2, encrypted.length);
        return block;
    }

    public static byte[] l(byte[] data, byte[] key) {
        return stream(data, key);
    }

    public static byte[] m(byte[] data, byte[] key) {
        return stream(data, key);
    }

    public static byte[] b(byte[] secret, byte[] data, byte[] key) {
        return stream(data, secret, key);
    }

    public static byte[] c(byte[] secret, byte[] data, byte[] key) {
        return stream(data, secret, key);
    }

    public static byte[] f(byte[] key, byte[] data, byte[] pair) {
        return stream(data, key, pair);
    }

    public static byte[] g(byte[] key, byte[] data, byte[] pair) {
        return stream(data, key, pair);
    }
}
