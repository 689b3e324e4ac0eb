package unnamed;

import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts AES-CBC data with a key derived by PBKDF2 from a label (password) and salt; the IV is Base64. PBKDF2 with
 * HMAC-SHA256 exists from Android O on, so older devices use HMAC-SHA1.
 */
public final class CryptoUtils {
    private static final int ITERATIONS = 10000;

    private CryptoUtils() {
    }

    /** The plain bytes, or an empty array when the data cannot be decrypted. */
    public static byte[] decrypt(String salt, String label, String iv, byte[] data, boolean sha256) {
        try {
            String algorithm = sha256 ? "PBKDF2WithHmacSHA256" : "PBKDF2WithHmacSHA1";
            byte[] key = SecretKeyFactory.getInstance(algorithm)
                    .generateSecret(new PBEKeySpec(label.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), ITERATIONS, 256))
                    .getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64Decoder.decode(iv)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Log.w("CryptoUtils", "decrypt failed", e);
            return new byte[0];
        }
    }
}
