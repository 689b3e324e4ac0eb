package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts a request body with a fresh AES key, sent along under the server's RSA public key, and decrypts the response
 * with the same key. Request body: key id (UTF), length of the wrapped key (int), the wrapped key (AES key + IV), then the
 * AES cipher text. A key that can't be parsed or used fails the request with an IOException.
 */
public class GtRASCryptoInterceptor implements Interceptor {
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String AES = "AES/CBC/PKCS5Padding";

    private final String publicKey;
    private final String keyId;

    public GtRASCryptoInterceptor(String publicKey, String keyId) {
        this.publicKey = publicKey;
        this.keyId = keyId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        SecretKey key;
        IvParameterSpec iv;
        byte[] body;
        try {
            key = CryptTools.generateKey(AES, 128);
            byte[] ivBytes = new byte[16];
            new SecureRandom().nextBytes(ivBytes);
            iv = new IvParameterSpec(ivBytes);
            PublicKey serverKey = CryptTools.parsePublicKey("RSA", publicKey);
            byte[] keyAndIv = new byte[32];
            System.arraycopy(key.getEncoded(), 0, keyAndIv, 0, 16);
            System.arraycopy(ivBytes, 0, keyAndIv, 16, 16);
            byte[] wrapped = CryptTools.encrypt(RSA, serverKey, keyAndIv);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(keyId == null ? "" : keyId);
            out.writeInt(wrapped.length);
            out.write(wrapped);
            if (request.body() != null) {
                out.write(CryptTools.encrypt(AES, key, iv, request.body().bytes));
            }
            out.flush();
            body = bytes.toByteArray();
        } catch (Exception e) {
            throw new IOException("request encryption failed", e);
        }
        RequestBody encrypted = new RequestBody(request.body() == null ? null : request.body().contentType, body);
        Response response = chain.proceed(request.withBody(encrypted));
        byte[] answer = response.getBody();
        if (answer == null || answer.length == 0) {
            return response;
        }
        try {
            return response.withBody(CryptTools.decrypt(AES, key, iv, answer));
        } catch (Exception e) {
            throw new IOException("response decryption failed", e);
        }
    }
}
