/*
 * Builds a TLS SSLContext from the given trust managers, keeps that context's socket factory, and
 * forwards every SSLSocketFactory method to it unchanged. The public constructor wraps one
 * KeyStoreLoader, so only chains that its key store accepts are trusted. create passes a null
 * array instead, and SSLContext.init then falls back to the platform's default trust managers. No
 * key managers are set, so no client certificate is offered.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** A TLS socket factory whose trust comes from a key store, or from the platform when none is given. */
public class CertSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public CertSocketFactory(KeyStoreLoader trust) throws NoSuchAlgorithmException, KeyManagementException {
        this(new TrustManager[] {trust});
    }

    protected CertSocketFactory(TrustManager[] trust) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom let SSLContext use its defaults: no client
        // keys and the platform's random source.
        sslContext.init(null, trust, null);
        this.delegate = sslContext.getSocketFactory();
    }

    /** A factory that trusts the platform's certificate authorities. */
    public static SSLSocketFactory create(Context context) throws NoSuchAlgorithmException, KeyManagementException {
        return new CertSocketFactory((TrustManager[]) null);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes that socket.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
