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
    private final Map<String, Set<String>> blocks = new LinkedHashMap<>();
    private final Map<String, JSONObject> campaigns = new LinkedHashMap<>(), formations = new LinkedHashMap<>();
    /** Circle threads by id; each thread's posts (floors); each floor's replies; each user's collected threads. */
    private final Map<String, JSONObject> threads = new LinkedHashMap<>(), floorsById = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> floors = new LinkedHashMap<>(), replies = new LinkedHashMap<>();
    private final Map<String, Set<String>> collects = new LinkedHashMap<>();
    /** Where a user can live: countries, their provinces, cities and areas (common/getCityList). */
    private final JSONArray places = new JSONArray().put(place("1", "中国",
            place("44", "广东", place("4401", "广州", place("440106", "天河区"), place("440104", "越秀区")),
                    place("4403", "深圳", place("440305", "南山区"))),
            place("11", "北京", place("1101", "北京", place("110105", "朝阳区")))));
    private String ossEndpoint = "", ossBucket = "";
    /** Reports sent from the report page (WebView/Complain); each user's notice kinds turned off on the message settings page. */
    private final List<JSONObject> complaints = new ArrayList<>();
    private final Map<String, Set<String>> mutedNotices = new LinkedHashMap<>();
    private static final String[][] NOTICE_KINDS = {{"comment", "评论通知"}, {"like", "点赞通知"}, {"system", "系统通知"}};
    private static final String[][] REASONS = {{"spam", "垃圾广告"}, {"porn", "色情低俗"}, {"abuse", "人身攻击"}, {"other", "其他"}};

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

    /** Serves the circle API (its test and production paths) on a server the run shares with other stand-ins. */
    public CommunityServer(HttpServer shared) {
        server = shared;
        server.createContext("/taotie/", this::handle);
        server.createContext("/circle/", this::handle);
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

    /** The reports received so far, as the back office sees them. */
    public synchronized List<JSONObject> complaints() {
        return new ArrayList<>(complaints);
    }

    public synchronized void addSystemNotice(String userId, String title, String content) throws JSONException {
        notice(userId, null, "system", title, null, content, null);
    }

    /** A featured topic for the feed's banner row, as the back office adds. */
    public synchronized void addBannerTopic(String title, String imgUrl, String linkUrl) throws JSONException {
        bannerTopics.put(new JSONObject().put("title", title).put("img_url", imgUrl).put("link_url", linkUrl));
    }

    /** A campaign (activity/activity/GetDetail), as the back office adds; posts join it by its topic_id. */
    public synchronized void addCampaign(String topicId, String title, String summary) throws JSONException {
        campaigns.put(topicId, new JSONObject().put("topic_id", topicId).put("title", title).put("label", title)
                .put("summary", summary).put("attend_button", 1).put("button_text", "立即参与")
                .put("status", new JSONObject().put("status_code", 1).put("status_text", "")));
    }

    /** A circle thread (quanThread/detailPages) with its HTML content, as the back office adds; returns its id. */
    public synchronized String addThread(String quanId, String quanName, String content) throws JSONException {
        String id = String.valueOf(ids.incrementAndGet());
        threads.put(id, new JSONObject().put("thread_id", id).put("quan_id", quanId).put("quan_name", quanName).put("content", content));
        return id;
    }

    /** A template (lts/inner/Material/FormationDetail), as the back office adds. */
    public synchronized void addFormation(String mid, String title, String desc, String templateUri) throws JSONException {
        formations.put(mid, new JSONObject().put("title", title).put("desc", desc).put("content", desc)
                .put("button_text", "使用模板").put("template_uri", templateUri).put("unlock_img_scale", 1));
    }

    /** A post by a user, as the app's publish sends one (article/create's fields; formation_text and formation_uri for a template it was made with); returns its id. */
    public synchronized String addPost(String userId, JSONObject fields) throws Exception {
        return ((JSONObject) route("article/create", new JSONObject(fields.toString()).put("user_id", userId).put("access_token", "token" + userId))).getString("art_id");
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer = null;
        String page = null;
        try {
            String route = null, req = null, rawReq = null;
            Map<String, String> form = new LinkedHashMap<>(); // a web page's form fields
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&")) {
                int i = kv.indexOf('=');
                if (i < 0) continue;
                String v = URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), "UTF-8");
                if (kv.startsWith("r=")) route = v;
                else if (kv.startsWith("req=")) req = new String(Base64.getDecoder().decode(rawReq = v), StandardCharsets.UTF_8);
                else form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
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
                if (route != null && route.toLowerCase().startsWith("webview/")) page = webPage(route, param, rawReq, form);
                else answer = ok(route(route == null ? "" : route.toLowerCase(), param));
            }
        } catch (Fail f) {
            answer = f.code < 1000 ? top(f.code, f.getMessage(), null) : status(f.code, f.getMessage());
        } catch (Exception e) {
            answer = top(500, String.valueOf(e), null);
        }
        byte[] out = (page != null ? page : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=utf-8");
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
            users.put(uid, new JSONObject().put("user_id", uid).put("nickname", "user" + uid).put("avatar", "").put("level", "1").put("user_idents", new JSONObject().put("kol", 0)));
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
                        .put("video_url", p.optString("video_url"))
                        .put("topic", p.optJSONArray("topic")).put("activity", p.optJSONObject("activity_tag")) // the campaign joined, as ArticleDetailInfo reads it
                        .putOpt("formation_text", p.opt("formation_text")).putOpt("formation_uri", p.opt("formation_uri")) // the template it was made with: its row's words and link
                        .put("location_info", new JSONObject().put("longitude", p.optString("longitude"))
                                .put("latitude", p.optString("latitude")).put("coordinate_type", p.optString("coordinate_type"))
                                .put("loca_summary", p.optInt("loca_status", 2) == 1 ? p.optString("loca_summary") : "")
                                .put("loca_description", p.optString("loca_description")));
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
                        .put("security_token", tokens.get(uid)).put("expire_in", java.time.Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString()).put("bucket_name", ossBucket)
                        .put("endpoint", ossEndpoint).put("file_url", ossEndpoint + "/" + ossBucket)
                        .put("file_base_name_arr", names).put("file_base_name_url_arr", urls);
            }
            case "common/aliyunuploadstatus":
                return "";
            case "recflow/recflow/list": { // posts (rftype 1) and circle threads (rftype 3), newest first
                List<JSONObject> all = newestFirst(null);
                all.addAll(threads.values());
                all.sort((a, b) -> Long.compare(Long.parseLong(b.optString("art_id", b.optString("thread_id"))),
                        Long.parseLong(a.optString("art_id", a.optString("thread_id")))));
                int page = Math.max(1, p.optInt("page", 1));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                    JSONObject o = all.get(i);
                    list.put(o.has("art_id") ? new JSONObject().put("id", o.getString("art_id")).put("rftype", 1).put("info", view(o, me))
                            : new JSONObject().put("id", o.getString("thread_id")).put("rftype", 3).put("info", new JSONObject()
                            .put("thread_id", o.getString("thread_id")).put("summary", o.getString("content").replaceAll("<[^>]*>", ""))
                            .put("view_count", "0")));
                }
                return new JSONObject().put("list", list).put("time", String.valueOf(page + 1));
            }
            case "article/recommendarticle": { // the swipe viewer's posts, newest first
                List<JSONObject> all = newestFirst(null);
                int size = p.optInt("page_size", PAGE_SIZE), page = Math.max(1, p.optInt("page", 1));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.put(view(all.get(i), me));
                return list;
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
            case "article/like":
            case "article/favorite": { // the grid's heart likes with a favorite and takes the like back with a like (ArticlePresenter)
                JSONObject post = post(p);
                String uid = login(p);
                if (r.equals("article/like") && set(likes, post.getString("art_id")).remove(uid)) { // liked already: taken back
                    return String.valueOf(set(likes, post.getString("art_id")).size());
                }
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
                        .put("avatar", "").put("user_idents", users.get(uid).opt("user_idents")).put("content", content).put("type", p.optString("type", "1"))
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
                if (set(blocks, friend).contains(uid)) throw new Fail(BAD_PARAMS, "对方已将你拉黑");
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
                return people(r, p, me);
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
        JSONArray topics = post.optJSONArray("topic"), tags = new JSONArray(); // the app reads topics as {title}
        for (int i = 0; topics != null && i < topics.length(); i++) tags.put(new JSONObject().put("title", topics.getString(i)));
        v.put("topic", tags);
        v.put("stats", new JSONObject().put("like_count", String.valueOf(set(likes, id).size()))
                .put("cmt_count", list(comments, id).size()).put("hit_count", "0").put("visit_count", "0"));
        v.put("actions", new JSONObject().put("is_like", viewer != null && set(likes, id).contains(viewer) ? 1 : 0)
                .put("is_del", author.equals(viewer) ? 1 : 0));
        v.put("follow_state", viewer == null ? "none" : followState(viewer, author));
        v.put("share_info_web", new JSONObject().put("title", nickname(author)).put("content", post.optString("content"))
                .put("share_url", host() + "/circle/share?art_id=" + id).put("share_img_url", post.optString("cover_img_url"))
                .put("default_share_way", "2")); // the post's card (ShareMoreView.updateShareType: 2 card, else the profile link)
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
        return mine && theirs ? "both" : mine ? "follow" : theirs ? "fans" : "none";
    }

    private String nickname(String uid) {
        JSONObject u = users.get(uid);
        return u == null ? uid : u.optString("nickname");
    }

    private void notice(String to, String from, String kind, String title, String comment, String content, String artId) throws JSONException {
        if (set(mutedNotices, to).contains(kind)) return;
        JSONObject main = new JSONObject().put("content", content).put("img", "").put("id", artId).put("is_video", 0);
        JSONObject extra = new JSONObject().put("comment", comment).put("main", main);
        list(notices, to).add(0, new JSONObject().put("notice_id", String.valueOf(ids.incrementAndGet()))
                .put("uid", artId).put("kind", kind).put("send_user_id", from)
                .put("userinfo", from == null ? null : users.get(from)).put("which", "article").put("title", title)
                .put("add_time", String.valueOf(ids.get())).put("is_read", "0").put("extra_data", extra));
    }

    /**
     * The pages the app's web view shows: the report form and the message settings. Each form sends
     * its fields back with the page's own signed req; the report is recorded, the settings stored.
     */
    private String webPage(String route, JSONObject p, String req, Map<String, String> form) throws Exception {
        StringBuilder b = new StringBuilder();
        switch (route.toLowerCase()) {
            case "webview/complain":
                if (form.containsKey("reason")) {
                    complaints.add(new JSONObject().put("user_id", caller(p)).put("cmp_type", p.optString("cmp_type"))
                            .put("cmp_content_id", p.optString("cmp_content_id")).put("cmp_sub_id", p.optString("cmp_sub_id"))
                            .put("reason", form.get("reason")));
                    return html("举报", "<p>举报已提交，感谢你的反馈</p>");
                }
                for (String[] r : REASONS) {
                    b.append("<p><label><input type=\"radio\" name=\"reason\" value=\"").append(r[0]).append("\">").append(r[1]).append("</label></p>");
                }
                return html("举报", form(route, req, b));
            case "webview/usersettingpage":
                Set<String> muted = set(mutedNotices, login(p));
                for (String[] k : NOTICE_KINDS) {
                    if (form.containsKey("save") && form.containsKey(k[0])) muted.remove(k[0]);
                    else if (form.containsKey("save")) muted.add(k[0]);
                    b.append("<p><label><input type=\"checkbox\" name=\"").append(k[0]).append("\" value=\"1\"")
                            .append(muted.contains(k[0]) ? "" : " checked").append(">").append(k[1]).append("</label></p>");
                }
                return html("消息设置", form(route, req, b.append("<input type=\"hidden\" name=\"save\" value=\"1\">")));
            default:
                throw new Fail(NOT_FOUND, "页面不存在");
        }
    }

    private static String form(String route, String req, CharSequence fields) {
        return "<form method=\"get\"><input type=\"hidden\" name=\"r\" value=\"" + route + "\"><input type=\"hidden\" name=\"req\" value=\""
                + req + "\">" + fields + "<button type=\"submit\">提交</button></form>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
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

    /** The routes of the profile, follow, block, search, topic, campaign and template pages. */
    private Object people(String r, JSONObject p, String me) throws Exception {
        switch (r) {
            case "uimine/index":
                return new JSONObject().put("mine", new JSONObject().put("data", mine(login(p))));
            case "user/edituserinfo": {
                JSONObject u = users.get(login(p));
                if (p.has("nickname") && p.optString("nickname").trim().isEmpty()) throw new Fail(BAD_PARAMS, "昵称不能为空");
                for (String k : new String[]{"nickname", "sex", "signature", "birthday_year", "birthday_month", "birthday_day"}) {
                    if (p.has(k)) u.put(k, p.optString(k));
                }
                if (p.has("user_icon")) u.put("avatar", p.optString("user_icon"));
                if (p.has("location_id")) {
                    JSONObject at = findPlace(places, p.optString("location_id"));
                    if (at == null) throw new Fail(BAD_PARAMS, "地区不存在");
                    u.put("location_id", at.getString("location_id")).put("location_name", at.getString("location_name"));
                }
                return JSONObject.NULL;
            }
            case "userdefaultalbum/addimg":
                album(login(p)).put(p.optString("img_url"));
                return JSONObject.NULL;
            case "userdefaultalbum/delimg": {
                JSONArray a = album(login(p));
                for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(p.optString("img_url"))) a.remove(i--);
                return JSONObject.NULL;
            }
            case "common/getcitylist":
                return places;
            case "friend/getfriendlist":
            case "friend/getfanlist": {
                String uid = p.optString("friend_user_id", "");
                if (uid.isEmpty()) uid = login(p);
                List<String> who = new ArrayList<>(r.endsWith("friendlist") ? set(follows, uid) : fans(uid));
                JSONArray a = new JSONArray();
                for (String id : page(who, p)) a.put(person(id, me));
                return a;
            }
            case "friend/rmfan":
                set(follows, p.optString("fan_id")).remove(login(p));
                return JSONObject.NULL;
            case "user/atblock": {
                String uid = login(p), t = p.optString("tuid");
                if (t.isEmpty() || t.equals(uid)) throw new Fail(BAD_PARAMS, "不能拉黑自己");
                set(blocks, uid).add(t);
                set(follows, t).remove(uid);
                return JSONObject.NULL;
            }
            case "user/unblock":
                set(blocks, login(p)).remove(p.optString("tuid"));
                return JSONObject.NULL;
            case "user/blocklist": {
                JSONArray a = new JSONArray();
                for (String id : set(blocks, login(p))) {
                    JSONObject u = person(id, null);
                    a.put(u.put("user_icon", u.optString("avatar")));
                }
                return new JSONObject().put("imshield", a);
            }
            case "uservisitor/masterdetail": {
                String id = p.optString("target_user_id");
                if (!users.containsKey(id)) throw new Fail(NOT_FOUND, "用户不存在");
                JSONObject info = person(id, me).put("user_icon", users.get(id).optString("avatar"))
                        .put("fans_num", fans(id).size()).put("friend_num", set(follows, id).size())
                        .put("my_show_num", authored(id).size()).put("my_love_num", String.valueOf(liked(id).size()))
                        .put("browse", "0").put("imgs", album(id)).put("img_shows", album(id))
                        .put("state_with_me", new JSONObject().put("im_shield_state", me != null && set(blocks, me).contains(id) ? 1 : 0));
                return new JSONObject().put("user_info_reform", info)
                        .put("ui_info", new JSONObject().put("follow_state", me == null ? "none" : followState(me, id)))
                        .put("is_shield", me != null && set(blocks, me).contains(id));
            }
            case "search/user": {
                String key = p.optString("key_word").trim().toLowerCase();
                List<String> hits = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (!key.isEmpty() && u.optString("nickname").toLowerCase().contains(key)) hits.add(u.getString("user_id"));
                }
                JSONArray a = new JSONArray();
                for (String id : page(hits, p)) a.put(person(id, me));
                return new JSONObject().put("user", new JSONObject().put("data", a));
            }
            case "article/mytimeline":
                return views(after(authored(p.optString("art_user_id")), p.optString("last_id", "")), p, me);
            case "article/mylove": {
                JSONArray list = views(after(liked(p.optString("art_user_id")), p.optString("last_time", "")), p, me);
                String min = list.length() == 0 ? "" : list.getJSONObject(list.length() - 1).getString("art_id");
                return new JSONObject().put("is_love", true).put("min_time", min).put("list", list);
            }
            case "quanthread/threadlist":
            case "quanthread/mythreads":
                return new JSONArray(); // no threads are kept here
            case "quanthread/collectlist": { // the caller's collected threads, the latest first, a page at a time
                List<String> ids = new ArrayList<>(set(collects, login(p)));
                java.util.Collections.reverse(ids);
                JSONArray a = new JSONArray();
                for (String id : page(ids, p)) {
                    JSONObject t = threads.get(id);
                    a.put(new JSONObject().put("thread_id", id).put("title", t.getString("content").replaceAll("<[^>]*>", "").trim())
                            .put("come_from", t.getString("quan_name")));
                }
                return a;
            }
            case "topic/gettitlelist": {
                Map<String, Integer> count = new LinkedHashMap<>();
                Set<String> used = new LinkedHashSet<>();
                for (JSONObject post : newestFirst(null)) {
                    JSONArray topics = post.optJSONArray("topic");
                    for (int i = 0; topics != null && i < topics.length(); i++) {
                        count.merge(topics.getString(i), 1, Integer::sum);
                        if (post.getString("user_id").equals(me)) used.add(topics.getString(i));
                    }
                }
                List<String> recommend = new ArrayList<>(count.keySet());
                recommend.sort((x, y) -> count.get(y) - count.get(x));
                return new JSONObject().put("recommend_topic", new JSONArray(recommend)).put("user_topic", new JSONArray(used));
            }
            case "search/topic": {
                String key = p.optString("key_word").trim();
                Set<String> hits = new LinkedHashSet<>();
                for (JSONObject post : newestFirst(null)) {
                    JSONArray topics = post.optJSONArray("topic");
                    for (int i = 0; topics != null && i < topics.length(); i++) {
                        if (!key.isEmpty() && topics.getString(i).contains(key)) hits.add(topics.getString(i));
                    }
                }
                JSONArray list = new JSONArray();
                for (String t : page(new ArrayList<>(hits), p)) list.put(new JSONObject().put("title", t));
                return new JSONObject().put("list", list);
            }
            case "topic/detail": {
                int n = tagged(p.optString("tag")).size();
                return new JSONObject().put("detail", new JSONObject().put("summary", n + " 篇作品"));
            }
            case "topic/getlistbytopic": {
                JSONArray a = new JSONArray();
                for (JSONObject post : page(tagged(p.optString("tag")), p)) {
                    a.put(new JSONObject().put("id", post.getString("art_id")).put("rftype", 1).put("info", view(post, me)));
                }
                return a;
            }
            case "activity/activity/getdetail": {
                JSONObject c = campaigns.get(p.optString("topic_id"));
                if (c == null) throw new Fail(NOT_FOUND, "活动不存在");
                List<JSONObject> joined = joined(c.getString("topic_id"), 2);
                int likeNum = 0;
                for (JSONObject post : joined) likeNum += set(likes, post.getString("art_id")).size();
                JSONObject detail = new JSONObject(c.toString()).put("article_num", joined.size())
                        .put("like_num", String.valueOf(likeNum)).put("choice_num", joined(c.getString("topic_id"), 1).size());
                JSONArray first = new JSONArray();
                for (JSONObject post : page(joined, new JSONObject())) first.put(view(post, me));
                return new JSONObject().put("detail", detail).put("article_list", first);
            }
            case "activity/activity/getarticlelistbytopic": {
                JSONArray a = new JSONArray();
                for (JSONObject post : page(joined(p.optString("topic_id"), p.optInt("type", 2)), p)) a.put(view(post, me));
                return new JSONObject().put("list", a);
            }
            case "lts/inner/material/formationdetail": {
                JSONObject f = formations.get(p.optString("mid"));
                if (f == null) throw new Fail(NOT_FOUND, "模板不存在");
                return new JSONObject().put("detail", f).put("list", new JSONArray());
            }
            default:
                return threads(r, p, me);
        }
    }

    /** The routes of a circle thread's page: its detail, posts (floors) with their replies, collecting. */
    private Object threads(String r, JSONObject p, String me) throws Exception {
        String id = p.optString("thread_id");
        switch (r) {
            case "quanthread/detailpages": {
                JSONObject t = threads.get(id);
                if (t == null) throw new Fail(NOT_FOUND, "帖子不存在");
                JSONObject main = new JSONObject().put("thread_id", id).put("content", t.getString("content"))
                        .put("post_count", String.valueOf(list(floors, id).size())).put("img_source", new JSONArray())
                        .put("is_top", "0").put("share_detail", new JSONObject())
                        .put("actions", new JSONObject().put("can_top", 0).put("post_permission", 1)
                                .put("is_collect", me != null && set(collects, me).contains(id) ? 1 : 0));
                return new JSONObject().put("main_thread", main).put("quan_info", new JSONObject()
                        .put("quan_id", t.getString("quan_id")).put("name", t.getString("quan_name")).put("quan_icon", ""));
            }
            case "quanthread/collectthread":
            case "quanthread/cancelcollect": {
                if (!threads.containsKey(id)) throw new Fail(NOT_FOUND, "帖子不存在");
                if (r.endsWith("collectthread")) set(collects, login(p)).add(id);
                else set(collects, login(p)).remove(id);
                return "";
            }
            case "quanthread/createpost":
            case "quanthread/createreply": {
                // A post goes on a thread as a floor; a reply goes under a floor, to_post_id naming the reply it answers.
                boolean floor = r.endsWith("createpost");
                if (floor ? !threads.containsKey(id) : !floorsById.containsKey(id)) throw new Fail(NOT_FOUND, "帖子不存在");
                String uid = login(p), content = p.optString("content");
                JSONArray imgs = p.optJSONArray("imgs"), img = new JSONArray();
                for (int i = 0; imgs != null && i < imgs.length(); i++) img.put(new JSONObject().put("source", imgs.getString(i)));
                String text = content.replaceAll("<[^>]*>", "").trim();
                if (text.isEmpty() && img.length() == 0) throw new Fail(BAD_PARAMS, "内容不能为空");
                JSONObject author = new JSONObject(users.get(uid).toString());
                if (!author.has("sex")) author.put("sex", "");
                JSONObject post = new JSONObject().put("post_id", String.valueOf(ids.incrementAndGet())).put("thread_id", id)
                        .put("quan_id", p.optString("quan_id")).put("content", content).put("content_text", text)
                        .put("add_time", String.valueOf(ids.get())).put("like_count", "0").put("user_info", author)
                        .put("img", img).put("img_count", String.valueOf(img.length()));
                if (floor) {
                    list(floors, id).add(post);
                    floorsById.put(post.getString("post_id"), post);
                } else {
                    for (JSONObject to : list(replies, id)) {
                        if (to.getString("post_id").equals(p.optString("to_post_id"))) {
                            post.put("to_post_info", new JSONObject().put("userinfo", to.getJSONObject("user_info")));
                        }
                    }
                    list(replies, id).add(post);
                }
                return post.getString("post_id");
            }
            case "quanthread/postthreadlist": {
                // A thread's floors after last_id, each with its first three replies. A floor's thread_id is its own id: the
                // app names a floor by it (the next page's last_id, a reply's thread_id).
                JSONArray a = new JSONArray();
                List<JSONObject> all = list(floors, id);
                String last = p.optString("last_id", "0");
                int from = 0;
                for (int i = 0; i < all.size(); i++) if (all.get(i).getString("post_id").equals(last)) from = i + 1;
                for (int i = from; i < all.size() && a.length() < p.optInt("page_size", PAGE_SIZE); i++) {
                    String fid = all.get(i).getString("post_id");
                    List<JSONObject> under = list(replies, fid);
                    a.put(post(all.get(i), me).put("thread_id", fid).put("post_count", String.valueOf(under.size()))
                            .put("reply_list", new JSONObject().put("more", under.size() > 3 ? 1 : 0).put("data", postViews(under, 3, me))));
                }
                return new JSONObject().put("post_thread_list", a);
            }
            case "quanthread/getreplylist":
                return postViews(page(list(replies, id), p), Integer.MAX_VALUE, me);
            default:
                throw new Fail(404, "unknown route " + r);
        }
    }

    /** A floor or reply as the viewer sees it. */
    private static JSONObject post(JSONObject post, String viewer) throws JSONException {
        JSONObject v = new JSONObject(post.toString()).put("post_count", "0");
        return v.put("actions", new JSONObject().put("is_like", 0)
                .put("can_del", post.getJSONObject("user_info").getString("user_id").equals(viewer) ? 1 : 0));
    }

    private static JSONArray postViews(List<JSONObject> posts, int max, String viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < Math.min(max, posts.size()); i++) a.put(post(posts.get(i), viewer));
        return a;
    }

    private JSONObject mine(String uid) throws JSONException {
        JSONObject u = users.get(uid);
        JSONObject info = person(uid, null);
        JSONArray mixed = new JSONArray().put(u.optString("avatar")); // the avatar, then the photo wall
        for (int i = 0; i < album(uid).length(); i++) mixed.put(album(uid).get(i));
        return new JSONObject().put("userinfo", info)
                .put("article", new JSONObject().put("num", authored(uid).size()).put("browse", "0").put("love", String.valueOf(liked(uid).size())))
                .put("friend", new JSONObject().put("friend_statval", set(follows, uid).size()).put("fans_statval", fans(uid).size()).put("newfans_statval", 0))
                .put("photo", new JSONObject().put("avatar", u.optString("avatar")).put("album", album(uid)).put("album_mixed", mixed));
    }

    /** A user as the lists show one, with the viewer's follow state. */
    private JSONObject person(String id, String viewer) throws JSONException {
        JSONObject u = users.get(id);
        JSONObject v = new JSONObject().put("user_id", id).put("nickname", u == null ? id : u.optString("nickname"));
        for (String k : new String[]{"avatar", "level", "user_idents", "sex", "signature", "location_id", "location_name", "birthday_year", "birthday_month", "birthday_day"}) {
            if (u != null && u.has(k)) v.put(k, u.get(k));
        }
        return v.put("follow_state", viewer == null ? "none" : followState(viewer, id));
    }

    private List<String> fans(String uid) {
        List<String> who = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(uid)) who.add(e.getKey());
        return who;
    }

    private JSONArray album(String uid) throws JSONException {
        JSONObject u = users.get(uid);
        if (!u.has("album")) u.put("album", new JSONArray());
        return u.getJSONArray("album");
    }

    private List<JSONObject> authored(String uid) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject post : newestFirst(null)) if (post.getString("user_id").equals(uid)) mine.add(post);
        return mine;
    }

    private List<JSONObject> liked(String uid) throws JSONException {
        List<JSONObject> loved = new ArrayList<>();
        for (JSONObject post : newestFirst(null)) if (set(likes, post.getString("art_id")).contains(uid)) loved.add(post);
        return loved;
    }

    /** Posts whose topics name the tag, newest first. */
    private List<JSONObject> tagged(String tag) throws JSONException {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject post : newestFirst(null)) {
            JSONArray topics = post.optJSONArray("topic");
            for (int i = 0; topics != null && i < topics.length(); i++) {
                if (topics.optString(i).equals(tag)) {
                    hits.add(post);
                    break;
                }
            }
        }
        return hits;
    }

    /** Posts that joined a campaign: type 1 the liked ones, most likes first; else newest first. */
    private List<JSONObject> joined(String topicId, int type) throws JSONException {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject post : newestFirst(null)) {
            JSONObject tag = post.optJSONObject("activity");
            if (tag != null && topicId.equals(tag.optString("topic_id"))
                    && (type != 1 || !set(likes, post.getString("art_id")).isEmpty())) hits.add(post);
        }
        if (type == 1) hits.sort((a, b) -> set(likes, b.optString("art_id")).size() - set(likes, a.optString("art_id")).size());
        return hits;
    }

    /** The posts after the one with the given id (all of them when it is empty or "0"). */
    private static List<JSONObject> after(List<JSONObject> posts, String id) {
        if (id.isEmpty() || "0".equals(id)) return posts;
        for (int i = 0; i < posts.size(); i++) if (id.equals(posts.get(i).optString("art_id"))) return posts.subList(i + 1, posts.size());
        return new ArrayList<>();
    }

    private JSONArray views(List<JSONObject> posts, JSONObject p, String viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject post : posts) if (a.length() < p.optInt("page_size", PAGE_SIZE)) a.put(view(post, viewer));
        return a;
    }

    /** One page (page from 1, page_size) of a list. */
    private static <T> List<T> page(List<T> all, JSONObject p) {
        int size = Math.max(1, p.optInt("page_size", PAGE_SIZE)), from = (Math.max(1, p.optInt("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JSONObject place(String id, String name, JSONObject... children) {
        try {
            JSONObject at = new JSONObject().put("location_id", id).put("location_name", name);
            if (children.length > 0) {
                JSONArray child = new JSONArray();
                for (JSONObject c : children) child.put(c);
                at.put("child", child);
            }
            return at;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject findPlace(JSONArray list, String id) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject at = list.getJSONObject(i);
            if (id.equals(at.optString("location_id"))) return at;
            JSONObject inner = findPlace(at.optJSONArray("child"), id);
            if (inner != null) return inner;
        }
        return null;
    }
}
