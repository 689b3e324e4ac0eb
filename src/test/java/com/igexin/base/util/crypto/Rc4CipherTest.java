/*
 * Checks Rc4Cipher: rc4Crypt with a fixed key and plaintext gives the expected bytes, and the same
 * call on the output restores the input. isValidKey and rc4Crypt turn down bad input.
 */
package com.igexin.base.util.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4CipherTest {
    @Test
    public void encryptsTheKnownVectorAndDecryptsItBack() {
        byte[] cipher = Rc4Cipher.rc4Crypt("Plaintext".getBytes(), "Key".getBytes());
        assertArrayEquals(new byte[]{(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3},
                cipher);
        // RC4 XORs the data with a key-derived stream, so applying it twice with the same key
        // gives back the plaintext.
        assertArrayEquals("Plaintext".getBytes(), Rc4Cipher.rc4Crypt(cipher, "Key".getBytes()));
    }

    @Test
    public void refusesEmptyOrOverlongKeysKeysWithMoreThanThree0x0EBytesAndEmptyData() {
        assertFalse(Rc4Cipher.isValidKey(new byte[0]));
        // 257 bytes is one past the 256-byte limit.
        assertFalse(Rc4Cipher.isValidKey(new byte[257]));
        // Three bytes of 14 are allowed; a fourth makes the key invalid.
        assertTrue(Rc4Cipher.isValidKey(new byte[]{14, 14, 14, 1}));
        assertFalse(Rc4Cipher.isValidKey(new byte[]{14, 14, 14, 14}));
        try {
            Rc4Cipher.rc4Crypt(new byte[0], "Key".getBytes());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
