package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens a message's signed filter rule: the content is Base64 of AES (ECB, PKCS5) under the MD5 of
 * the token; the result is the rule JSON, or null when the token does not open it.
 */
public class SignUtils {
    public static String sign(String token, String content) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
