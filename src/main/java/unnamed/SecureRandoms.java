/*
 * Produces random bytes from SecureRandom. createSecureRandom takes a strong platform instance on
 * API 26 and later, or a named algorithm below that, and uses it as the entropy source for a
 * Bouncy Castle CTR DRBG over AES. randomBytes uses the platform instance directly unless
 * preferLegacyRandom is set, in which case it goes through nextRandomBytes and the DRBG. randomHex
 * passes those bytes to Base64Decoder.encode.
 */
package unnamed;

import android.os.Build;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

public class SecureRandoms {

    /**
     * Defaults to false, which keeps randomBytes on the direct platform path.
     */
    public static boolean preferLegacyRandom;

    public static SecureRandom createSecureRandom() {
        String LOG_TAG = StringDecoder._se_v1("").intern();
        AndroidLogger.info(LOG_TAG, StringDecoder._se_v1("").intern());
        SecureRandom random = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                random = SecureRandom.getInstanceStrong();
            } else {
                random = SecureRandom.getInstance(StringDecoder._se_v1("").intern());
            }
            AESEngine engine = new AESEngine();
            byte[] randomBytesAsSeed = new byte[32];
            random.nextBytes(randomBytesAsSeed);
            // The DRBG uses random as its entropy source and requests 384 entropy bits and a
            // 256-bit AES key. The 32 drawn bytes serve as the nonce, and prediction resistance is
            // off for the DRBG itself.
            return new SP800SecureRandomBuilder(random, true)
                    .setEntropyBitsRequired(384)
                    .buildCTR(engine, 256, randomBytesAsSeed, false);
        } catch (NoSuchAlgorithmException e) {
            // random is still null here, so the method returns null.
            AndroidLogger.warn(LOG_TAG, StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            // Warn only once about a failed DRBG setup
            if (warnOnFailure) {
                // A failure after random was created returns the plain platform SecureRandom
                // instead of the DRBG.
                AndroidLogger.warn(LOG_TAG, StringDecoder._se_v1("")
                        .intern() + e.getMessage() + StringDecoder._se_v1("").intern());
                warnOnFailure = false;
            }
        }
        return random;
    }

    /**
     * Cleared after the first warning, so later failures during the process are silent.
     */
    public static boolean warnOnFailure = true;

    public static byte[] nextRandomBytes(int length) {
        SecureRandom random = SecureRandoms.createSecureRandom();
        // A null generator gives an empty array whatever length was asked, so length 16 yields 0
        // bytes.
        if (random == null) return new byte[0];
        byte[] randomBytes = new byte[length];
        random.nextBytes(randomBytes);
        return randomBytes;
    }

    public static byte[] randomBytes(int size) {
        byte[] b;
        if (!preferLegacyRandom) {
            b = new byte[size];
            try {
                SecureRandom random;
                if (Build.VERSION.SDK_INT >= 26) {
                    random = SecureRandom.getInstanceStrong();
                } else {
                    random = SecureRandom.getInstance(StringDecoder._se_v1("").intern());
                }
                random.nextBytes(b);
                return b;
            } catch (NoSuchAlgorithmException e) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // The caller gets zero bytes, not size bytes, when no algorithm is available.
                return new byte[0];
            }
        } else {
            return nextRandomBytes(size);
        }
    }

    public static String randomHex(int length) {
        return Base64Decoder.encode(randomBytes(length));
    }
}
