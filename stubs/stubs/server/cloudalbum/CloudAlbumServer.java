package stubs.server.cloudalbum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cloud album server and its object storage (OSS), on loopback, for tests and the
 * start; reached through the server setting (app.config.AppConfig2.SERVER_PROPERTY). It keeps each
 * user's folders and photos in memory: /cloudalbum/... answers the album requests ("req=" envelope,
 * answers {"code":200,"data":{"ret_code":..,"ret_data":..}}), /cloudalbum/sts hands out upload
 * credentials and an object name, PUT /BUCKET/KEY stores the bytes and, as OSS does, posts the
 * upload's x-oss-callback body to its callback address (which adds the photo to its folder), and
 * GET /BUCKET/KEY returns the stored bytes, and GET /BUCKET/KEY_mN, as OSS serves an image style after its "_" delimiter,
 * the stored image scaled to fit N pixels (the community's thumbnails, url + "_m165"). Only users a run allows (allow) are served.
 */
public class CloudAlbumServer {
    public static final int BAD_TOKEN = 205;
    private static final String BUCKET = "album";

    private final HttpServer server;
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, JSONObject> folders = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> photos = new LinkedHashMap<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private int nextId = 100;

    public CloudAlbumServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // The upload's callback comes back to this server while the upload is answered.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /** Serves /cloudalbum and the bucket on a server the run shares with other stand-ins. */
    public CloudAlbumServer(HttpServer shared) {
        server = shared;
        server.createContext("/cloudalbum/", this::handle);
        server.createContext("/" + BUCKET + "/", this::handle);
    }

    /** The address for the server setting. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void allow(String userId, String token) {
        tokens.put(userId, token);
    }

    public synchronized int objectCount() {
        return objects.size();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/" + BUCKET + "/")) {
                String key = path.substring(BUCKET.length() + 2);
                if ("PUT".equals(ex.getRequestMethod())) {
                    synchronized (this) {
                        objects.put(key, body);
                    }
                    String callback = ex.getRequestHeaders().getFirst("x-oss-callback");
                    out = callback != null ? runCallback(new JSONObject(new String(Base64.getDecoder().decode(callback), "UTF-8"))) : new byte[0];
                    ex.getResponseHeaders().add("ETag", "\"" + key + "\"");
                } else {
                    synchronized (this) {
                        out = objects.get(key);
                    }
                    if (out == null) {
                        out = styled(key);
                    }
                    if (out == null) {
                        status = 404;
                        out = new byte[0];
                    }
                }
            } else {
                String form = new String(body, "UTF-8");
                String req = form.startsWith("req=") ? URLDecoder.decode(form.substring(4), "UTF-8") : "{}";
                JSONObject param = new JSONObject(req).optJSONObject("param");
                out = answer(path, param != null ? param : new JSONObject()).toString().getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "application/json");
            }
        } catch (Throwable t) {
            status = 500;
            out = String.valueOf(t).getBytes("UTF-8");
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        }
        ex.close();
    }

    /** The image style KEY_mN of a stored image: scaled to fit N pixels, as PNG; null when there is no such image or style. */
    private byte[] styled(String key) throws IOException {
        int at = key.lastIndexOf('_');
        if (at < 0 || !key.substring(at + 1).matches("m\\d{1,4}")) return null;
        byte[] source;
        synchronized (this) {
            source = objects.get(key.substring(0, at));
        }
        BufferedImage image = source == null ? null : ImageIO.read(new ByteArrayInputStream(source));
        if (image == null) return null;
        double scale = Math.min(1, Integer.parseInt(key.substring(at + 2)) / (double) Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale)), h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", png);
        return png.toByteArray();
    }

    /** Posts the upload's callback body to its callback address and returns that answer. */
    private byte[] runCallback(JSONObject callback) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(callback.getString("callbackUrl")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        try (OutputStream o = conn.getOutputStream()) {
            o.write(callback.getString("callbackBody").getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return readAll(in);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject p) throws Exception {
        String user = p.optString("user_id");
        if (path.equals("/cloudalbum/sts")) {
            String name = UUID.randomUUID().toString();
            return ok(new JSONObject().put("access_key_id", "STS.id").put("access_key_secret", "secret")
                    .put("security_token", "token").put("bucket_name", BUCKET).put("endpoint", host())
                    .put("expire_in", "3600").put("file_base_name", name)
                    .put("file_base_name_url", host() + "/" + BUCKET + "/" + name));
        }
        if (user.isEmpty() || !p.optString("access_token").equals(tokens.get(user))) {
            return new JSONObject().put("code", BAD_TOKEN).put("data", new JSONObject().put("ret_code", 1).put("ret_msg", "bad token"));
        }
        String folderId = p.optString("folder_id");
        JSONObject folder = folders.get(folderId);
        boolean own = folder != null && folder.getString("user_id").equals(user);
        switch (path) {
            case "/cloudalbum/folder/list": {
                JSONArray list = new JSONArray();
                for (JSONObject f : folders.values()) {
                    if (f.getString("user_id").equals(user)) list.put(counted(f));
                }
                return ok(list);
            }
            case "/cloudalbum/folder/create":
            case "/cloudalbum/folder/update": {
                String name = p.optString("name").trim();
                if (name.isEmpty()) return fail(2, "empty name");
                if (path.endsWith("create")) {
                    folder = new JSONObject().put("folder_id", String.valueOf(nextId++)).put("user_id", user)
                            .put("summary", "").put("parent_id", "0").put("order_index", "0").put("is_open", "0")
                            .put("status", "1").put("project_name", "cloud_album").put("project_group", "")
                            .put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                    folders.put(folder.getString("folder_id"), folder);
                    photos.put(folder.getString("folder_id"), new ArrayList<>());
                } else if (!own) {
                    return fail(3, "no such folder");
                }
                folder.put("name", name).put("cat_id", p.optString("cat_id")).put("cover_img_url", p.optString("cover_img_url"))
                        .put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
                return ok(counted(folder));
            }
            case "/cloudalbum/folder/delete":
                if (!own) return fail(3, "no such folder");
                folders.remove(folderId);
                photos.remove(folderId);
                return ok(new JSONObject());
            case "/cloudalbum/folder/photos": {
                if (!own) return fail(3, "no such folder");
                return ok(new JSONObject().put("img_data", new JSONArray(photos.get(folderId))));
            }
            case "/cloudalbum/photo/add": {
                if (!own) return fail(3, "no such folder");
                String url = p.getString("photo_url");
                JSONObject photo = new JSONObject().put("photo_id", String.valueOf(nextId++)).put("user_id", user)
                        .put("photo_url", url).put("big_photo_url", url).put("source_photo_url", url).put("cover_img_url", url)
                        .put("photo_volume", p.optString("photo_volume")).put("width", p.optString("width"))
                        .put("height", p.optString("height")).put("is_public", "0").put("create_at", p.optString("create_at"))
                        .put("add_time", String.valueOf(System.currentTimeMillis() / 1000)).put("update_time", "0")
                        .put("create_date", "20260101").put("add_date", "20260101");
                photos.get(folderId).add(photo);
                folder.put("cover_img_url", url);
                return ok(photo);
            }
            case "/cloudalbum/photo/delete":
            case "/cloudalbum/photo/move": {
                String from = path.endsWith("move") ? p.optString("old_folder_id") : folderId;
                JSONObject source = folders.get(from);
                JSONObject target = folders.get(p.optString("new_folder_id"));
                if (source == null || !source.getString("user_id").equals(user)) return fail(3, "no such folder");
                if (path.endsWith("move") && (target == null || !target.getString("user_id").equals(user))) return fail(3, "no such folder");
                List<String> ids = java.util.Arrays.asList(p.optString("photo_ids").split(","));
                List<JSONObject> moved = new ArrayList<>();
                for (JSONObject photo : photos.get(from)) {
                    if (ids.contains(photo.getString("photo_id"))) moved.add(photo);
                }
                photos.get(from).removeAll(moved);
                if (target != null) photos.get(target.getString("folder_id")).addAll(moved);
                return ok(new JSONObject());
            }
            case "/cloudalbum/volume": {
                long used = 0;
                for (Map.Entry<String, List<JSONObject>> e : photos.entrySet()) {
                    if (folders.get(e.getKey()).getString("user_id").equals(user)) {
                        for (JSONObject photo : e.getValue()) used += photo.optLong("photo_volume");
                    }
                }
                long max = 1024L * 1024 * 1024;
                return ok(new JSONObject().put("free_volume", max - used).put("max_volume", max)
                        .put("format_used_volume", used).put("format_max_volume", max / (1024L * 1024 * 1024)).put("format_free_volume", max - used));
            }
        }
        return fail(404, "unknown request");
    }

    private JSONObject counted(JSONObject folder) throws Exception {
        List<JSONObject> list = photos.get(folder.getString("folder_id"));
        long size = 0;
        for (JSONObject photo : list) size += photo.optLong("photo_volume");
        return new JSONObject(folder.toString()).put("photo_count", String.valueOf(list.size())).put("size", String.valueOf(size));
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("data", new JSONObject().put("ret_code", 0).put("ret_msg", "").put("ret_data", data));
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", 200).put("data", new JSONObject().put("ret_code", code).put("ret_msg", msg));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
