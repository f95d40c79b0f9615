/*
 * Creates a new DefaultHttpClient on each call, with HTTP/1.1, UTF-8 content charset and fixed
 * timeouts. Plain http uses port 80; https on port 443 uses LenientSslSocketFactory over an empty
 * key store of the default type, or the library's default SSL socket factory if that setup throws.
 * A ThreadSafeClientConnManager lets the one client serve several threads, and a non-empty proxy
 * host becomes the default route proxy.
 */
package cc.ralnedor.gcw.net;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds the HttpClient of one request: http and https (LenientSslSocketFactory), and the
 * carrier/Wi-Fi proxy when there is one.
 */
public class HttpClientFactory {

    /**
     * Milliseconds: 20 s to open a connection, and 30 s of silence on a socket read.
     */
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int SO_TIMEOUT = 30 * 1000;

    public static HttpClient create(String proxyHost, int proxyPort) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and null password creates an empty store rather than
            // reading one.
            trustStore.load(null, null);
            SSLSocketFactory sslFactory = new LenientSslSocketFactory(trustStore);
            registry.register(new Scheme("https", sslFactory, 443));
        } catch (Exception e) {
            // Any failure building the store or factory is printed, and https is still registered
            // with the stock factory, so https URLs keep a scheme.
            e.printStackTrace();
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        }

        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        DefaultHttpClient client = new DefaultHttpClient(manager, params);
        // A null or empty host means a direct connection, and proxyPort is then ignored.
        if (proxyHost != null && proxyHost.length() > 0) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
        }
        return client;
    }
}
