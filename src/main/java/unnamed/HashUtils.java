/*
 * Hashes a string's bytes with a MessageDigest algorithm taken from a fixed allow-list and returns
 * the text produced by Base64Decoder.encode. Every failure, including empty input, an unlisted
 * algorithm or an exception, is logged under TAG and returns an empty string, so callers cannot
 * tell a failure apart from a missing value.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    public static final String TAG = "SHA";
    public static final String[] allowedAlgorithms = {
       StringDecoder.decode("").intern(),
        StringDecoder.decode("").intern(),
        StringDecoder.decode("").intern(),
    };

    /**
     * An exact, case-sensitive match against the list is required; null matches no entry.
     */
    public static boolean isAllowedAlgorithm(String algorithm) {
        for (String value : allowedAlgorithms) {
            if (value.equals(algorithm)) {
                return true;
            }
        }
        return false;
    }

    public static String hash(final String message) {
        // Uses a fixed default algorithm, which still has to pass the allow-list check.
        return hashWithAlgorithm(message, StringDecoder.decode("").intern());
    }

    public static String hashWithAlgorithm(final String message, final String algorithm) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(algorithm)) {
            AndroidLogger.log(TAG, StringDecoder.decode("").intern());
            return "";
        }
        if (!isAllowedAlgorithm(algorithm)) {
            AndroidLogger.log(TAG, StringDecoder.decode("").intern());
            return "";
        }
        try {
            final MessageDigest digester = MessageDigest.getInstance(algorithm);
            // The bytes are taken in a named charset; an unknown charset name lands in the
            // UnsupportedEncodingException branch.
            digester.update(message.getBytes(StringDecoder.decode("").intern()));
            final byte[] digest = digester.digest();
            return Base64Decoder.encode(digest);
        } catch (final UnsupportedEncodingException e) {
            AndroidLogger.log(TAG, StringDecoder.decode("").intern());
            return "";
        } catch (final NoSuchAlgorithmException e) {
            AndroidLogger.log(TAG, StringDecoder.decode("").intern());
            return "";
        }
    }

}
