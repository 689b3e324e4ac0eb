/*
 * key() holds the one shared state. It is loaded or made once under the object's lock, then reused
 * by both encrypt and decrypt, so anything written through this object needs that same key file to
 * be read again. GtcProvider must already hold a context before the first call.
 */
package com.getui.gtc.base.crypt;

import com.getui.gtc.base.GtcProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts data kept on this device with a key of its own: an AES key made on first use and kept in the app's private
 * files. Each result is a fresh IV followed by the cipher text.
 */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_FILE = "gtc_secure.key";
    private static final int IV_LENGTH = 16;

    private static final SecureCryptTools INSTANCE = new SecureCryptTools();

    private SecretKey key;

    private SecureCryptTools() {
    }

    public static SecureCryptTools getInstance() {
        return INSTANCE;
    }

    private synchronized SecretKey key() throws Exception {
        if (key == null) {
            File file = new File(GtcProvider.context().getFilesDir(), KEY_FILE);
            // Only a file of exactly 16 bytes is read. Any other length, or a short read, leads to
            // a new key that overwrites the file, and data encrypted under the old key can then no
            // longer be decrypted.
            if (file.length() == 16) {
                byte[] bytes = new byte[16];
                try (FileInputStream in = new FileInputStream(file)) {
                    if (in.read(bytes) == 16) {
                        key = CryptTools.wrapperKey(TRANSFORMATION, bytes);
                    }
                }
            }
            if (key == null) {
                key = CryptTools.generateKey(TRANSFORMATION, 128);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(key.getEncoded());
                }
            }
        }
        return key;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] cipherText = CryptTools.encrypt(TRANSFORMATION, key(), new IvParameterSpec(iv), data);
        // copyOf pads the IV with zeros up to the full length, and the cipher text then fills
        // those bytes from offset 16.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
        System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
        return result;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        // Data shorter than 16 bytes fails here with an exception.
        IvParameterSpec iv = new IvParameterSpec(data, 0, IV_LENGTH);
        return CryptTools.decrypt(TRANSFORMATION, key(), iv, Arrays.copyOfRange(data, IV_LENGTH, data.length));
    }
}
