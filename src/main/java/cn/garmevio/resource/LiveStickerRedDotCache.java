/*
 * Keeps live-sticker red-dot entries in a SparseArray keyed by integer id and decides which
 * stickers should show a "new" marker. A fetched payload from peekStore is turned into records by
 * decodeEntry and parseRes, and writeToStore serializes records as JSON to a fixed file.
 * getRedDots merges the set from loadWithDefault with the set from loadRemote and keeps the result
 * in redDots and loaded. hasNewRedDot and markRedDotRead both go through getRedDots, so the first
 * query triggers the merge. The singleton holds that merged state for the whole process.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.cache.CacheRequest;
import app.config.AlbumActionHandler;
import cn.garmevio.resource.protocol.PageType;
import cn.garmevio.resource.protocol.ProtocolClient;
import cn.garmevio.resource.protocol.ResourceGroup;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStickerRedDotCache extends ResourceCache<LiveVideoStickerRedDotRes, SparseArray<LiveVideoStickerRedDotRes>> {
    /**
     * Created lazily by getInstance, whose synchronized modifier makes concurrent first calls
     * share one instance.
     */
    private static LiveStickerRedDotCache instance;

    /**
     * Merged result of getRedDots; it stays null until a merge has run with a non-empty local set.
     */
    public SparseArray<LiveVideoStickerRedDotRes> redDots;
    /**
     * Set only after a successful merge; while it is false, or redDots is null or empty, each
     * getRedDots call reloads both sets.
     */
    public boolean loaded = false;

    /**
     * Evaluated once at class initialization, so AppConfig must be usable before this class is
     * first touched; getDiskPath returns it and writeToStore writes here.
     */
    public final static String redDotPath = AppConfig.getInstance().zipDir + "/live_sticker_red_dot" + ".xxxx";
    /**
     * Returned by getCachePath.
     */
    public final static String redDotCachePath = AppConfig.getInstance().zipDir + "/live_sticker_red_dot_cache" + ".xxxx";


    public static synchronized LiveStickerRedDotCache getInstance() {
        if (instance == null) {
            instance = new LiveStickerRedDotCache();
        }
        return instance;
    }

    private LiveStickerRedDotCache() {
        super();
    }


    @Override
    public boolean accept(LiveVideoStickerRedDotRes res) {
        return super.accept(res);
    }

    @Override
    public LiveVideoStickerRedDotRes findById(SparseArray<LiveVideoStickerRedDotRes> data, int index) {
        if (data != null) {
            return data.get(index);
        }
        return null;
    }

    @Override
    public int size(SparseArray<LiveVideoStickerRedDotRes> data) {
        return data.size();
    }

    @Override
    public SparseArray<LiveVideoStickerRedDotRes> getData() {
        return new SparseArray<LiveVideoStickerRedDotRes>();
    }

    @Override
    public LiveVideoStickerRedDotRes parseRes(JSONObject json, boolean fromDisk) {
        LiveVideoStickerRedDotRes res = null;
        if (json != null) {
            // An exception after construction still returns the partly filled object rather than
            // null; for example, an id of "abc" leaves a result with only m_type set.
            try {
                res = new LiveVideoStickerRedDotRes();
                if (fromDisk) {
                    res.m_type = 2;
                } else {
                    res.m_type = 4;
                }

                if (json.has("id")) {
                    String id = json.getString("id");
                    if (!TextUtils.isEmpty(id)) {
                        // parseLong then the int cast keeps only the low 32 bits, so an id of
                        // "4294967297" becomes 1.
                        res.m_id = (int) Long.parseLong(id);
                    } else {
                        // An empty id gets a random key from 0 to 9999999.
                        res.m_id = (int) (Math.random() * 10000000);
                    }
                }
                if (json.has("timestamp")) {
                    String timestamp = json.getString("timestamp");
                    if (!TextUtils.isEmpty(timestamp)) {
                        res.m_timestamp = Long.parseLong(timestamp);
                    } else {
                        // An empty timestamp falls back to the current time in milliseconds.
                        res.m_timestamp = System.currentTimeMillis();
                    }
                }
                if (json.has("tips")) {
                    String tips = json.getString("tips");
                    if (!TextUtils.isEmpty(tips)) {
                        res.m_tips = tips;
                    } else {
                        res.m_tips = null;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }

        return res;

    }

    @Override
    protected int getLoaderId() {
        return 109;
    }

    @Override
    public boolean matches(SparseArray<LiveVideoStickerRedDotRes> data, LiveVideoStickerRedDotRes res) {
        // Adds res as a side effect and replaces any entry with the same id; returns true whenever
        // both arguments are non-null.
        if (data != null && res != null) {
            data.put(res.m_id, res);
            return true;
        } else {
            return false;
        }

    }

    public SparseArray<LiveVideoStickerRedDotRes> getRedDots(Context context) {

        // A reload happens on first use, and again whenever the last merge left nothing cached.
        if (!loaded || redDots == null || redDots.size() == 0) {
            System.currentTimeMillis();
            SparseArray<LiveVideoStickerRedDotRes> locales = loadWithDefault(context, null);
            SparseArray<LiveVideoStickerRedDotRes> remotes = loadRemote(context, null);
            SparseArray<LiveVideoStickerRedDotRes> datas;

            // With an empty or null local set nothing is merged, so redDots keeps its old value
            // (null on the first call) and loaded stays false.
            if (locales != null && locales.size() > 0) {
                datas = new SparseArray<>();
                int size = locales.size();
                for (int i = 0; i < size; i++) {
                    LiveVideoStickerRedDotRes res = locales.valueAt(i);
                    if (res != null) {
                        // Every local entry starts out flagged new.
                        res.m_show_new = true;
                        datas.put(res.m_id, res);
                    }
                }

                if (remotes != null && remotes.size() > 0) {
                    int sizeRemote = remotes.size();
                    for (int i = 0; i < sizeRemote; i++) {
                        LiveVideoStickerRedDotRes remote = remotes.valueAt(i);
                        LiveVideoStickerRedDotRes local = datas.get(remote.m_id);
                        if (local != null) {

                            // The remote object replaces the local one under the same key.
                            // Example: local id 7 with timestamp 200 and remote id 7 with
                            // timestamp 100 gives an entry with timestamp 200, the local tips and
                            // show_new true.
                            datas.remove(local.m_id);
                            long localT = local.m_timestamp;
                            long remoteT = remote.m_timestamp;
                            if (localT != remoteT) {
                                remote.m_tips = local.m_tips;
                                remote.m_timestamp = localT;
                                remote.m_show_new = true;
                            } else {
                                // Equal timestamps mean the entry was already seen.
                                remote.m_show_new = false;
                            }
                        } else {
                            // Entries that exist only remotely are added but never flagged new.
                            remote.m_show_new = false;
                        }
                        datas.put(remote.m_id, remote);
                    }
                }
                loaded = true;
                redDots = datas;
            }
        }

        return redDots;
    }

    public boolean hasNewRedDot(Context context, int resId) {

        SparseArray<LiveVideoStickerRedDotRes> dots = getRedDots(context);
        if (dots != null) {
            LiveVideoStickerRedDotRes res = dots.get(resId);
            // Missing ids report false.
            return res != null && res.m_show_new;
        }
        return false;

    }

    public void markRedDotRead(Context context, int resId) {
        SparseArray<LiveVideoStickerRedDotRes> dots = getRedDots(context);
        if (dots != null) {
            LiveVideoStickerRedDotRes res = dots.get(resId);
            // The read state goes into the remote set, so a later merge finds matching timestamps
            // and shows no marker.
            SparseArray<LiveVideoStickerRedDotRes> remotes = loadRemote(context, null);

            // Nothing is cleared or saved unless both the cached entry and the remote set exist.
            if (remotes != null && res != null) {
                res.m_show_new = false;
                remotes.put(res.m_id, res);
                saveData(context, remotes);
            }
        }
    }


    @Override
    protected SparseArray<LiveVideoStickerRedDotRes> decodeEntry(Context context, CacheRequest request, Object raw) {
        SparseArray<LiveVideoStickerRedDotRes> res = null;
        try {
            JSONArray data;
            // raw is cast to byte[] and decoded with the platform default charset.
            data = RedDotJsonParser.getDataArray(new JSONObject(new String((byte[]) raw)));
            res = new SparseArray<>();
            int size = data.length();
            for (int i = 0; i < size; i++) {
                Object obj = data.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    // fromDisk is false here, so every decoded entry gets m_type 4.
                    LiveVideoStickerRedDotRes resource = parseRes(json, false);
                    if (resource != null) {
                        res.put(resource.m_id, resource);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return res;
    }

    @Override
    protected int getOrderVersion() {
        return 0;
    }

    @Override
    protected int getDataVersion() {
        return 1;
    }

    @Override
    protected String getUrl(Context context) {
        return "http://open.resource-api.example/app_source/biz/prod/api/public/index.php?r=Switch/RedDotList";
    }

    @Override
    protected SparseArray<LiveVideoStickerRedDotRes> readFromDisk(Context context, CacheRequest request) {
        // Returns null on every call.
        return null;
    }

    @Override
    protected Object peekStore(Context context, CacheRequest request) {

        Object obj = null;
        try {
            // Requests the LIVE_STICKER page filtered to the DOWNLOAD group for the current user.
            obj = ProtocolClient.request("http://open.resource-api.example/app_source/biz/prod/api/public/index.php?r=Switch/RedDotList",
                    "3.0.0", false, AlbumActionHandler.getInstance(context).getUserId(),
                    ProtocolClient.buildQuery(PageType.LIVE_STICKER, ProtocolClient.defaultKey,
                            new ResourceGroup[]{ResourceGroup.DOWNLOAD}),
                    ProtocolClient.getClientParams(context), null);
        } catch (Throwable t) {
            // Any failure leaves obj null, which is returned to the caller.
            t.printStackTrace();
        }

        return obj;
    }

    @Override
    protected void writeToStore(Context context, SparseArray<LiveVideoStickerRedDotRes> data) {
        FileOutputStream os = null;
        try {
            JSONObject tt = new JSONObject();
            // With null data only the version key is written.
            tt.put("ver", 1);
            if (data != null) {
                JSONArray array = new JSONArray();
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    LiveVideoStickerRedDotRes res = data.valueAt(i);
                    if (res != null) {
                        JSONObject obj = new JSONObject();
                        // Id and timestamp are stored as strings because parseRes reads them with
                        // getString and parseLong.
                        obj.put("id", Integer.toString(res.m_id));
                        obj.put("timestamp", Long.toString(res.m_timestamp));
                        obj.put("tip", res.m_tips == null ? "" : res.m_tips);
                        array.put(obj);
                    }
                }
                tt.put("data", array);
            }

            // Replaces any existing file at redDotPath.
            os = new FileOutputStream(getDiskPath(context));
            os.write(tt.toString().getBytes());
            os.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The stream is closed even when serialization or writing throws.
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    @Override
    protected String getDiskPath(Context context) {
        return redDotPath;
    }

    @Override
    protected void persistEntry(Context context, CacheRequest request, Object data) {
        super.persistEntry(context, request, data);
    }

    @Override
    protected String getCachePath(Context context) {
        return redDotCachePath;
    }


}
