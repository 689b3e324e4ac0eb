/*
 * Stores string values encrypted under a key built from four other stored entries, falling back to
 * plain reads when that key cannot be built. The constructor reads the four entries in raw form,
 * Base64-decodes them and hands them to SecretKeys.derive. getString then Base64-decodes each
 * stored value, decrypts it with decrypt and caches the text. If any of the four entries is
 * absent, values are returned as stored; if derivation fails, defaults are returned.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings extends StringStore {
    /**
     * Decrypted text by key, read and filled only while holding lock.
     */
    public final Map<String, String> cache = new HashMap<>();
    public final Object lock = new Object();

    public SecretKey secretKey;
    public boolean initialized = true;

    public EncryptedStrings(Context context, String pref) {
        super(context, pref);

        try {
            // The parts are read through loadRaw so the overridden getString does not try to
            // decrypt them.
            String k1 = loadRaw(StringDecoder.decode("").intern());
            String k2 = loadRaw(StringDecoder.decode("").intern());
            String k3 = loadRaw(StringDecoder.decode("").intern());
            String k4 = loadRaw(StringDecoder.decode("").intern());

            // One absent part switches the object to plain mode for its whole life.
            if (k1 == null || k2 == null || k3 == null || k4 == null) {
                initialized = false;
                return;
            }

            byte[] g1 = Base64Decoder.decode(k1), g2 = Base64Decoder.decode(k2), g3 = Base64Decoder.decode(k3), g4 = Base64Decoder.decode(k4);
            this.secretKey = SecretKeys.derive(g1, g2, g3, g4);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            // initialized stays true here, so every later getString logs and returns its default.
            this.secretKey = null;
        }
    }

    /**
     * Calls the parent directly because this class's own getString is overridden.
     */
    private String loadRaw(String key) {
        return super.getString(key, null);
    }

    /**
     * 17 is one leading byte plus a 16-byte IV.
     */
    private static final int IV_LENGTH = 1 + 128 / 8;

    // Layout: one leading byte, a 16-byte IV, then the ciphertext.
    public static byte[] decrypt(SecretKey sk, byte[] ciphertext) throws GeneralSecurityException {
        if (sk == null || ciphertext == null) {
            throw new NullPointerException(StringDecoder.decode("").intern());
        }
        // For a 49-byte input, bytes 1 to 16 become the IV.
        byte[] iv = Arrays.copyOfRange(ciphertext, 1, IV_LENGTH);
        Cipher cipher = Cipher.getInstance(StringDecoder.decode("").intern());
        cipher.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(iv));
        // The ciphertext starts after the IV, at offset 17, so a 49-byte input decrypts 32 bytes.
        return cipher.doFinal(ciphertext, iv.length + 1, ciphertext.length - iv.length - 1);
    }

    @Override
    public String getString(String key, String defValue) {
        if (!this.initialized) {
            String raw = loadRaw(key);
            return raw != null ? raw : defValue;
        }

        if (this.secretKey == null) {
            Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return defValue;
        }

        // The lookup, decryption and insert run as one step, so two threads never decrypt the same
        // key at once.
        synchronized (this.lock) {
            final String cachedValue = this.cache.get(key);
            if (cachedValue != null) {
                return cachedValue;
            }
            final String emAsStr = loadRaw(key);
            if (emAsStr == null) {
                return defValue;
            }
            try {
                final String str = new String(
                        EncryptedStrings.decrypt(this.secretKey, Base64Decoder.decode(emAsStr)),
                        StringDecoder.decode("").intern()
                );
                // Only successful decryptions are cached; a failure is tried again on the next
                // call.
                this.cache.put(key, str);
                return str;
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return defValue;
            }
        }
    }

    @Override
    public String toString() {
        // Shows only the key's hash code, not its bytes.
        return StringDecoder.decode("").intern() + (secretKey != null ? secretKey.hashCode() : 0) + StringDecoder.decode("").intern() + initialized + "";
    }
}
