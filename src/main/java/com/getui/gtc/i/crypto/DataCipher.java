/*
 * Encrypts a byte array with a key given as a string. The key's bytes are checked for length and
 * for repeated 0x0e bytes, then wrapped by CryptTools into a SecretKey and passed with a null
 * third argument to CryptTools.encrypt.
 */
package com.getui.gtc.i.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

public final class DataCipher {

    public static byte[] encrypt(byte[] data, String secretKey) {
        // getBytes uses the platform default charset, so the key bytes depend on that charset.
        return encryptWithKey(data, secretKey.getBytes());
    }

    private static byte[] encryptWithKey(byte[] data, byte[] keyBytes) {
        // 密钥长度须在1到256之间，且值为0x0e的字节不超过3个
        boolean correction = keyBytes.length > 0 && keyBytes.length <= 256;
        // t counts 0x0e bytes, and the fourth one rejects the key; for example, five 0x0e bytes
        // fail as soon as the fourth is reached.
        int t = 0;
        for (int i = 0, l = keyBytes.length; i < l; i++) {
            if ((keyBytes[i] & 0xFF) == 0xe) {
                if (++t > 3) {
                    correction = false;
                    break;
                }
            }
        }

        if (correction) {
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // Empty data is rejected here; null data throws NullPointerException at data.length
        // instead.
        if (data.length > 0) {
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String algorithm = StringDecoder._se_v1("").intern();
        SecretKey key = CryptTools.wrapperKey(algorithm, keyBytes);
        byte[] bytes = null;
        // Any exception from CryptTools.encrypt is printed and swallowed, so callers get null
        // rather than an exception.
        try {
            bytes = CryptTools.encrypt(algorithm, key, null, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
