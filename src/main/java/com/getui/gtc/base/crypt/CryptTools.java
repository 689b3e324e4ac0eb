/*
 * Turns an algorithm or transformation name into keys, ciphers and digests from the platform
 * providers. Symmetric keys are built or generated under the algorithm part of the transformation.
 * Encrypt and decrypt share one path that adds an IV only when one is given, and digests can come
 * back as lowercase hex. Every call names its algorithm, so an unknown one fails with the
 * provider's exception.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Thin wrappers over the platform's ciphers, digests and keys; the caller names the algorithm. */
public final class CryptTools {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CryptTools() {
    }

    /** The algorithm part of a transformation such as "AES/CBC/PKCS5Padding". */
    private static String keyAlgorithm(String transformation) {
        // For "AES/CBC/PKCS5Padding" the slash is at index 3, giving "AES"; a name with no slash,
        // such as "AES", is returned as it is.
        int slash = transformation.indexOf('/');
        return slash < 0 ? transformation : transformation.substring(0, slash);
    }

    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        return new SecretKeySpec(key, keyAlgorithm(algorithm));
    }

    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(keyAlgorithm(algorithm));
        // The bits value is the key size, for example 128 for a 16-byte AES key.
        generator.init(bits);
        return generator.generateKey();
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    private static byte[] run(int mode, String transformation, SecretKey key, IvParameterSpec iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // With a null IV the cipher is set up from the key alone, which suits modes that take no
        // IV.
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /** Parses a Base64 X.509 public key. */
    public static PublicKey parsePublicKey(String algorithm, String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static byte[] digest(String algorithm, byte[] data) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws Exception {
        byte[] digest = digest(algorithm, data);
        char[] chars = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask is needed because a byte is sign-extended: 0xA5 becomes 0xFFFFFFA5, so >>>
            // 4 alone would not give the high nibble. With & 0xF it gives 0xA, then the low nibble
            // gives 5, writing "a5".
            chars[i * 2] = HEX[(digest[i] >>> 4) & 0xF];
            chars[i * 2 + 1] = HEX[digest[i] & 0xF];
        }
        return new String(chars);
    }
}
