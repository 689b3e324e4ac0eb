/*
 * Verifies a SHA256withRSA signature of data with the given public key and returns false on a
 * mismatch; errors from the platform, such as an unusable key, pass to the caller.
 */
package com.vivo.push.util;

import java.security.PublicKey;
import java.security.Signature;

/** Checks an RSA signature over data. */
public final class SignatureUtils {
    private SignatureUtils() {
    }

    public static boolean verify(byte[] data, PublicKey publicKey, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey);
        verifier.update(data);
        return verifier.verify(signature);
    }
}
