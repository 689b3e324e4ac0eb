/*
 * Holds the bytes that CryptoUtils.decrypt produces from a salt, label, iv and input. The
 * factories create an instance and run init on raw bytes or on Base64 text. init picks the last
 * decrypt argument by platform version and logs before decrypting. getData hands out a copy, so
 * callers cannot change the stored array.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

public class EncryptedPayload {

    public static final String TAG = "";

    public static EncryptedPayload fromBytes(String salt, String label, String iv, byte[] bytes) {
        EncryptedPayload payload = new EncryptedPayload();
        payload.init(salt, label, iv, bytes);
        return payload;
    }

    public static EncryptedPayload fromBase64(String salt, String label, String iv, String b64) {
        EncryptedPayload payload = new EncryptedPayload();
        payload.initFromBase64(salt, label, iv, b64);
        return payload;
    }

    public byte[] data = null;

    /**
     * init must run first: data starts null, so calling this earlier throws NullPointerException.
     */
    public byte[] getData() {
        return data.clone();
    }

    public final void initFromBase64(String salt, String label, String iv, String b64) {
        byte[] content = Base64Decoder.decode(b64);
        init(salt, label, iv, content);
    }

    @SuppressLint("NewApi")
    public final void init(String salt, String label, String iv, byte[] bytes) {
        // Devices below API 26 pass false as the last decrypt argument, and all others pass true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AndroidLogger.d(TAG, StringDecoder._se_v1("").intern());
            this.data = CryptoUtils.decrypt(salt, label, iv, bytes, false);
        } else {
            AndroidLogger.d(TAG, StringDecoder._se_v1("").intern());
            this.data = CryptoUtils.decrypt(salt, label, iv, bytes, true);
        }
    }

}
