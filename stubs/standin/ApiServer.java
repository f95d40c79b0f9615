package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1.
 * A POST to a path (e.g. uc/login.json) is answered with JSON in the app's reply frame, taken from
 * what a test put for that path or else from the data file of that path under the data folder
 * (stubs/standin/data). "${base}" in a data file becomes this server's address, so that image and
 * video URLs point here; GET /files/NAME serves the file NAME of the data folder's files/. The
 * bodies received are kept per path so that a test can read what the app sent.
 */
public class ApiServer {

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
    private final List<String> paths = new java.util.concurrent.CopyOnWriteArrayList<String>();

    public ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the data folder that ships in stubs/ (or the folder in -Dstandin.data). */
    public static ApiServer start() throws IOException {
        return new ApiServer(new File(System.getProperty("standin.data", "stubs/standin/data")));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers path with this JSON from now on. */
    public void put(String path, String json) {
        answers.put(path, frame(json));
        statuses.remove(path);
    }

    /** Answers path with these bytes as they are (e.g. a broken frame). */
    public void putRaw(String path, byte[] body) {
        answers.put(path, body);
        statuses.remove(path);
    }

    /** Answers path with this HTTP status and no body. */
    public void putStatus(String path, int status) {
        statuses.put(path, status);
    }

    /** The form bodies posted to path, oldest first. */
    public List<String> received(String path) {
        List<String> bodies = received.get(path);
        return bodies == null ? new ArrayList<String>() : new ArrayList<String>(bodies);
    }

    /** The paths posted to, in the order they came. */
    public List<String> receivedPaths() {
        return new ArrayList<String>(paths);
    }

    public void stop() {
        server.stop(0);
    }

    /** The reply frame: 8 bytes of header, the flag 0, then the raw body's flag 0, length and UTF-8 JSON. */
    public static byte[] frame(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[8], 0, 8);
        writeIntLe(out, 0);
        writeIntLe(out, 0);
        writeIntLe(out, body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static void writeIntLe(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] requestBody = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] reply;
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
            File file = new File(dataDir, path);
            reply = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } else {
            paths.add(path);
            received.computeIfAbsent(path, k -> new ArrayList<String>())
                    .add(new String(requestBody, StandardCharsets.UTF_8));
            reply = answers.get(path);
            if (reply == null) {
                File file = new File(dataDir, path);
                if (file.isFile()) {
                    String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    reply = frame(json.replace("${base}", baseUrl()));
                }
            }
        }
        if (statuses.containsKey(path)) {
            status = statuses.get(path);
            reply = null;
        } else if (reply == null) {
            status = 404;
        }
        exchange.sendResponseHeaders(status, reply == null ? -1 : reply.length);
        if (reply != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
