package my.zaldeZo;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.Function;

import app.config.AppConfig2;

/** A test's stand-in server (stubs/stubs/server/*) on loopback; the server setting points at it during the test. */
public class ServerRule<T> extends ExternalResource {
    public final HttpServer http;
    public final T server;

    /** make builds the stand-in on the given server (its shared-server constructor); more may join http. */
    public ServerRule(Function<HttpServer, T> make) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = make.apply(http);
    }

    @Override
    protected void before() throws Exception {
        http.start();
        System.setProperty(AppConfig2.SERVER_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
    }

    @Override
    protected void after() {
        http.stop(0);
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }
}
