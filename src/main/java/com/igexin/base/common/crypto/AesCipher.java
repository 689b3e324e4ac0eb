/*
 * Encrypts or decrypts byte arrays with AES; the String overloads turn the key into bytes with the
 * platform default charset, and all four entry points go through run.
 */
package com.igexin.base.common.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES (CBC, PKCS5 padding, zero IV) under a key given as text or bytes; a key of another length than 16, 24 or 32 bytes is hashed to 16. */
public final class AesCipher {
    private AesCipher() {
    }

    public static byte[] encrypt(byte[] data, String key) {
        return key == null ? null : run(Cipher.ENCRYPT_MODE, data, key.getBytes());
    }

    public static byte[] decrypt(byte[] data, String key) {
        return key == null ? null : run(Cipher.DECRYPT_MODE, data, key.getBytes());
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            // A 16, 24 or 32-byte key selects AES-128, -192 or -256 directly; any other length,
            // for example a 10-byte key, is replaced by its 16-byte MD5 hash and so gives AES-128.
            byte[] keyBytes = key.length == 16 || key.length == 24 || key.length == 32
                    ? key : MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
