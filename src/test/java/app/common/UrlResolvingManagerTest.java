package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import app.util3.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class UrlResolvingManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the query and the body back.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body).getBytes();
            int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** GET carries the parameters in the query, POST sends the data as the body. */
    @Test
    public void getAndPostReachTheServer() {
        UrlResolvingManager manager = new UrlResolvingManager(ApplicationProvider.getApplicationContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "7 8");
        HttpClient.HttpResponse2 get = manager.doGet(base + "/res", params);
        assertEquals(200, get.statusCode);
        assertEquals("GET id=7+8 ", get.data);

        HttpClient.HttpResponse2 post = manager.doPost(base + "/res", null, "{\"a\":1}", 0, null);
        assertEquals("POST null {\"a\":1}", post.data);
    }

    /** A server error keeps its status; a server that can't be reached gives no response. */
    @Test
    public void errorsAndUnreachableServers() {
        UrlResolvingManager manager = new UrlResolvingManager(ApplicationProvider.getApplicationContext());
        assertEquals(404, manager.doGet(base + "/missing", null).statusCode);
        server.stop(0);
        assertNull(manager.doGet(base + "/res", null));
    }
}
