/*
 * Plain holder that pairs an HttpURLConnection with an InputStream so both can be passed around
 * together; it neither opens nor closes either one.
 */
package cc.ralnedor.gcw.net;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class ConnectionHolder {

    private HttpURLConnection connection;
    private InputStream stream;

    public HttpURLConnection getConnection() {
        return connection;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }
}
