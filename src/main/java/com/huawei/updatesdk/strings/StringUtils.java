/*
 * Text helpers for the update SDK: URL encoding with extra character replacements, hex digests of
 * strings, hex-to-bytes decoding and a check for text wrapped in fixed markers. digestString turns
 * a string into bytes and hands them to digestToHex, and digestToLowerCase lowercases that result.
 * The encoding and digest helpers log and return null instead of throwing when encoding or hashing
 * fails.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class StringUtils {

    public static String urlEncode(String string) {
        String result = null;
        if (string != null) {
            try {
                // Null input gives null; after encoding, three fixed replacements run in order, so
                // each later one also sees the output of the earlier ones.
                String encodeString = URLEncoder.encode(string, StringDecoder._se_v1("").intern());
                result = encodeString.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                result = result.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                result = result.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            } catch (UnsupportedEncodingException exp) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), exp);
            }
        }
        return result;
    }

    public static String digestString(String string) {
        String result = null;
        // Null and empty strings both give null without hashing.
        if (TextUtils.isEmpty(string)) {
            return result;
        }

        byte[] bytes = null;
        try {
            bytes = string.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException exp1) {
            UpdateLog.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        result = digestToHex(bytes);
        return result;
    }

    public static String digestToHex(byte[] in) {
        String tag = StringDecoder._se_v1("").intern();
        String result = null;
        try {
            // get a MessageDigest object
            MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());

            // calculate the digest value
            md.update(in);
            byte[] digest = md.digest();
            // Each digest byte is formatted separately with a fixed pattern and appended in order.
            StringBuilder hexResult = new StringBuilder(256);
            // transform to Hex
            for (byte aDigest : digest) {
                hexResult.append(String.format(Locale.ENGLISH, StringDecoder._se_v1("").intern(), aDigest));
            }
            result = hexResult.toString();

        } catch (NoSuchAlgorithmException exp1) {
            UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern());
        } catch (IllegalFormatException exp2){
            UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern());
        } catch (Exception exp3) {
            UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern());
        }
        // result stays null when any step above throws.
        return result;
    }

    public static String digestToLowerCase(String string) {
        String result = StringUtils.digestString(string);
        if (result != null) {
            result = result.toLowerCase(Locale.getDefault());
        }
        return result;
    }

    /**
     * Reads two hex characters per byte, high nibble first; an odd trailing character is ignored,
     * so "abc" gives one byte. Values above 127 are shifted down by 256 to fit a signed byte: "ff"
     * gives 255, stored as -1.
     */
    public static byte[] hexToBytes(String hexString) {
        char[] chars = hexString.toCharArray();
        byte[] bytes = new byte[chars.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            int val = Character.digit(chars[i * 2], 16) << 4;
            val |= Character.digit(chars[i * 2 + 1], 16);
            if (val > 127) {
                val -= 256;
            }
            bytes[i] = Byte.valueOf(String.valueOf(val));
        }
        return bytes;
    }

    public static boolean isWrapped(String string) {
        // True only for a non-null string whose trimmed form starts and ends with the fixed
        // markers.
        return string != null && string.trim().startsWith(StringDecoder._se_v1("").intern()) && string.trim().endsWith(StringDecoder._se_v1("").intern());
    }
}
