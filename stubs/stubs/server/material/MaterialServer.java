package stubs.server.material;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the material server (the code's material.example hosts), on loopback, for tests and
 * the start. It serves the folder of materials made for it (materials/ beside this file, on the test class path as /materials):
 * /API/beauty_camera/NAME/android.php answers the list NAME.json, the recommend lists answer
 * recommend_TYPE.json, and /files/... the files the lists name. Anything else is 404. Requests
 * are counted, so a test can tell what the app fetched.
 */
public class MaterialServer {
    private final HttpServer server;
    private volatile int requests;

    public MaterialServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves /API and /files on a server the run shares with other stand-ins. */
    public MaterialServer(HttpServer shared) {
        server = shared;
        server.createContext("/API/", this::handle);
        server.createContext("/files/", this::handle);
    }

    /** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        requests++;
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        String file = null;
        if (path.startsWith("/files/") && !path.contains("..")) {
            file = path.substring(1);
        } else if (path.endsWith("/recommend/android.php") && query != null && query.matches("type=\\d+.*")) {
            file = "recommend_" + query.substring(5).split("&")[0] + ".json";
        } else if (path.startsWith("/API/beauty_camera/") && path.endsWith("/android.php")) {
            String[] parts = path.split("/");
            file = parts[parts.length - 2] + ".json";
        }
        byte[] body = null;
        if (file != null) {
            try (InputStream in = MaterialServer.class.getResourceAsStream("/materials/" + file)) {
                if (in != null) body = in.readAllBytes();
            }
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
