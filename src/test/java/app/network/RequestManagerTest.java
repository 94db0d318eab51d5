package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.api.ApiResult;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    private String base;
    private final Object[] got = new Object[2];
    private boolean done;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // the posted body names the ret_code to answer with
            String code = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = ("{\"code\":200,\"data\":{\"ret_code\":" + code + ",\"ret_msg\":\"m" + code + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void send(String body) throws Exception {
        RequestManager.getInstance().sendRequest(base, "text/plain", body, null, (result, error) -> {
            got[0] = result;
            got[1] = error;
            done = true;
        });
        for (int i = 0; i < 500 && !done; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done);
    }

    /** A ret_code of 0 hands the answer to the callback on the main thread. */
    @Test
    public void successGivesResult() throws Exception {
        send("0");
        assertEquals(200, ((ApiResult) got[0]).code);
        assertNull(got[1]);
    }

    /** Any other ret_code gives an error with the server's code and message. */
    @Test
    public void serverFailureGivesError() throws Exception {
        send("7");
        assertNull(got[0]);
        RequestManager.ErrorInfo2 e = (RequestManager.ErrorInfo2) got[1];
        assertEquals(7, e.code);
        assertEquals("m7", e.message);
    }
}
