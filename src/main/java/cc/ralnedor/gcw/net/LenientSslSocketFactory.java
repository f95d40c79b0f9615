/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext. That context accepts a
 * server chain only when the leaf certificate is inside its validity period and the platform's
 * default trust store also accepts the chain. Sockets that wrap an existing connection also pass
 * the base class's hostname verifier before they are returned. The truststore argument goes only
 * to the superclass constructor, and the trust manager built here does not read it.
 */
package cc.ralnedor.gcw.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class LenientSslSocketFactory extends SSLSocketFactory {
    /**
     * Initialized in the constructor; both createSocket overrides take their sockets from it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public LenientSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // server chains are verified against the system trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        // Takes the first manager that the default-algorithm factory returns, cast to
        // X509TrustManager.
        final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        X509TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Any failure, including an expired leaf or an empty chain where index 0 is out of
                // range, becomes the same CertificateException, and the original cause is dropped.
                try {
                    chain[0].checkValidity();
                    systemTrustManager.checkServerTrusted(chain, authType);
                } catch (final Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return systemTrustManager.getAcceptedIssuers();
            }
        };

        // No key managers are passed, so no client certificate is offered.
        sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws when the host name doesn't match, so a mismatched socket is never
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, and no host name check happens on this path.
        return sslContext.getSocketFactory().createSocket();
    }
}
