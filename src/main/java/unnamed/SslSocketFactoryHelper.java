/*
 * A static factory that ignores its Context and builds a CertSocketFactory subclass, passing no
 * trust managers of its own.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;

/** The socket factory of the update-package downloads: TLS with the platform's certificate authorities. */
public class SslSocketFactoryHelper extends CertSocketFactory {
    private SslSocketFactoryHelper() throws NoSuchAlgorithmException, KeyManagementException {
        // The cast selects the superclass constructor that takes a TrustManager array.
        super((TrustManager[]) null);
    }

    /**
     * Callers must handle every declared checked exception, even though the body itself can raise
     * only two of them.
     */
    public static SslSocketFactoryHelper createSocketFactory(Context context) throws KeyManagementException,
            NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException, IllegalAccessException {
        return new SslSocketFactoryHelper();
    }
}
