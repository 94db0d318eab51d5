package stubs.server.order;

import com.elnenor.httpprotocol.utils.HttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the order server of pay.OrderRequests (pay.ZaldeZoApiConfig's host), on loopback,
 * for tests and the start. It checks each request's signature (the query that
 * HttpRequestParamsBuilder.buildQueryMap signs) and creates the orders asked for, kept in memory.
 * No payment channel reaches it, so every order stays unpaid. Answers are
 * {code, msg, data: {code, msg, data}}. Only order/createOrder, the call made before paying.
 */
public class OrderServer {
    public static final int BAD_SIGN = 400, NEED_LOGIN = 205, NO_GOODS = 1;

    private final HttpServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();

    public OrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves /order on a server the run shares with other stand-ins. */
    public OrderServer(HttpServer shared) {
        server = shared;
        server.createContext("/order/", this::handle);
    }

    /** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The order of that code as the server keeps it (its order_info), or null. */
    public synchronized JSONObject order(String code) {
        return orders.get(code);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 404;
        String body = "";
        if (ex.getRequestURI().getPath().endsWith("/order/createOrder")) {
            status = 200;
            try {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String sign = query.remove("sign");
                if (sign == null || !sign.equals(HttpUtils.signParams(query))) {
                    body = new JSONObject().put("code", BAD_SIGN).put("msg", "bad sign").toString();
                } else {
                    body = new JSONObject().put("code", 200).put("msg", "success").put("data", createOrder(query)).toString();
                }
            } catch (JSONException e) {
                status = 500;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject createOrder(Map<String, String> q) throws JSONException {
        if (isEmpty(q.get("user_id")) || isEmpty(q.get("access_token"))) {
            return new JSONObject().put("code", NEED_LOGIN).put("msg", "login needed");
        }
        String goods = q.get("goods_id");
        if (isEmpty(goods) || !goods.matches("\\d+")) {
            return new JSONObject().put("code", NO_GOODS).put("msg", "no such goods");
        }
        String id = String.valueOf(ids.incrementAndGet());
        JSONObject comeFrom = new JSONObject(q.containsKey("come_from") ? q.get("come_from") : "{}");
        JSONObject info = new JSONObject()
                .put("order_id", id)
                .put("order_code", System.currentTimeMillis() + id)
                .put("user_id", q.get("user_id"))
                .put("goods_id", goods)
                .put("pay_way", q.get("pay_way"))
                .put("article_id", q.get("article_id"))
                .put("pay_status", "0")
                .put("app_project_name", comeFrom.optString("project_name"))
                .put("app_version", comeFrom.optString("app_version"))
                .put("os_type", "android");
        orders.put(info.getString("order_code"), info);
        return new JSONObject().put("code", 0).put("msg", "success")
                .put("data", new JSONObject().put("goods_id", goods).put("order_info", info));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new TreeMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
