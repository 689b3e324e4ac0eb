/*
 * Hashes strings to lowercase hex digests with a fixed algorithm, and masks selected characters of
 * strings. The hash method encodes the text with a fixed charset, digests it and hands the bytes
 * to toHex. Any encoding or algorithm failure yields null rather than a string.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class HashUtils {
    private static final String EMPTY = "";
    private static final Pattern maskPattern = Pattern
        .compile(StringDecoder.decode("")
            .intern());

    public static String hash(String paramString) {
        String algorithmName = StringDecoder.decode("").intern();
        return digest2(paramString, algorithmName);
    }

    private static String digest2(String paramString, String algorithmName) {
        String utf8 = StringDecoder.decode("").intern();
        byte[] arrayOfByte;
        try {
            arrayOfByte = paramString.getBytes(utf8);
        } catch (UnsupportedEncodingException localUnsupportedEncodingException1) {
            Logger.w(EMPTY, StringDecoder.decode("")
                    .intern());
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithmName);
            arrayOfByte = digester.digest(arrayOfByte);
            return toHex(arrayOfByte);
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            Logger.w(EMPTY, StringDecoder.decode("")
                    .intern());
        }
        return null;
    }

    /**
     * Masking with 255 turns each signed byte into 0..255, so byte -1 yields ff rather than
     * ffffffff; values below 16, such as 10 giving a, get the fixed prefix appended first.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer hex = new StringBuffer();
        for (int j = 0; j < bytes.length; j++) {
            String str = Integer.toHexString(bytes[j] & 255);
            if (str.length() == 1) {
                hex.append(StringDecoder.decode("").intern());
            }
            hex.append(str);
        }
        return hex.toString();
    }

    // Replaces every second character that matches the mask pattern.
    public static String maskString(String content) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // A one-character input is replaced whole by a fixed string, whether or not it matches the
        // pattern.
        if (content.length() == 1) {
            return StringDecoder.decode("").intern();
        }
        // Counts only matching characters, starting at 1, so even-numbered matches are replaced
        // while non-matching characters pass through without moving the count; with matches at
        // indexes 0, 3 and 5, only index 3 is replaced.
        int evenIndex = 1;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < content.length(); i++) {
            String temp = "" + content.charAt(i);
            if (maskPattern.matcher(temp).matches()) {
                if (evenIndex % 2 == 0) {
                    temp = StringDecoder.decode("").intern();
                }
                evenIndex++;
            }
            sb.append(temp);
        }
        return sb.toString();
    }
}
