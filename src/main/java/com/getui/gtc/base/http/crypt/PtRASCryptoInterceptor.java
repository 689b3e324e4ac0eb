package com.getui.gtc.base.http.crypt;

/** The crypt interceptor of the client-id requests; it encrypts as {@link GtRASCryptoInterceptor} does. */
public class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {
    public PtRASCryptoInterceptor(String publicKey, String keyId) {
        super(publicKey, keyId);
    }
}
