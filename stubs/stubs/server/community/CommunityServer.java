package stubs.server.community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the community content server (app.api2.CircleApi), on loopback, for tests and the
 * start. It keeps users, posts, comments, likes, follows and notices in memory: what one call
 * stores the next returns; it starts empty. Requests come as the signed envelope of
 * app.api2.ApiRequests (query "req" in Base64, or a multipart part "req"); answers are
 * {code, message, data: {status: {code, msg}, result}}. Only the endpoints the app calls.
 */
public class CommunityServer {
    public static final int BAD_SIGN = 400, TOKEN_EXPIRED = 217;
    public static final int NEED_LOGIN = 10001, NOT_FOUND = 10002, BAD_PARAMS = 10003;
    public static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    private final Map<String, Set<String>> likes = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> comments = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> notices = new LinkedHashMap<>();
    private final JSONArray bannerAds = new JSONArray(), bannerTopics = new JSONArray();
    private String ossEndpoint = "", ossBucket = "";

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public CommunityServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A notice from the operators (Notice/systemSmsList), as the real server's back office adds. */
    /** Where uploads go (Common/AliyunOSSToken): an object storage replacement's address and bucket. */
    public synchronized void setObjectStorage(String endpoint, String bucket) {
        ossEndpoint = endpoint;
        ossBucket = bucket;
    }

    public synchronized void addSystemNotice(String userId, String title, String content) throws JSONException {
        notice(userId, null, "system", title, null, content, null);
    }

