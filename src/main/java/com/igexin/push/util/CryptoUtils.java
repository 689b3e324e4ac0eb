/*
 * Hex encoding and decoding, 128-bit AES key creation and RSA public-key encryption. The AES key
 * is shared through the static PushConfig.aesKey. initAndStoreKey sets that field, passes the key
 * through CryptoHelper.encrypt, and saves the hex form of the result with PackageUtils. loadKey
 * returns the cached field when it is set; otherwise it reads a stored hex string, turns it back
 * into bytes, decrypts them with AesCipher and PushConfig.keyEncryptionKey, and caches the result.
 * Each hex digit's value is its position in a lookup string from StringDecoder.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.common.crypto.AesCipher;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class CryptoUtils {

    public static final String EMPTY_VALUE = "";
    private static final String EMPTY_DEFAULT = "";

    /**
     * Returns the position of hexChar in a lookup string from StringDecoder, narrowed to a byte; a
     * character not in that string gives -1.
     */
    private static byte charToNibble(char hexChar) {
        int index;
        index = StringDecoder._se_v1("").intern().indexOf(hexChar);
        return (byte) index;
    }

    /**
     * 生成AES Key
     *
     * @return String
     * @throws NoSuchAlgorithmException
     */
    private static String generateKeyHex() throws NoSuchAlgorithmException {
        KeyGenerator kg = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
        // 128 bits gives a 16-byte key, so the returned hex string is 32 characters; nothing is
        // stored here.
        kg.init(128);
        byte[] bytes = kg.generateKey().getEncoded();

        return toHex(bytes);
    }

    /**
     * bytes 到 Hex的转化
     *
     * @param bytes
     * @return String
     */
    public static String toHex(byte[] bytes) {
        // Null or zero-length input skips the loop and returns null, not an empty string.
        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255 before formatting, e.g. byte
                // -1 becomes "ff" rather than a negative value.
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                // Single-digit values get a leading zero so every byte takes two characters, e.g.
                // [10, -1] gives "0aff".
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 将文件长度截断为16的整数倍
     *
     * @param randomAccessFile
     */
    private static void trimToBlockSize(RandomAccessFile randomAccessFile) throws IOException {
        // Cuts the file to the largest multiple of 16 not above its length, e.g. 37 bytes leave
        // remainder 5 and become 32; a length already divisible by 16 is left unchanged.
        long remainder = (int) (randomAccessFile.length() % 16);
        if (remainder < 16 && remainder > 0) {
            randomAccessFile.setLength(randomAccessFile.length() - remainder);
        }
    }

    /**
     * RSA加密
     *
     * @param body
     * @return byte[]
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] rsaEncrypt(String body) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The public key comes from an embedded Base64 string read as X.509 key bytes; the
        // algorithm, transformation and charset names also come from StringDecoder.
        byte[] sdfbabyhexs = Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT);
        RSAPublicKey publicKey;

        publicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecoder._se_v1("").intern())
                .generatePublic(new X509EncodedKeySpec(sdfbabyhexs) );

        Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // The whole body is encrypted in one doFinal call, so it must fit the RSA key's
        // single-block limit or doFinal throws; the raw ciphertext bytes are returned.
        byte[] hexResult = cipher.doFinal(body.getBytes(StringDecoder._se_v1("").intern()));
        toHex(hexResult);
        return hexResult;
    }

    /**
     * 解析Base64编码的公钥
     */
    private static RSAPublicKey parsePublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, and bytes that are
        // not a valid X.509 key give InvalidKeySpecException.
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        RSAPublicKey psyPublicKey = null;
        psyPublicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecoder._se_v1("").intern())
                .generatePublic(new X509EncodedKeySpec(keyBytes));

        return psyPublicKey;
    }

    /**
     * 初始化Key
     */
    private static void initAndStoreKey() throws NoSuchAlgorithmException {
        KeyGenerator kg;
        kg = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
        kg.init(128);

        // Caching the new key first lets later loadKey calls return it without reading storage.
        PushConfig.aesKey = kg.generateKey().getEncoded();
        // Only CryptoHelper.encrypt's output, in hex form, is written to storage, not the raw key
        // bytes.
        String keyStr = CryptoUtils.toHex(CryptoHelper.encrypt(PushConfig.aesKey));

        String storeKey = StringDecoder._se_v1("").intern();
        PackageUtils.putValue(PushConfig.appContext, storeKey, keyStr);

        PackageUtils.getValue(PushConfig.appContext, storeKey,
                "");
    }

    /**
     * 从存储中读取Hex形式的Key并解密
     */
    private static byte[] loadKey() {
        String keyStore = null;
        // Storage is read only while the shared field is null.
        if (PushConfig.aesKey == null) {
            keyStore = (String) PackageUtils.getValue(PushConfig.appContext, StringDecoder._se_v1("").intern(),
                    "");

            // Nothing stored returns null and leaves the field null, so the next call reads
            // storage again.
            if (TextUtils.isEmpty(keyStore)) {
                return null;
            }
            byte[] bytes = null;
            if (null != keyStore && !keyStore.equals("")) {
                keyStore = keyStore.toUpperCase();
                // Two characters make one byte; with an odd length the last character is dropped,
                // e.g. "ABC" gives one byte.
                int iNum = keyStore.length() / 2;
                char[] ch = keyStore.toCharArray();
                bytes = new byte[iNum];
                for (int i = 0; i < iNum; i++) {
                    char high = ch[i * 2];
                    String hexDigits = StringDecoder._se_v1("").intern();
                    // The first character's position fills the high nibble and is ORed with the
                    // second's, e.g. positions 3 and 15 give (3 << 4) | 15 = 63; a character
                    // missing from the lookup gives -1, which sets its nibble and all higher bits.
                    int highBits = (byte) hexDigits.indexOf(high) << 4;
                    bytes[i] = (byte) ((byte) hexDigits.indexOf(ch[i * 2 + 1]) | highBits);
                }
            }
            // The decrypted key is cached, so later calls skip storage while the field stays set.
            PushConfig.aesKey = AesCipher.decrypt(bytes, PushConfig.keyEncryptionKey);
        }
        return PushConfig.aesKey;
    }

    /**
     * Hex 到 bytes的转化
     */
    private static byte[] hexToBytes(String keyHex) {
        // Same decoding as loadKey: null or empty input returns null.
        byte[] result = null;
        if (null != keyHex && !keyHex.equals("")) {
            keyHex = keyHex.toUpperCase();
            int iNum = keyHex.length() / 2;
            char[] ch = keyHex.toCharArray();
            result = new byte[iNum];
            for (int i = 0; i < iNum; i++) {
                char high = ch[i * 2];
                String hexDigits = StringDecoder._se_v1("").intern();
                int highBits = (byte) hexDigits.indexOf(high) << 4;
                result[i] = (byte) ((byte) hexDigits.indexOf(ch[i * 2 + 1]) | highBits);
            }
        }
        return result;
    }

}
