package stubs.server.member;

import com.elnenor.httpprotocol.utils.HttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the member (sign-in) server, on loopback, for tests and the start: no real sign-in,
 * no SMS is sent and it keeps no canned users. Accounts exist only after a run registers them. SMS
 * codes are the ones the run gives with {@link #giveSmsCode} (else a random one is printed).
 * It checks each request's signature, decrypts the phone fields and answers in the member
 * protocol's envelope {"code","msg","data"}. WeChat/Sina/Google sign-ins are accepted as given.
 */
public class MemberServer {

    /** The codes the app's pages tell apart (55001 phone, 55003 not found, 55005 password, 55033 taken). */
    public static final int OK = 200, BAD_PARAMS = 10001, BAD_PHONE = 55001, NOT_FOUND = 55003, BAD_LOGIN = 55005,
            BAD_CODE = 55020, PHONE_TAKEN = 55033, BAD_TOKEN = 10005, BAD_REFRESH = 10006;

    private static class User {
        final String id;
        int zone;
        String phone, pwdMd5, nickname, icon, sex, partnerOpenId;
        String token, refreshToken;
        long expireTime;

        User(String id) {
            this.id = id;
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(100001);
    private volatile long tokenTtlSeconds = 7 * 24 * 3600;

    public MemberServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves /services and /avatar on a server the run shares with other stand-ins. */
    public MemberServer(HttpServer shared) {
        server = shared;
        server.createContext("/services/", this::handle);
        server.createContext("/avatar/", this::handle);
    }

    /** The address to give the server setting (AppConfig2.SERVER_PROPERTY). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String host() {
        return baseUrl() + "/services";
    }

    public void giveSmsCode(String zone, String phone, String code) {
        smsCodes.put(zone + "-" + phone, code);
    }

    public void setTokenTtlSeconds(long seconds) {
        tokenTtlSeconds = seconds;
    }

    public boolean hasUser(String zone, String phone) {
        return findByPhone(Integer.parseInt(zone), phone) != null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject answer;
        try {
            if (path.startsWith("/avatar/")) {
                byte[] img = avatars.get(name);
                exchange.sendResponseHeaders(img == null ? 404 : 200, img == null ? -1 : img.length);
                if (img != null) exchange.getResponseBody().write(img);
                exchange.close();
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> top = new HashMap<>();
            byte[] file = null;
            if (type != null && type.startsWith("multipart/")) {
                file = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), top);
            } else {
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    top.put(key, json.get(key));
                }
            }
            Object sign = top.remove("sign");
            if (sign == null || !sign.equals(HttpUtils.signParams(top)) || !(top.get("param") instanceof JSONObject)) {
                answer = fail(BAD_PARAMS, "bad signature");
            } else {
                synchronized (this) {
                    answer = answer(name, (JSONObject) top.get("param"), file);
                }
            }
        } catch (Exception e) {
            answer = fail(BAD_PARAMS, "bad request: " + e.getMessage());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String name, JSONObject p, byte[] file) throws Exception {
        String phone = p.has("phone") ? HttpUtils.aesDecrypt(p.getString("phone")) : null;
        int zone = p.optInt("zoneNum", 86);
        if (p.has("phone") && (phone == null || !phone.matches("\\d{5,15}"))) return fail(BAD_PHONE, "invalid phone number");
        User user;
        switch (name) {
            case "sendSmsVerifyCode":
            case "sendSmsVerifyCodeForBindPhone": {
                String type = p.getString("type");
                boolean exists = findByPhone(zone, phone) != null;
                if ("register".equals(type) && exists) return fail(PHONE_TAKEN, "phone already registered");
                if ("find".equals(type) && !exists) return fail(NOT_FOUND, "phone not registered");
                String key = zone + "-" + phone;
                if (!smsCodes.containsKey(key)) {
                    smsCodes.put(key, String.format("%06d", (int) (Math.random() * 1000000)));
                    System.out.println("MemberServer: SMS code for +" + key + ": " + smsCodes.get(key));
                }
                return ok(new JSONObject().put("errorCode", 0));
            }
            case "checkSmsVerifyCode":
                return ok(new JSONObject().put("checkResult", codeMatches(zone, phone, p.optString("verifyCode"))));
            case "checkMobileExists": {
                user = findByPhone(p.has("zoneNum") ? zone : 86, HttpUtils.aesDecrypt(p.getString("username")));
                return new JSONObject().put("code", OK).put("data", user != null)
                        .put("haspsw", user != null && user.pwdMd5 != null);
            }
            case "registerByPhone": {
                if (!codeMatches(zone, phone, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verification code");
                user = findByPhone(zone, phone);
                boolean created = user == null;
                if (created) {
                    user = newUser();
                    user.zone = zone;
                    user.phone = phone;
                }
                if (p.has("pwd")) user.pwdMd5 = p.getString("pwd");
                smsCodes.remove(zone + "-" + phone);
                issueToken(user);
                return ok(new JSONObject().put("userId", user.id).put("status", created ? "register" : "login")
                        .put("accessInfo", access(user)));
            }
            case "loginByPhone":
                user = findByPhone(zone, phone);
                if (user == null || user.pwdMd5 == null || !user.pwdMd5.equals(p.optString("password"))) {
                    return fail(BAD_LOGIN, "wrong phone number or password");
                }
                issueToken(user);
                return ok(access(user));
            case "forgetPassword":
                user = findByPhone(zone, phone);
                if (user == null) return fail(NOT_FOUND, "phone not registered");
                if (!codeMatches(zone, phone, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verification code");
                smsCodes.remove(zone + "-" + phone);
                user.pwdMd5 = p.getString("password");
                issueToken(user);
                return ok(access(user));
            case "refreshToken":
                user = users.get(p.optString("userId"));
                if (user == null || user.refreshToken == null || !user.refreshToken.equals(p.optString("refreshToken"))) {
                    return fail(BAD_REFRESH, "refresh token invalid");
                }
                issueToken(user);
                return ok(access(user));
            case "pocoLogin":
                user = "mobile".equals(p.optString("type")) ? findByPhone(zone, phone) : null;
                if (user == null) return fail(NOT_FOUND, "account not found");
                if (user.pwdMd5 == null || !user.pwdMd5.equals(HttpUtils.md5(HttpUtils.aesDecrypt(p.optString("password"))))) {
                    return fail(BAD_LOGIN, "wrong password");
                }
                issueToken(user);
                return ok(access(user).put("zoneNum", user.zone).put("nickName", user.nickname));
            case "partnerDoLogin": {
                String openId = p.getString("partner") + ":" + p.getString("openid");
                user = null;
                for (User u : users.values()) if (openId.equals(u.partnerOpenId)) user = u;
                boolean first = user == null;
                if (first) {
                    user = newUser();
                    user.partnerOpenId = openId;
                    user.nickname = p.optString("disPlayName", null);
                }
                issueToken(user);
                return ok(new JSONObject().put("userId", user.id).put("accessInfo", access(user))
                        .put("userInfo", new JSONObject().put("userId", user.id).put("nickname", user.nickname).put("first", first)));
            }
            default:
                break;
        }
        // the rest act for a signed-in user
        user = users.get(p.optString("userId"));
        if (user == null || user.token == null || !user.token.equals(p.optString("accessToken"))) {
            return fail(BAD_TOKEN, "not signed in");
        }
        if (System.currentTimeMillis() / 1000 > user.expireTime) return fail(BAD_TOKEN, "token expired");
        switch (name) {
            case "getUserInfo":
                return ok(userJson(user));
            case "bindPhone":
                if (findByPhone(zone, phone) != null) return fail(PHONE_TAKEN, "phone already bound to an account");
                if (!codeMatches(zone, phone, p.optString("verifyCode"))) return fail(BAD_CODE, "wrong verification code");
                smsCodes.remove(zone + "-" + phone);
                user.zone = zone;
                user.phone = phone;
                if (p.has("password")) user.pwdMd5 = p.getString("password");
                return ok(new JSONObject().put("newAccess", access(user)));
            case "registerUserInfo":
            case "updateUserInfo":
                if (p.has("pwd")) user.pwdMd5 = p.getString("pwd");
                if (p.has("nickName")) user.nickname = p.getString("nickName");
                if (p.has("nickname")) user.nickname = p.getString("nickname");
                if (p.has("userIcon")) user.icon = p.getString("userIcon");
                if (p.has("sex")) user.sex = p.getString("sex");
                return ok(new JSONObject());
            case "uploadHeadPhoto":
                if (file == null) return fail(BAD_PARAMS, "no image");
                String pic = user.id + "-" + (avatars.size() + 1) + ".jpg"; // each upload its own address
                avatars.put(pic, file);
                user.icon = host().replace("/services", "/avatar/") + pic;
                return ok(new JSONObject().put("picUrl", user.icon));
            case "delAccountApplication":
                users.remove(user.id);
                return ok(new JSONObject());
            case "userLoginAction":
                return new JSONObject().put("code", OK).put("data", 0);
            default:
                return fail(BAD_PARAMS, "unknown endpoint " + name);
        }
    }

    private boolean codeMatches(int zone, String phone, String code) {
        String given = smsCodes.get(zone + "-" + phone);
        return given != null && given.equals(code);
    }

    private User findByPhone(int zone, String phone) {
        for (User u : users.values()) {
            if (u.zone == zone && phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    private User newUser() {
        User user = new User(String.valueOf(nextId.getAndIncrement()));
        users.put(user.id, user);
        return user;
    }

    private void issueToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.refreshToken = UUID.randomUUID().toString().replace("-", "");
        user.expireTime = System.currentTimeMillis() / 1000 + tokenTtlSeconds;
    }

    private static JSONObject access(User user) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("userId", user.id).put("accessToken", user.token)
                .put("refreshToken", user.refreshToken).put("expireTime", user.expireTime)
                .put("addTime", now).put("updateTime", now).put("appId", 1);
    }

    private static JSONObject userJson(User user) throws Exception {
        JSONObject json = new JSONObject().put("userId", user.id).put("zoneNum", user.zone)
                .put("nickname", user.nickname).put("userIcon", user.icon).put("sex", user.sex);
        if (user.phone != null) json.put("mobile", HttpUtils.aesEncrypt(user.phone));
        return json;
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", OK).put("msg", "success").put("data", data);
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Puts the form fields into fields ("param" parsed) and returns the file part's bytes. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, Object> fields) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            if (headers.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                String v = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fields.put(m.group(1), "param".equals(m.group(1)) ? new JSONObject(v) : v);
            }
        }
        return file;
    }
}
