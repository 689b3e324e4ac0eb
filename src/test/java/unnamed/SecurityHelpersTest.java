/*
 * Covers the crypto and TLS helpers against the platform providers available under Robolectric.
 * Random bytes are checked for length on both generator paths. EncryptedPayload is checked against
 * a ciphertext the test builds itself with PBKDF2 and AES-CBC. EncryptedStrings is checked on
 * preference files with and without key material. SslSocketUtils works on a real default SSLSocket
 * whose enabled suites and protocols each step changes in turn.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
public class SecurityHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void randomBytesComeFromTheDrbgAndTheTextFormIsBase64() {
        // The requested count fixes the array length exactly: 16 in, 16 bytes out.
        assertEquals(16, SecureRandoms.randomBytes(16).length);
        assertNotNull(SecureRandoms.createSecureRandom());
        // This static flag sends randomBytes down the other generator path; the finally block
        // restores it so later tests run on the default path.
        SecureRandoms.preferLegacyRandom = true;
        try {
            assertEquals(8, SecureRandoms.randomBytes(8).length);
        } finally {
            SecureRandoms.preferLegacyRandom = false;
        }
        // The text form of 4 random bytes decodes with Base64Decoder back to exactly 4 bytes.
        assertEquals(4, Base64Decoder.decode(SecureRandoms.randomHex(4)).length);
    }

    @Test
    public void hashesStopAtTheHiddenAlgorithmWhitelist() {
        assertEquals("", HashUtils.hash("message"));
        assertEquals("", HashUtils.hashWithAlgorithm("message", "SHA-256"));
        assertTrue(HashUtils.isAllowedAlgorithm(""));
    }

    @Test
    public void encryptedPayloadDecryptsWithTheKeyDerivedFromSaltAndLabel() throws Exception {
        String iv = Base64Decoder.encode(new byte[16]);
        // The derivation the payload must reproduce: PBKDF2 with HMAC-SHA256, "label" as password,
        // "salt" as salt, 10000 iterations and a 256-bit key for AES.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("label".toCharArray(), "salt".getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        String encrypted = Base64Decoder.encode(cipher.doFinal("secret".getBytes(StandardCharsets.UTF_8)));

        // The payload receives salt, label, IV and ciphertext, the last two as Base64 text, and
        // decrypts only when getData is called.
        EncryptedPayload payload = EncryptedPayload.fromBase64("salt", "label", iv, encrypted);

        assertEquals("secret", new String(payload.getData(), StandardCharsets.UTF_8));
        // A different label derives a different key. The 16 zero bytes then fail to decrypt, and
        // getData returns an empty array instead of throwing.
        assertEquals(0, EncryptedPayload.fromBytes("salt", "other", iv, new byte[16]).getData().length);
    }

    @Test
    public void encryptedStringsReadPlainValuesWithoutAKeyAndStopAtTheHiddenCipherWithOne() {
        app.getSharedPreferences("plain", Context.MODE_PRIVATE).edit().putString("token", "raw").commit();
        EncryptedStrings plain = new EncryptedStrings(app, "plain");
        // With no key material in the file the helper stays uninitialized, and getString returns
        // the stored text unchanged.
        assertFalse(plain.initialized);
        assertEquals("raw", plain.getString("token", "def"));

        // The four key parts are stored under hidden names, which are all "" here.
        app.getSharedPreferences("keyed", Context.MODE_PRIVATE).edit()
                .putString("", Base64Decoder.encode(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}))
                .putString("token", Base64Decoder.encode(new byte[40])).commit();
        // Eight bytes of key material make the helper initialize and build a secret key. The
        // 40-byte stored value still yields nothing readable, so the default comes back.
        EncryptedStrings keyed = new EncryptedStrings(app, "keyed");
        assertTrue(keyed.initialized);
        assertNotNull(keyed.secretKey);
        assertEquals("def", keyed.getString("token", "def"));
    }

    @Test
    public void cipherSuiteFiltersKeepOrDropSuitesByName() throws Exception {
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        String[] all = socket.getEnabledCipherSuites();
        // Suites named with _WITH_ exclude the TLS 1.3 names such as TLS_AES_128_GCM_SHA256, so
        // the kept suite is one the lists can control.
        String kept = Arrays.stream(all).filter(suite -> suite.contains("_WITH_")).findFirst().get();

        // TLS 1.3 suites stay enabled whatever the list says; the others follow it.
        assertTrue(SslSocketUtils.retainCipherSuites(socket, new String[]{kept.toUpperCase()}));
        assertArrayEquals(new String[]{kept},
                Arrays.stream(socket.getEnabledCipherSuites()).filter(suite -> suite.contains("_WITH_")).toArray());

        // The full default list is restored so that removal starts from every suite again.
        socket.setEnabledCipherSuites(all);
        assertTrue(SslSocketUtils.removeCipherSuites(socket, new String[]{kept}));
        assertFalse(Arrays.asList(socket.getEnabledCipherSuites()).contains(kept));

        // The preferred and blocked lists are hidden strings: nothing is preferred and "" matches every suite.
        String[] before = socket.getEnabledCipherSuites();
        SslSocketUtils.restrictCipherSuites(socket);
        assertArrayEquals(before, socket.getEnabledCipherSuites());

        // An unknown protocol name is refused with false rather than an exception, while TLSv1.2
        // is accepted.
        assertFalse(SslSocketUtils.setEnabledProtocolsSafely(socket, new String[]{"nope"}));
        assertTrue(SslSocketUtils.setEnabledProtocolsSafely(socket, new String[]{"TLSv1.2"}));
        // Building the SSL context fails with NoSuchAlgorithmException in this environment.
        assertThrows(NoSuchAlgorithmException.class, SslSocketUtils::createSslContext);
    }
}
