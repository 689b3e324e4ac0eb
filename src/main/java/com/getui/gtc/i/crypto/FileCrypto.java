/*
 * Encrypts files chunk by chunk through DataCipher, and frames byte arrays from ByteCodec with 16
 * bytes taken from a hex digest of the current time. encrypt puts the first 8 and last 8 hex
 * characters of that digest around the encoded data. decrypt drops those 16 bytes and decodes the
 * middle without checking them. digestHex supplies the stamp, and encryptFile is independent of
 * the framing.
 */
package com.getui.gtc.i.crypto;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.i.codec.ByteCodec;
import com.getui.gtc.i.file.FileUtil;
import com.getui.gtc.i.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * @用于文件加密功能
 */
public class FileCrypto {
    /**
     * @return data的摘要十六进制值，出错返回null
     */
    public static String digestHex(String data) {
        // A null data throws here, outside the try, rather than returning null.
        byte[] bytes = data.getBytes();
        char[] encodeHex;
        String ret = null;
        try {
            encodeHex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();

            char[] chars = new char[32];

            int i = 0;
            int j = 0;
            // Each of the first 16 digest bytes becomes two hex chars, high nibble first; for
            // example, 0x3f gives '3' then 'f'. A digest shorter than 16 bytes makes digest[j]
            // throw, and the catch then leaves ret null.
            while (j < 16) {
                byte b = digest[j];
                int k = i + 1;
                chars[i] = encodeHex[(b >>> 4) & 15];
                i = k + 1;
                chars[k] = encodeHex[b & 15];
                j++;
            }
            ret = new String(chars);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * @param source    源文件
     * @param dest      目标文件
     * @param secretKey 密钥
     */
    public static void encryptFile(File source, File dest, String secretKey) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            bos = new BufferedOutputStream(fos);

            // Each read of up to 1024 bytes is encrypted on its own, so dest holds a sequence of
            // separately encrypted chunks, one per read.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                byte[] bytes = new byte[len];
                System.arraycopy(buffer, 0, bytes, 0, len);
                // A null result from DataCipher.encrypt makes bos.write throw
                // NullPointerException, which reaches the catch and deletes dest.
                byte[] encrypt = DataCipher.encrypt(bytes, secretKey);
                bos.write(encrypt);
            }
            bos.flush();
        } catch (Exception e) {
            LogUtil.logError(e);
            //如果加密文件出错，则删除目标文件
            FileUtil.deleteRecursive(dest);
        } finally {
            IOUtils.safeClose(fis);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(fos);
        }
    }

    /**
     * @param data 待加密的二进制数据
     * @return 被加密的数据，如果加密失败或者data==null,那么返回null
     * 此方法是将明文加密后，增加了一个时间戳摘要的头部8个字节，和摘要的尾部8个字节。
     * data  被加密的数据
     */
    public static byte[] encrypt(byte[] data) {
        byte[] result = null;   //如果加密失败，则返回空
        if (data == null) {
            return null;
        }   //如果data==null直接返回空

        //如果data不空，则进行加密，最终的结果长度是加密后的长度+16
        byte[] encode = ByteCodec.encode(data);

        if (encode != null) {
            //对当前的时间毫秒值进行摘要计算，当做头部
            String stamp = digestHex(String.valueOf(System.currentTimeMillis()));
            //结果长度增加16个长度 摘要头8个字节+ 摘要尾8个字节
            int totalLen = 16 + encode.length;
            result = new byte[totalLen];

            assert stamp != null;

            // Hex chars are ASCII, so each 8-char slice gives 8 bytes. For example, an encode of
            // 100 bytes yields 116 bytes: stamp head at 0–7, encoded data at 8–107, stamp tail at
            // 108–115.
            byte[] stampBegin = stamp.substring(0, 8).getBytes();
            byte[] stampEnd = stamp.substring(24, 32).getBytes();

            System.arraycopy(stampBegin, 0, result, 0, 8);
            System.arraycopy(encode, 0, result, 8, encode.length);
            System.arraycopy(stampEnd, 0, result, 8 + encode.length, 8);
        }//如果加密失败,返回空
        return result;
    }

    public static byte[] decrypt(byte[] encrypted) {
        // 去掉头部8个字节和尾部8个字节后解码
        if (encrypted != null && encrypted.length >= 16) {
            byte[] encode = new byte[encrypted.length - 16];
            System.arraycopy(encrypted, 8, encode, 0, encrypted.length - 16);
            return ByteCodec.decode(encode);
        } else {
            return null;
        }
    }
}
