/*
 * Encodes and decodes Base64 with the NO_WRAP flag, so encoded text is one line; malformed input
 * makes decode throw IllegalArgumentException.
 */
package unnamed;

import android.util.Base64;

/** Base64 without line breaks. */
public final class Base64Decoder {
    private Base64Decoder() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
