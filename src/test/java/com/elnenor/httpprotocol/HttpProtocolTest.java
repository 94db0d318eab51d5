package com.elnenor.httpprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.httpprotocol.exception.ResponseDataParseException;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.httpprotocol.retrofit.HttpServiceManager;
import com.elnenor.httpprotocol.retrofit.converter.HttpBodyConverterFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class HttpProtocolTest {
    interface Api {
        @GET("cached")
        Call<HttpResponseData<Map<String, Object>>> cached(@Query("req") String req, @Header("X-Cache-Duration") String duration,
                                                          @Header("X-Custom-Cache-Max-Age") String maxAge);

        @GET("{answer}")
        Call<HttpResponseData<Map<String, Object>>> answer(@Path("answer") String answer);
    }

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private Api api;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            if (path.equals("/cached")) {
                body = "{\"code\":200,\"data\":{\"code\":0,\"msg\":\"ok\",\"data\":{\"hit\":" + hits.incrementAndGet() + "}}}";
            } else if (path.equals("/down")) {
                body = "{\"code\":500,\"msg\":\"down\"}";
            } else if (path.equals("/refused")) {
                body = "{\"code\":200,\"data\":{\"code\":7,\"notice\":\"no rights\",\"data\":{\"hit\":1}}}";
            } else {
                body = "{\"code\":200}";
            }
            byte[] b = body.getBytes();
            exchange.sendResponseHeaders(200, b.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(b);
            }
        });
        server.start();
        api = HttpServiceManager.create(Api.class, "http://127.0.0.1:" + server.getAddress().getPort() + "/", HttpBodyConverterFactory.create());
    }

    @After
    public void tearDown() {
        server.stop(0);
        HttpServiceManager.clear();
    }

    private static String req(long ctime, int id) {
        return Base64.encodeToString(("{\"ctime\":" + ctime + ",\"id\":" + id + "}").getBytes(), Base64.NO_WRAP);
    }

    /**
     * A GET cached for longer than the boundary is stored under its request with ctime pinned, so
     * a later call with another ctime is answered from the cache; one at the boundary asks the
     * network and refreshes that copy; offline the copy answers, and a call never stored fails.
     */
    @Test
    public void cacheRules() throws Exception {
        Response<HttpResponseData<Map<String, Object>>> first = api.cached(req(100, 1), "60", "60").execute();
        assertEquals(1.0, first.body().getData().get("hit"));
        Response<HttpResponseData<Map<String, Object>>> again = api.cached(req(200, 1), "60", "60").execute();
        assertEquals(1.0, again.body().getData().get("hit"));
        assertEquals(1, hits.get());

        // At the boundary or below the network is asked each time.
        api.cached(req(300, 1), "5", "5").execute();
        assertEquals(2, hits.get());

        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(2.0, api.cached(req(400, 1), "60", "60").execute().body().getData().get("hit"));
        assertEquals(504, api.cached(req(500, 2), "60", "60").execute().code());
        assertEquals(2, hits.get());
    }

    /**
     * The outer code and msg replace a failed answer's; a refused inner code drops the data and
     * shows the notice; an answer without data can't be parsed.
     */
    @Test
    public void envelopeRules() throws Exception {
        HttpResponseData<Map<String, Object>> down = api.answer("down").execute().body();
        assertEquals(500, down.getCode());
        assertEquals("down", down.getMsg());

        HttpResponseData<Map<String, Object>> refused = api.answer("refused").execute().body();
        assertEquals(7, refused.getCode());
        assertNull(refused.getData());
        assertEquals("no rights", refused.getMsg());

        try {
            api.answer("empty").execute();
            fail();
        } catch (ResponseDataParseException e) {
            assertTrue(e.getMessage().contains("'data'"));
        }
    }
}
