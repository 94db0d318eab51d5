package com.elnenor.httpprotocol.okhttp.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.httpprotocol.okhttp.HttpHeader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheInterceptorTest {
    private static final String REQ = Base64.encodeToString("{\"ctime\":1700000000,\"a\":1}".getBytes(), Base64.NO_WRAP);
    private Request sent;

    /** Sends the request through the interceptor; the next link records what would go out. */
    private void send(Request.Builder b) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestCacheInterceptor(ApplicationProvider.getApplicationContext()))
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
                }).build();
        client.newCall(b.build()).execute().close();
    }

    private static long ctime(HttpUrl url) throws Exception {
        return new JSONObject(new String(Base64.decode(url.queryParameter("req"), Base64.NO_WRAP))).getLong("ctime");
    }

    /**
     * Online, a duration up to the boundary asks the real address from the network and backs up the
     * ctime-pinned one; a longer one asks the pinned address and backs up the real one.
     */
    @Test
    public void durationPicksAddressAndBackup() throws Exception {
        String url = "http://api.example/?r=a/b&req=" + REQ;
        send(new Request.Builder().url(url).header(HttpHeader.X_CACHE_DURATION, "5"));
        assertEquals(1700000000L, ctime(sent.url()));
        assertTrue(sent.cacheControl().noCache());
        assertEquals(1L, ctime(HttpUrl.get(sent.header(HttpHeader.X_URL_BACKUP))));

        send(new Request.Builder().url(url).header(HttpHeader.X_CACHE_DURATION, "6"));
        assertEquals(1L, ctime(sent.url()));
        assertEquals(1700000000L, ctime(HttpUrl.get(sent.header(HttpHeader.X_URL_BACKUP))));
    }

    /** Without a duration the custom headers never reach the server, and network-first forces it. */
    @Test
    public void plainRequestDropsCustomHeaders() throws Exception {
        send(new Request.Builder().url("http://api.example/x")
                .header(HttpHeader.X_CUSTOM_CACHE_MAX_AGE, "60").header(HttpHeader.X_NETWORK_FIRST, "1"));
        assertNull(sent.header(HttpHeader.X_CUSTOM_CACHE_MAX_AGE));
        assertTrue(sent.cacheControl().noCache());
    }
}