    /** A featured topic for the feed's banner row, as the back office adds. */
    public synchronized void addBannerTopic(String title, String imgUrl, String linkUrl) throws JSONException {
        bannerTopics.put(new JSONObject().put("title", title).put("img_url", imgUrl).put("link_url", linkUrl));
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            String route = null, req = null;
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&")) {
                int i = kv.indexOf('=');
                if (i < 0) continue;
                String v = URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), "UTF-8");
                if (kv.startsWith("r=")) route = v;
                else if (kv.startsWith("req=")) req = new String(Base64.getDecoder().decode(v), StandardCharsets.UTF_8);
            }
            if ("POST".equals(ex.getRequestMethod())) {
                req = multipartReq(ex);
            }
            JSONObject envelope = new JSONObject(req == null ? "{}" : req);
            JSONObject param = envelope.optJSONObject("param");
            if (param == null || !sign(param.toString()).equals(envelope.optString("sign_code"))) {
                throw new Fail(BAD_SIGN, "签名错误");
            }
            synchronized (this) {
                answer = ok(route(route == null ? "" : route.toLowerCase(), param));
            }
        } catch (Fail f) {
            answer = f.code < 1000 ? top(f.code, f.getMessage(), null) : status(f.code, f.getMessage());
        } catch (Exception e) {
            answer = top(500, String.valueOf(e), null);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String multipartReq(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String body = buf.toString("UTF-8");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : body.split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"req\"")) {
                String v = part.substring(head + 4);
                return v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v;
            }
        }
        return null;
    }

    /** The envelope's signature, as ApiRequests.buildEnvelope makes it. */
    static String sign(String param) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(("sign_" + param + "_app").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) hex.append(String.format("%02x", x));
            return hex.substring(5, hex.length() - 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject top(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("message", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject status(int code, String msg) {
        try {
            return top(200, "", new JSONObject().put("status", new JSONObject().put("code", code).put("msg", msg)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(Object result) throws JSONException {
        JSONObject a = status(0, "");
        a.getJSONObject("data").put("result", result);
        return a;
    }

    /** The caller, or null: a user is kept with the first token it brings; another token is expired. */
    private String caller(JSONObject p) throws Fail, JSONException {
        String uid = p.optString("user_id", null), token = p.optString("access_token", null);
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) return null;
        String known = tokens.get(uid);
        if (known != null && !known.equals(token)) throw new Fail(TOKEN_EXPIRED, "token过期，请重新登录");
        if (known == null) {
            tokens.put(uid, token);
            users.put(uid, new JSONObject().put("user_id", uid).put("nickname", "user" + uid).put("avatar", ""));
        }
        return uid;
    }

    private String login(JSONObject p) throws Fail, JSONException {
        String uid = caller(p);
        if (uid == null) throw new Fail(NEED_LOGIN, "请先登录");
        return uid;
    }

    private JSONObject post(JSONObject p) throws Fail {
        JSONObject post = posts.get(p.optString("art_id"));
        if (post == null) throw new Fail(NOT_FOUND, "作品不存在");
        return post;
    }

    private Object route(String r, JSONObject p) throws Exception {
        String me = caller(p);
        switch (r) {
            case "article/create": {
                String uid = login(p);
                String id = String.valueOf(ids.incrementAndGet());
                JSONObject post = new JSONObject().put("art_id", id).put("user_id", uid)
                        .put("content", p.optString("content")).put("type", p.optInt("type", 1))
                        .put("add_time", String.valueOf(ids.get())).put("cover_img_url", p.optString("cover_img_url"))
                        .put("cover_img_width", p.optInt("cover_width")).put("cover_img_height", p.optInt("cover_height"))
                        .put("video_url", p.optString("video_url"));
                JSONArray img = new JSONArray(), multi = p.optJSONArray("multi_img");
                for (int i = 0; multi != null && i < multi.length(); i++) {
                    JSONObject m = multi.getJSONObject(i);
                    img.put(new JSONObject().put("url", m.optString("url")).put("url_640", m.optString("url"))
                            .put("width", m.optInt("width")).put("height", m.optInt("height")));
                }
                post.put("img", img).put("img_count", img.length());
                posts.put(id, post);
                return view(post, uid);
            }
            case "common/aliyunosstoken": {
                // Upload credentials and object names, enough for a post's nine files.
                String uid = login(p);
                JSONArray names = new JSONArray(), urls = new JSONArray();
                for (int i = 0; i < 9; i++) {
                    String key = "community/" + uid + "/" + ids.incrementAndGet();
                    names.put(key);
                    urls.put(ossEndpoint + "/" + ossBucket + "/" + key);
                }
                return new JSONObject().put("access_key_id", "key-" + uid).put("access_key_secret", sign(uid))
                        .put("security_token", tokens.get(uid)).put("expire_in", "3600").put("bucket_name", ossBucket)
                        .put("endpoint", ossEndpoint).put("file_url", ossEndpoint + "/" + ossBucket)
                        .put("file_base_name_arr", names).put("file_base_name_url_arr", urls);
            }
            case "common/aliyunuploadstatus":
                return "";
            case "recflow/recflow/list": {
                List<JSONObject> all = newestFirst(null);
                int page = Math.max(1, p.optInt("page", 1));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                    list.put(new JSONObject().put("id", all.get(i).getString("art_id")).put("rftype", 1).put("info", view(all.get(i), me)));
                }
                return new JSONObject().put("list", list).put("time", String.valueOf(page + 1));
            }
            case "article/friendstimeline": {
                String uid = login(p);
                Set<String> who = new LinkedHashSet<>(set(follows, uid));
                who.add(uid);
                JSONArray list = new JSONArray();
                for (JSONObject post : newestFirst(who)) {
                    if (list.length() < PAGE_SIZE) list.put(view(post, uid));
                }
                return list;
            }
            case "homepage/getbanner":
                return new JSONObject().put("ad", bannerAds).put("topic", bannerTopics);
            case "article/detailpage": {
                JSONObject post = post(p);
                return new JSONObject().put("article", view(post, me)).put("cmt_list", commentList(post.getString("art_id"), 1));
            }
            case "article/like": {
                JSONObject post = post(p);
                String uid = login(p);
                if (set(likes, post.getString("art_id")).add(uid) && !uid.equals(post.getString("user_id"))) {
                    notice(post.getString("user_id"), uid, "like", nickname(uid) + " 赞了你的作品", null, post.optString("content"), post.getString("art_id"));
                }
                return String.valueOf(set(likes, post.getString("art_id")).size());
            }
            case "article/dislike": {
                JSONObject post = post(p);
                set(likes, post.getString("art_id")).remove(login(p));
                return String.valueOf(set(likes, post.getString("art_id")).size());
            }
            case "articlecmt/create": {
                JSONObject post = post(p);
                String uid = login(p);
                String content = p.optString("content");
                if (content.trim().isEmpty()) throw new Fail(BAD_PARAMS, "评论内容不能为空");
                JSONObject c = new JSONObject().put("cmt_id", String.valueOf(ids.incrementAndGet()))
                        .put("art_id", post.getString("art_id")).put("user_id", uid).put("nickname", nickname(uid))
                        .put("avatar", "").put("content", content).put("type", p.optString("type", "1"))
                        .put("add_time", String.valueOf(ids.get())).put("action", new JSONObject().put("del", "1"));
                String to = p.optString("to_cmt_id", "");
                for (JSONObject o : list(comments, post.getString("art_id"))) {
                    if (o.getString("cmt_id").equals(to)) c.put("to_cmt_info", new JSONObject(o.toString()));
                }
                list(comments, post.getString("art_id")).add(c);
                if (!uid.equals(post.getString("user_id"))) {
                    notice(post.getString("user_id"), uid, "comment", nickname(uid) + " 评论了你的作品", content, post.optString("content"), post.getString("art_id"));
                }
                return c;
            }
            case "article/commentlist":
                return commentList(post(p).getString("art_id"), Math.max(1, p.optInt("page", 1)));
            case "articlecmt/destroy": {
                String uid = login(p);
                List<JSONObject> cs = list(comments, p.optString("art_id"));
                for (int i = 0; i < cs.size(); i++) {
                    if (cs.get(i).getString("cmt_id").equals(p.optString("cmt_id"))) {
                        if (!uid.equals(cs.get(i).getString("user_id"))) throw new Fail(BAD_PARAMS, "不能删除他人的评论");
                        cs.remove(i);
                        return JSONObject.NULL;
                    }
                }
                throw new Fail(NOT_FOUND, "评论不存在");
            }
            case "friend/follow": {
                String uid = login(p), friend = p.optString("friend_id");
                if (friend.isEmpty() || friend.equals(uid)) throw new Fail(BAD_PARAMS, "不能关注自己");
                if (set(follows, uid).add(friend)) notice(friend, uid, "system", nickname(uid) + " 关注了你", null, null, null);
                return followState(uid, friend);
            }
            case "friend/unfollow": {
                String uid = login(p);
                set(follows, uid).remove(p.optString("friend_id"));
                return followState(uid, p.optString("friend_id"));
            }
            case "notice/systemsmslist":
                return noticeList(login(p), "system", p);
            case "notice/aboutlikelist":
                return noticeList(login(p), "like", p);
            case "notice/aboutcommentlist":
                return noticeList(login(p), "comment", p);
            case "notice/delnotice": {
                String uid = login(p);
                Set<String> gone = new LinkedHashSet<>();
                for (String id : p.optString("notice_ids").split(",")) gone.add(id.trim());
                boolean all = p.has("type");
                list(notices, uid).removeIf(n -> gone.contains(n.optString("notice_id")) || all && "system".equals(n.optString("kind")));
                return JSONObject.NULL;
            }
            case "notice/unreadcount": {
                String uid = login(p);
                int like = 0, reply = 0, sys = 0;
                for (JSONObject n : list(notices, uid)) {
                    if (!"0".equals(n.optString("is_read"))) continue;
                    if ("like".equals(n.optString("kind"))) like++;
                    else if ("comment".equals(n.optString("kind"))) reply++;
                    else sys++;
                }
                return new JSONObject().put("like_unread", like).put("reply_unread", reply)
                        .put("new_fans_unread", 0).put("unread", like + reply + sys);
            }
            default:
                throw new Fail(404, "unknown route " + r);
        }
    }

    private List<JSONObject> newestFirst(Set<String> authors) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject post : posts.values()) {
            if (authors == null || authors.contains(post.getString("user_id"))) all.add(0, post);
        }
        return all;
    }

    /** A post as the app reads it (ArticleDetailInfo), seen by the given user. */
    private JSONObject view(JSONObject post, String viewer) throws JSONException {
        JSONObject v = new JSONObject(post.toString());
        String id = post.getString("art_id"), author = post.getString("user_id");
        v.put("user_info", new JSONObject(users.get(author).toString()));
        v.put("stats", new JSONObject().put("like_count", String.valueOf(set(likes, id).size()))
                .put("cmt_count", list(comments, id).size()).put("hit_count", "0").put("visit_count", "0"));
        v.put("actions", new JSONObject().put("is_like", viewer != null && set(likes, id).contains(viewer) ? 1 : 0)
                .put("is_del", author.equals(viewer) ? 1 : 0));
        v.put("follow_state", viewer == null ? "none" : followState(viewer, author));
        v.put("cmt", new JSONObject().put("more", list(comments, id).size() > 3 ? 1 : 0).put("list", commentList(id, 1)));
        return v;
    }

    private JSONArray commentList(String artId, int page) throws JSONException {
        List<JSONObject> cs = list(comments, artId);
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(cs.size(), page * PAGE_SIZE); i++) a.put(cs.get(i));
        return a;
    }

    private String followState(String uid, String other) {
        boolean mine = set(follows, uid).contains(other), theirs = set(follows, other).contains(uid);
        return mine && theirs ? "both" : mine ? "follow" : "none";
    }

    private String nickname(String uid) {
        JSONObject u = users.get(uid);
        return u == null ? uid : u.optString("nickname");
    }

    private void notice(String to, String from, String kind, String title, String comment, String content, String artId) throws JSONException {
        JSONObject main = new JSONObject().put("content", content).put("img", "").put("id", artId).put("is_video", 0);
        JSONObject extra = new JSONObject().put("comment", comment).put("main", main);
        list(notices, to).add(0, new JSONObject().put("notice_id", String.valueOf(ids.incrementAndGet()))
                .put("uid", artId).put("kind", kind).put("send_user_id", from)
                .put("userinfo", from == null ? null : users.get(from)).put("which", "article").put("title", title)
                .put("add_time", String.valueOf(ids.get())).put("is_read", "0").put("extra_data", extra));
    }

    /** Notices of one kind, newest first, paged after last_id (or by page); they are read once listed. */
    private JSONArray noticeList(String uid, String kind, JSONObject p) throws JSONException {
        JSONArray a = new JSONArray();
        String after = p.optString("last_id", p.optString("notice_id", ""));
        boolean skipping = !after.isEmpty() && !"0".equals(after);
        int size = p.optInt("page_size", PAGE_SIZE);
        int skip = skipping ? 0 : (Math.max(1, p.optInt("page", 1)) - 1) * size;
        for (JSONObject n : list(notices, uid)) {
            if (!kind.equals(n.optString("kind"))) continue;
            if (skipping) {
                skipping = !after.equals(n.optString("notice_id"));
                continue;
            }
            if (skip-- > 0 || a.length() >= size) continue;
            a.put(new JSONObject(n.toString()));
            n.put("is_read", "1");
        }
        return a;
    }

    private static Set<String> set(Map<String, Set<String>> m, String k) {
        return m.computeIfAbsent(k, x -> new LinkedHashSet<>());
    }

    private static List<JSONObject> list(Map<String, List<JSONObject>> m, String k) {
        return m.computeIfAbsent(k, x -> new ArrayList<>());
    }
}
