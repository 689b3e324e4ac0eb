/*
 * Turns three password parts and a salt into a 128-bit AES key, using PBKDF2 with HMAC-SHA1 over
 * 10000 iterations.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Derives an AES key from stored parts: the first three, XORed, are the password; the fourth is the salt. */
public final class SecretKeys {
    private static final int ITERATIONS = 10000;

    private SecretKeys() {
    }

    public static SecretKey derive(byte[] part1, byte[] part2, byte[] part3, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The password is as long as the shortest of the three parts, and extra bytes are ignored,
        // e.g. lengths 8, 10 and 12 give 8 chars.
        int length = Math.min(part1.length, Math.min(part2.length, part3.length));
        char[] password = new char[length];
        for (int i = 0; i < length; i++) {
            // Masking with 0xff keeps each char in 0–255 instead of letting a negative byte
            // sign-extend to a large char value.
            password[i] = (char) ((part1[i] ^ part2[i] ^ part3[i]) & 0xff);
        }
        // The 128 is in bits, so getEncoded yields 16 key bytes.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password, salt, ITERATIONS, 128)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
