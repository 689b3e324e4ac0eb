/*
 * Keeps one symmetric key per process for encrypting payloads, along with a copy of that key
 * wrapped by a server public key. init must run before getInstance. The constructor restores the
 * key, its wrapped form and a token from one preferences file. If the key is missing, it loads a
 * public key from a second preferences file, fetching it over HTTP first when none is stored, then
 * generates and wraps a new key. encrypt uses the raw key, while the getters hand out the Base64
 * wrapped key and the saved token.
 */
package com.meizu.cloud.pushsdk.net.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class KeyManager {
    private static final Object LOCK = new Object();
    private static KeyManager instance = null;
    /**
     * Raw symmetric key bytes; null until loaded or generated, and init treats null as a failed
     * setup that must be retried.
     */
    private byte[] aesKey;
    /**
     * No-wrap Base64 text of aesKey held as bytes, which is the form written to keyPrefs.
     */
    private byte[] encodedAesKey;
    /**
     * Base64 form of encryptedAesKey, returned as is by getEncodedEncryptedAesKey.
     */
    private byte[] encodedEncryptedAesKey;
    /**
     * Holds the token and both forms of the key; it is cleared whenever a fresh key must be made
     * without a stored public key.
     */
    private final SharedPreferences keyPrefs;
    private byte[] token;
    private long timestamp = 0L;
    /**
     * Holds only the Base64 public key text that fetchPublicKey writes.
     */
    private final SharedPreferences publicKeyPrefs;
    /**
     * Set only while the constructor wraps a key; encrypt never reads it.
     */
    private PublicKey publicKey;
    private byte[] encryptedAesKey;

    private KeyManager(Context context) {
        keyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        publicKeyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        Integer.parseInt(keyPrefs.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        keyPrefs.getLong(StringDecoder._se_v1("").intern(), 0L);
        // This must run first so the checks below see the restored values.
        loadCachedKeys();
        // Generate a new AES key, or re-encrypt the cached one, when the stored values are missing
        if (aesKey == null || aesKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                generateKeys();
            } else {
                // Clearing also drops any stored token and wrapped key, so nothing tied to an
                // older key survives beside the new one.
                keyPrefs.edit().clear().apply();
                try {
                    // An IOException here, such as one from an HTTP error status, leaves aesKey
                    // null, so the next init call builds a new instance and retries.
                    fetchPublicKey();
                    // The fetch stores the key with apply, which updates the in-memory preferences
                    // at once, so this read already sees it.
                    publicKey = loadPublicKey(context);
                    if (publicKey != null) {
                        generateKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (encryptedAesKey == null || encryptedAesKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                encryptAesKeyWithRsa();
            }
        }
    }

    /**
     * Fails fast if init has never run; after a failed setup it still returns the keyless
     * instance, whose encrypt returns null.
     */
    public static KeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Copies the stream one byte at a time and decodes it with the platform default charset; it
     * returns null on a read error, which the caller treats like an empty body.
     */
    private String readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                int read = inputStream.read();
                if (read != -1) {
                    byteArrayOutputStream.write(read);
                } else {
                    return byteArrayOutputStream.toString();
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException ee) {
            }
        }
    }

    public static void init(Context context) {
        // an instance left without keys (its public key fetch failed) is made again on the next init
        if (instance == null || instance.aesKey == null) {
            // The check is repeated inside the lock so that two threads racing past the first
            // check build only one instance.
            synchronized (LOCK) {
                if (instance == null || instance.aesKey == null) {
                    instance = new KeyManager(context);
                }
            }
        }
    }

    /**
     * Decodes the stored no-wrap Base64 text as an X.509 encoded public key; returns null when
     * nothing is stored or when the algorithm or key bytes are rejected. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder._se_v1("").intern());
        String publicKeyStr = publicKeyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(publicKeyStr)) {
            try {
                byte[] publicKeyBase64Bytes = Base64.decode(publicKeyStr, Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBase64Bytes);
                return keyFactory.generatePublic(x509KeySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String message) {
        DebugLogger.d(StringDecoder._se_v1("").intern(), message);
    }

    private void logError(String message) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), message);
    }

    /**
     * Sends one request to a fixed URL and stores the key from the JSON reply only when its status
     * field equals 200; any other status, parse failure or missing field is logged and leaves the
     * stored key unchanged. A malformed URL returns quietly.
     */
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            url = new URL(StringDecoder._se_v1("").intern());
        } catch (MalformedURLException e) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        try {
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
        } catch (ProtocolException e2) {
            e2.printStackTrace();
        }
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        InputStream inputStream = null;
        try {
            // Reading the code sends the request; getInputStream then throws an IOException for an
            // HTTP error status, which propagates to the constructor.
            int response = connection.getResponseCode();
            logDebug(StringDecoder._se_v1("").intern() + response);
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                String responseStr = readStream(inputStream);
                logDebug(StringDecoder._se_v1("").intern() + responseStr);
                if (!TextUtils.isEmpty(responseStr)) {
                    try {
                        JSONObject object = new JSONObject(responseStr);
                        if (object.getInt(StringDecoder._se_v1("").intern()) == 200) {
                            String publicKey = object.getString(StringDecoder._se_v1("").intern());
                            SharedPreferences.Editor editor = publicKeyPrefs.edit();
                            editor.putString(StringDecoder._se_v1("").intern(), publicKey);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            // Runs even on failure, after the stream has been closed.
            connection.disconnect();
        }
    }

    /**
     * Each value is taken only if non-empty, so fields for absent entries stay null instead of
     * holding empty arrays.
     */
    private void loadCachedKeys() {
        logDebug(StringDecoder._se_v1("").intern());
        String token = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + token);
        if (!TextUtils.isEmpty(token)) {
            this.token = token.getBytes();
        }
        String encodedEncryptedAesKey = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + encodedEncryptedAesKey);
        if (!TextUtils.isEmpty(encodedEncryptedAesKey)) {
            this.encodedEncryptedAesKey = encodedEncryptedAesKey.getBytes();
            // The stored text is Base64, so it is decoded back to the raw wrapped key bytes.
            this.encryptedAesKey = Base64.decode(this.encodedEncryptedAesKey, Base64.NO_WRAP);
        }
        String encodedAesKey = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(encodedAesKey)) {
            this.encodedAesKey = encodedAesKey.getBytes();
            // Uses the same decoding as the wrapped key, turning the 24 stored characters back
            // into 16 raw bytes for a generated key.
            this.aesKey = Base64.decode(this.encodedAesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Order matters: wrapping reads aesKey, which generateAesKey has just set.
     */
    private void generateKeys() {
        generateAesKey();
        encryptAesKeyWithRsa();
    }

    private void generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
            // A 128-bit key gives 16 raw bytes, which is 24 characters in no-wrap Base64.
            keyGen.init(128);
            SecretKey secretKey = keyGen.generateKey();
            aesKey = secretKey.getEncoded();
            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encodedAesKey));
            editor.apply();
        } catch (Exception e) {
            // On a failure before the key is made, aesKey keeps its previous value and nothing is
            // stored.
            e.printStackTrace();
        }
    }

    /**
     * Wraps aesKey with publicKey, which must be set beforehand, and stores the Base64 result; on
     * any of the caught crypto exceptions the previous wrapped values stay in place.
     */
    private void encryptAesKeyWithRsa() {
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedAesKey = cipher.doFinal(aesKey);
            encodedEncryptedAesKey = Base64.encode(encryptedAesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern() + new String(encodedEncryptedAesKey));
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encodedEncryptedAesKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * token must be non-null; it is kept as its default-charset bytes and stored as the same
     * string, so getToken returns those bytes.
     */
    public void saveToken(String token) {
        this.token = token.getBytes();
        SharedPreferences.Editor editor = keyPrefs.edit();
        editor.putString(StringDecoder._se_v1("").intern(), new String(this.token));
        editor.apply();
    }

    /**
     * Returns null instead of throwing when there is no key, when the input is null or empty, or
     * when any caught crypto step fails, so callers must check for null.
     */
    public byte[] encrypt(byte[] plain) {
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        } else if (plain == null || plain.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        } else {
            logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(plain, Base64.NO_WRAP)));
            logDebug(StringDecoder._se_v1("").intern());
            try {
                Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                SecretKeySpec keySpec = new SecretKeySpec(aesKey, StringDecoder._se_v1("").intern());
                // The key bytes double as the IV
                IvParameterSpec ivParameterSpec = new IvParameterSpec(aesKey);
                // IvParameterSpec takes the whole array, so the IV length follows the key length:
                // 16 bytes for a generated key.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                byte[] encryptedBytes = cipher.doFinal(plain);
                logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(encryptedBytes, Base64.NO_WRAP)));
                logDebug(StringDecoder._se_v1("").intern());
                return encryptedBytes;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (BadPaddingException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns the internal array itself, not a copy; it is null when no wrapped key was loaded or
     * made.
     */
    public byte[] getEncodedEncryptedAesKey() {
        return encodedEncryptedAesKey;
    }

    /**
     * Returns the internal array; it is null until a token is loaded or saved.
     */
    public byte[] getToken() {
        return token;
    }
}
