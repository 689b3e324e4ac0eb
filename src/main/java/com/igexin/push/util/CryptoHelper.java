/*
 * Static helper around SecurityUtils: at class load, and again on reload, it caches two byte
 * arrays from SecurityUtils.e() and a(), and sets ready only when they and several derived values
 * are non-null. Most public methods forward to SecurityUtils with the cached keyMaterial or
 * secretMaterial, so they depend on a load that succeeded; callers can check isReady first. The
 * hash helpers use MessageDigest with an algorithm name obtained from StringDecoder. buildPacket
 * packs a session id, visitor id and PushPacket body into one buffer and returns its digest.
 * errorMessage keeps the text of a load failure for other code to report.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.UrlParser;
import com.igexin.base.common.crypto.AesCipher;
import com.igexin.net.log.LogUtil;
import com.igexin.push.codec.message.PushPacket;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class CryptoHelper {

    /**
     * Prefix placed before every log message this class writes.
     */
    private static final String tag = "";

    private static final int BLOCK_SIZE = 200;

    /**
     * Shared sequence value: nextCounter returns the current value and then increments it, so the
     * first call gives 0 and the second gives 1.
     */
    private static int counter;

    /**
     * Defaults to false; only the static block and reload set it, and only after every material
     * and derived value checks non-null.
     */
    private static boolean ready;
    /**
     * Passed to SecurityUtils h, g and f; refreshed from SecurityUtils.e() on each successful
     * reload.
     */
    private static byte[] keyMaterial;
    /**
     * Passed to SecurityUtils b, c and d; refreshed from SecurityUtils.a() on each successful
     * reload.
     */
    private static byte[] secretMaterial;

    /**
     * Filled only by the static block: with an exception message, else SecurityUtils.errorMsg,
     * else a fallback text when not ready. DeviceInfo appends it to its report.
     */
    public static String errorMessage = "";

    public static boolean isReady() {
        return ready;
    }

    public static int nextCounter() {
        return counter++;
    }

    // Header: two ints, the payload length as a short and a type byte, followed by the payload.
    public static byte[] buildPacket(PushPacket pushPacket, int sessionId, int visitorId) {
        // Buffer length is the body length plus 11, so a 20-byte body gives a 31-byte buffer with
        // the type byte at offset 10 and the body from offset 11.
        byte[] packet = new byte[pushPacket.bodyLength + 4 + 4 + 2 + 1];
        UrlParser.putInt(sessionId, packet, 0);
        UrlParser.putInt(visitorId, packet, 4);
        UrlParser.putShort((short) pushPacket.bodyLength, packet, 8);
        packet[10] = (byte) pushPacket.bodyType;
        UrlParser.copy(pushPacket.body, 0, packet, 11, pushPacket.bodyLength);
        // Returns the digest of the assembled bytes, not the packet itself, or null if hashing
        // fails.
        return digestRaw(packet);
    }

    public static byte[] computeDigest(byte[] encryptedToken) {
        return digest3(encryptedToken);
    }

    public static byte[] encrypt(byte[] result) {
        // Reads PushConfig.encryptKey at call time, so a key changed later takes effect on the
        // next call.
        return AesCipher.encrypt(result, PushConfig.encryptKey);
    }

    public static byte[] encryptWithSecret(byte[] pair, byte[] data) {
        return SecurityUtils.b(secretMaterial, pair, data);
    }

    public static byte[] getKeyHash() {
        return SecurityUtils.h(keyMaterial);
    }

    public static byte[] cipherWithSecret(byte[] pair, byte[] data) {
        return SecurityUtils.c(secretMaterial, pair, data);
    }

    public static byte[] getToken() {
        return SecurityUtils.j();
    }

    public static byte[] digest3(byte[] data) {
        try {
            // The algorithm name is decoded on each call; any exception, including an unknown
            // algorithm, is swallowed and the method returns null.
            String algo = StringDecoder._se_v1("").intern();
            MessageDigest md = MessageDigest.getInstance(algo);
            md.update(data);
            return md.digest();
        } catch (Exception e) {
        }
        return null;
    }

    private static byte[] digestRaw(byte[] data) {
        try {
            String algo = StringDecoder._se_v1("").intern();
            // Same result as digest3, produced with the single-call digest(data) form.
            return MessageDigest.getInstance(algo).digest(data);
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean reload() {
        try {
            // When loadSuccess is false, nothing runs and ready keeps its previous value, which is
            // then logged and returned.
            if (SecurityUtils.loadSuccess) {
                keyMaterial = SecurityUtils.e();
                secretMaterial = SecurityUtils.a();
                // The && chain calls the SecurityUtils getters in order and stops at the first
                // null; fetchTokenString also logs the token text.
                if (keyMaterial != null && secretMaterial != null
                        && getKeyHash() != null && getSecretDerived() != null
                        && getToken() != null && fetchTokenString() != null) {
                    ready = true;
                } else {
                    ready = false;
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means errors thrown by SecurityUtils end as ready = false instead
            // of propagating; unlike the static block, errorMessage is left unchanged.
            LogUtil.log(tag + StringDecoder._se_v1("").intern() + e.toString());
            ready = false;
        }

        if (!ready) {
            LogUtil.log(tag + StringDecoder._se_v1("").intern());
        } else {
            LogUtil.log(tag + StringDecoder._se_v1("").intern());
        }
        return ready;
    }

    // Short payloads are encrypted at once; longer ones in 200-byte chunks, each giving a 256-byte block.
    private static byte[] encryptBlocks(byte[] payload) {
        int total = payload.length;
        // Payloads of up to 214 bytes, including an empty one, go to SecurityUtils.i in a single
        // call without splitting.
        if (total <= 214) {
            return SecurityUtils.i(payload);
        }
        // Ceiling division: a 450-byte payload gives 2 full chunks plus 1 partial chunk, so
        // numBlocks is 3 and the output is 768 bytes.
        int numBlocks = total % 200 == 0 ? total / 200 : total / 200 + 1;
        byte[] result = new byte[numBlocks * 256];
        int outOffset = 0;
        for (int idx = 0; idx < numBlocks; idx++) {
            byte[] chunk;
            if (idx < numBlocks - 1) {
                chunk = new byte[200];
            } else {
                // The last chunk holds the remainder, for example 450 - 2 * 200 = 50 bytes.
                chunk = new byte[total - idx * 200];
            }
            UrlParser.copy(payload, idx * 200, chunk, 0, chunk.length);
            byte[] encBlock = SecurityUtils.i(chunk);
            outOffset += UrlParser.copy(encBlock, 0, result, outOffset, encBlock.length);
        }
        return result;
    }

    public static byte[] wrapWithKey(byte[] inner, byte[] outer) {
        return SecurityUtils.g(keyMaterial, inner, outer);
    }

    public static byte[] decryptWithKey(byte[] enc, byte[] pair) {
        return SecurityUtils.f(keyMaterial, enc, pair);
    }

    public static byte[] combine(byte[] a, byte[] b) {
        return SecurityUtils.m(a, b);
    }

    public static String digestToBase64(String input, byte[] extra) {
        // Converts input with the platform default charset. extra must be non-null because its
        // length is read.
        byte[] inputBytes = input.getBytes();
        byte[] combined = new byte[inputBytes.length + extra.length];
        int offset = UrlParser.copy(inputBytes, 0, combined, 0, inputBytes.length);
        // When extra is empty the copy is skipped, and the hash covers only the input bytes.
        if (extra.length > 0) {
            UrlParser.copy(extra, 0, combined, offset, extra.length);
        }
        byte[] digest = digestRaw(combined);
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    public static String buildAuthString() {
        // Requires getSecretDerived to be non-null; the ready check verified this at load time.
        byte[] derived = getSecretDerived();
        byte[] appIdBytes = PushConfig.appId.getBytes();
        byte[] combined = new byte[appIdBytes.length + derived.length];
        int off = UrlParser.copy(appIdBytes, 0, combined, 0, appIdBytes.length);
        UrlParser.copy(derived, 0, combined, off, derived.length);
        // The app id bytes followed by the derived bytes are Base64-encoded without hashing, using
        // NO_WRAP so no line breaks appear.
        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    private static byte[] decryptBlock(byte[] a, byte[] b) {
        return SecurityUtils.l(a, b);
    }

    private static byte[] getSecretBytes() {
        return SecurityUtils.a();
    }

    private static byte[] getKeyBytes() {
        return SecurityUtils.e();
    }

    private static byte[] getSecretDerived() {
        // Uses the cached secretMaterial, not a fresh SecurityUtils.a() call.
        return SecurityUtils.d(secretMaterial);
    }

    private static String fetchTokenString() {
        String token = null;
        byte[] bytes = SecurityUtils.k();
        if (bytes != null) {
            // Decodes with the platform default charset; returns null when SecurityUtils.k gives
            // null.
            token = new String(bytes);
            LogUtil.log(tag + StringDecoder._se_v1("").intern() + token);
        }
        return token;
    }

    static {
        // Runs once when the class loads. It repeats reload's checks and also records errorMessage
        // for diagnostics.
        try {
            if (SecurityUtils.loadSuccess) {
                keyMaterial = SecurityUtils.e();
                secretMaterial = SecurityUtils.a();
                if (keyMaterial != null && secretMaterial != null
                        && getKeyHash() != null && getSecretDerived() != null
                        && getToken() != null && fetchTokenString() != null) {
                    ready = true;
                } else {
                    ready = false;
                }
            }
        } catch (Throwable e) {
            LogUtil.log(tag + StringDecoder._se_v1("").intern() + e.toString());
            ready = false;
            errorMessage = e.getMessage();
        }

        // getMessage() may be null or empty, in which case SecurityUtils.errorMsg is used instead.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }

        if (!ready) {
            LogUtil.log(tag + StringDecoder._se_v1("").intern());
            // The generic fallback is used only when no earlier text was found. When ready is
            // true, errorMessage may still hold SecurityUtils.errorMsg.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecoder._se_v1("").intern();
            }
        } else {
            LogUtil.log(tag + StringDecoder._se_v1("").intern());
        }
    }
}
