package app.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig2;

@RunWith(RobolectricTestRunner.class)
public class UrlMacroSenderTest {
    /** A tracking link is sent with its macros filled and the given user agent, its *.example host at the server setting. */
    @Test
    public void trackingLinkIsSentWithMacrosFilled() throws Exception {
        BlockingQueue<String> got = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t", exchange -> {
            got.add(exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty(AppConfig2.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            String url = "http://track.example/t?os=__OS__&ts=__TS__";
            UrlMacroSender.sendWithAgent(ApplicationProvider.getApplicationContext(), url, "TrackUA/1");
            String request = got.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.matches("os=0&ts=\\d+ TrackUA/1"));
        } finally {
            System.clearProperty(AppConfig2.SERVER_PROPERTY);
            server.stop(0);
        }
        assertEquals("a%2Fb+c", UrlMacroSender.urlEncode("a/b c"));
    }
}
