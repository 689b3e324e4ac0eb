/*
 * Downloads a resource asynchronously, decrypts its body with a key given as Base64 text and
 * passes the plaintext to a callback. The static retryCount is shared by every fetch: each failure
 * raises it and starts another attempt, and any response resets it to zero.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.i.log.LogUtil;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class EncryptedFetcher {
    /**
     * Counts consecutive failures across all fetches, not per URL.
     */
    private static int retryCount;

    public interface DecryptCallback {
        void onDecrypted(String text);
    }

    /**
     * Post-increment: returns the count as it was before adding one.
     */
    public static int incrementRetryCount() {
        int i = retryCount;
        retryCount = i + 1;
        return i;
    }

    public static int resetRetryCount() {
        retryCount = 0;
        return 0;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void fetch(final String url, final String key, final DecryptCallback decryptCallback) {
        HttpClientHolder.client.newCall(new Request.Builder().url(url).method(StringDecoder._se_v1("").intern()).tag(StringDecoder._se_v1("").intern()).build()).enqueue(new Call.Callback() {
            @Override
            public final void onFailure(Call call, Exception exc) {
                LogUtil.logWarnMessage(StringDecoder._se_v1("").intern() + call.request().url());
                LogUtil.logWarn(exc);
                // Retries up to three times with a growing delay.
                if (EncryptedFetcher.getRetryCount() < 3) {
                    EncryptedFetcher.incrementRetryCount();
                    try {
                        // The sleep blocks whichever thread delivers this failure callback.
                        Thread.sleep(EncryptedFetcher.getRetryCount() * 5000);
                    } catch (InterruptedException unused) {
                    }
                    EncryptedFetcher.fetch(url, key, decryptCallback);
                }
            }

            @Override
            public final void onResponse(Call call, Response response) {
                EncryptedFetcher.resetRetryCount();
                byte[] body = response.getBody();
                try {
                    // The cipher key and the IV both come from the same decoded key bytes, the IV
                    // being their digest, so one key string fixes both.
                    byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
                    SecretKey wrapperKey = CryptTools.wrapperKey(StringDecoder._se_v1("").intern(), keyBytes);
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptTools.digest(StringDecoder._se_v1("").intern(), keyBytes));
                    byte[] decrypt = CryptTools.decrypt(StringDecoder._se_v1("").intern(), wrapperKey, ivParameterSpec, body);
                    String text = new String(decrypt);
                    LogUtil.logDebug(StringDecoder._se_v1("").intern() + call.request().url() + StringDecoder._se_v1("").intern() + text);
                    if (decryptCallback != null) {
                        decryptCallback.onDecrypted(text);
                    }
                } catch (Throwable th) {
                    LogUtil.logWarn(th);
                }
            }
        });
    }
}
