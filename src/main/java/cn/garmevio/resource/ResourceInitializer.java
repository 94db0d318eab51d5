/*
 * Starts and refreshes the app's resource caches and keeps small per-key values in the
 * "resource_new_flag" preferences. initAll runs the version migration, clears legacy stores,
 * restores flags and then calls loadAll. loadAll loads three caches, releases threads blocked in
 * awaitLoaded, then loads the rest. setup sets the protocol base URL, restores counts and
 * initialises one manager. The static helpers store id lists as comma-joined strings and plain
 * ints in the same preferences file.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.content.SharedPreferences;

import jallatec.FontStore;
import jallatec.LutStore;
import jallatec.StickerStore;
import cn.garmevio.resource.protocol.ProtocolClient;
import app.config.AppConfig2;
import app.config.PropertyStorage;
import files.FileExistUtils;
import app.util3.FileUtils2;

import java.util.ArrayList;

public class ResourceInitializer {

    /**
     * Monitor for loading: awaitLoaded waits on it and loadAll notifies it.
     */
    public static final Object lock = new Object();
    /**
     * Starts true and is only set false by loadAll; nothing here sets it back, so after the first
     * load awaitLoaded returns at once.
     */
    public static boolean loading = true;

    /**
     * Adds the id at the front only when it is absent, then persists the list; a duplicate or a
     * null list or key changes nothing.
     */
    public static void addNewId(Context context, ArrayList<Integer> arr, String key, int id) {
        if (arr != null && key != null) {
            int idx = ListUtils.indexOfId(arr, id);
            if (idx < 0) {
                arr.add(0, id);
                saveIds(context, arr, key);
            }
        }
    }

    /**
     * Persists only when the id was actually removed.
     */
    public static void removeNewId(Context context, ArrayList<Integer> arr, String key, int id) {
        if (arr != null && key != null && ListUtils.removeId(arr, id)) {
            saveIds(context, arr, key);
        }
    }

    public void load(Context context) {
        loadAll(context);
    }

    /**
     * The store's pull to refresh: the themes, their locks and the lists of every kind of theme
     * material are fetched from the server again.
     */
    public void refresh(Context context) {
        // Each list is invalidated, its parsed data dropped, and a load started with the last
        // argument false, whereas loadAll passes true for most of these lists.
        ThemeMaterialCache<?>[] lists = {PendantResourceManager.getInstance(), LockResMgr.getInstance(),
                FilterResourceManager.getInstance(), FrameExResManager.getInstance(), DecorateResCache.getInstance(),
                MakeupGroupMgr.getInstance(), GlassResCache.getInstance(), FrameResourceManager.getInstance(),
                BgmResourceManager.getInstance(), FilterResManager.getInstance()};
        for (ThemeMaterialCache<?> list : lists) {
            list.invalidate();
            list.dropParsed();
            list.loadWithExpiry(context, null, false);
        }
    }

    public static void initAll(Context context) {
        migrateVersions(context);
        cleanupLegacy(context);
        restoreFlags(context);
        loadAll(context);
    }

    public static void setup(Context context) {
        ProtocolClient.baseUrl = AppConfig2.getBaseUrl(context);
        restoreCounts(context);
        BaseResourceManager.getInstance().init(context, null);
    }

    /**
     * Each manager reads its flags from the same preferences; any Throwable is printed and skips
     * the managers after it.
     */
    protected static synchronized void restoreFlags(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("resource_new_flag",
                    Context.MODE_PRIVATE);
            FilterResourceManager.getInstance().loadFlags(context, prefs);
            FrameExResManager.getInstance().loadFlags(context, prefs);
            DecorateResCache.getInstance().loadFlags(context, prefs);
            MakeupGroupMgr.getInstance().loadFlags(context, prefs);
            FrameResourceManager.getInstance().loadFlags(context, prefs);
            GlassResCache.getInstance().loadFlags(context, prefs);
            RedDotJsonParser.getInstance().loadFlags(context, prefs);
            ResourceManager.getInstance().loadFlags(context, prefs);
            FilterResManager.getInstance().loadFlags(context, prefs);
            BgmResourceManager.getInstance().loadFlags(context, prefs);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same pattern as restoreFlags: a Throwable from one manager is printed and the remaining
     * counts are not restored.
     */
    protected static synchronized void restoreCounts(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("resource_new_flag",
                    Context.MODE_PRIVATE);
            FilterResourceManager.getInstance().restoreCount(prefs);
            FrameExResManager.getInstance().restoreCount(prefs);
            DecorateResCache.getInstance().restoreCount(prefs);
            GlassResCache.getInstance().restoreCount(prefs);
            FrameResourceManager.getInstance().restoreCount(prefs);
            RedDotJsonParser.getInstance().restoreCount(prefs);
            BgmResourceManager.getInstance().restoreCount(prefs);
            FilterResManager.getInstance().restoreCount(prefs);
            MakeupGroupMgr.getInstance().restoreCount(prefs);
            PendantResourceManager.getInstance().restoreCount(prefs);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Clears the caches of three stores, plus LutStore's data.
     */
    private static void cleanupLegacy(Context context) {
        StickerStore.getInstance().clearCache(context);
        FontStore.getInstance().clearCache(context);
        LutStore.getInstance().clearCache(context);
        LutStore.getInstance().clearData(context);
    }

    protected static void loadAll(Context context) {
        // Only these three loads come before waiters in awaitLoaded are released.
        BeautyConfig.getInstance().loadWithExpiry(context, null, true);
        FilterResourceManager.getInstance().loadWithExpiry(context, null, true);
        DecorateResCache.getInstance().loadWithExpiry(context, null, true);

        // Release threads waiting in awaitLoaded()
        synchronized (lock) {
            loading = false;
            // notifyAll wakes every waiter; each re-checks loading under the lock and leaves.
            lock.notifyAll();
        }

        PendantResourceManager.getInstance().loadWithExpiry(context, null, true);
        // the themes' locks, so a locked theme asks to unlock from the store's first showing
        LockResMgr.getInstance().loadWithExpiry(context, null, true);
        FrameExResManager.getInstance().loadWithExpiry(context, null, true);
        BaseResourceManager.getInstance().loadWithExpiry(context, null, true);
        DeepFaceResManager.getInstance().loadWithExpiry(context, null, true);
        ColorResourceManager.getInstance().loadWithExpiry(context, null, false);
        MakeupResMgr.getInstance().loadWithExpiry(context, null, true);
        MakeupGroupMgr.getInstance().loadWithExpiry(context, null, true);
        FrameResourceManager.getInstance().loadWithExpiry(context, null, true);
        GlassResCache.getInstance().loadWithExpiry(context, null, true);
        EffectResourceManager.getInstance().loadWithExpiry(context, null, true);
        StickerResManager.getInstance().loadWithExpiry(context, null, true);
        RedDotJsonParser.getInstance().loadWithExpiry(context, null, false);
        LutResourceManager.getInstance().loadWithExpiry(context, null, false);
        LiveStickerRedDotCache.getInstance().loadWithExpiry(context, null, true);
        AnimationResourceManager.getInstance().loadWithExpiry(context, null, true);
        ResourceManager.getInstance().loadWithExpiry(context, null, false);
        SkinResourceManager.getInstance().loadWithExpiry(context, null, false);
        BgmResourceManager.getInstance().loadWithExpiry(context, null, true);
        FilterResManager.getInstance().loadWithExpiry(context, null, true);
        AudioResourceManager.getInstance().loadWithExpiry(context, null, false);
        BrushCache.getInstance().loadWithExpiry(context, null, false);
        RecommendResourceCache.getInstance().loadWithExpiry(context, null, false);
        RecommendResManager.getInstance().loadWithExpiry(context, null, false);
        FrameRecommendCache.getInstance().loadWithExpiry(context, null, false);
        GlassRecommendCache.getInstance().loadWithExpiry(context, null, false);
        RecommendCache.getInstance().loadWithExpiry(context, null, false);
        MosaicCache.getInstance().loadWithExpiry(context, null, false);
        PendantResManager.getInstance().loadWithExpiry(context, null, false);
    }

    /**
     * For each key, a stored value below its threshold deletes the matching directory or
     * properties. Afterwards every key is overwritten with the current version code and committed.
     */
    private static void migrateVersions(Context context) {
        if (PropertyStorage.getInt(context, "resource_pre_bgm_version") < 219) {
            FileExistUtils.deleteDir(AppConfig.getConfig(context).preBgmPath);
        }

        if (PropertyStorage.getInt(context, "resource_video_sticker_version") < 206) {
            FileExistUtils.deleteDir(AppConfig.getConfig(context).videoStickerPath);
        }

        // The filter check also deletes the recommendation cache file.
        if (PropertyStorage.getInt(context, "resource_filter_version") < 206) {
            FileExistUtils.deleteDir(AppConfig.getConfig(context).filterPath);
            FileExistUtils.deleteDir(RecommendResourceCache.cachePath);
        }

        if (PropertyStorage.getInt(context, "resource_makeup_version") < 210) {
            FileExistUtils.deleteDir(AppConfig.getConfig(context).makeupPath);
        }

        if (PropertyStorage.getInt(context, "beauty_page_version") < 210) {
            PropertyStorage.remove(context, "bty_color_light");
            PropertyStorage.remove(context, "bty_color_blur");
            PropertyStorage.remove(context, "bty_color_hue");
            PropertyStorage.remove(context, "use_effect_clear");
        }

        String cur = Integer.toString(FileUtils2.getVersionCode(context));
        PropertyStorage.putString(context, "resource_filter_version", cur);
        PropertyStorage.putString(context, "resource_pre_bgm_version", cur);
        PropertyStorage.putString(context, "resource_video_sticker_version", cur);
        PropertyStorage.putString(context, "resource_makeup_version", cur);
        PropertyStorage.putString(context, "beauty_page_version", cur);
        PropertyStorage.getInstance().commit(context);
    }

    /**
     * Writes the list as a comma-joined string, e.g. [5, 3, 9] becomes "5,3,9"; with a null
     * context nothing is written.
     */
    public static synchronized void saveIds(Context context, ArrayList<Integer> arr, String key) {
        StringBuffer buf = new StringBuffer(192);
        int size = arr.size();

        for (int i = 0; i < size; ++i) {
            if (i == 0) {
                buf.append(arr.get(i));
            } else {
                buf.append(",");
                buf.append(arr.get(i));
            }
        }

        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, buf.toString());
        edit.commit();
    }

    /**
     * Stores one int under key; commit writes synchronously before returning.
     */
    public static synchronized void saveInt(Context context, int value, String key) {
        SharedPreferences prefs = context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Blocks until loadAll has finished its first three loads, or returns at once if that already
     * happened. Any Throwable, interruption included, ends the wait quietly.
     */
    public static void awaitLoaded() {
        try {
            synchronized (lock) {
                while (loading) {
                    lock.wait();
                }
            }
        } catch (Throwable ignore) {}
    }
}
