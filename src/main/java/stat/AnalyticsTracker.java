package stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The community's page router: a screen is opened by its numeric page id, with the caller's map as
 * intent extras. The caller is a Context or a Fragment. requestCode -1 opens without a result; the
 * last int, when given, is the page's animation code, stored as the extra "outAnim" that
 * BaseActivity hands back to onFinish. The many method names are the ones the callers use.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final HashMap<String, String> PAGES = new HashMap<>();

    public static void init() {
        if (!PAGES.isEmpty()) {
            return;
        }
        String c = "com.velrivex.common.";
        PAGES.put("1000000", c + "mainpage.CommunityMainActivity");
        PAGES.put("1000001", c + "browser.ImageBrowserActivity");
        PAGES.put("1280021114", c + "browser.ImageBrowserForShareActivity");
        PAGES.put("1280175", c + "minepage.TaActivity");
        PAGES.put("1280138", c + "minepage.MineEditActivity");
        PAGES.put("1280140", c + "minepage.FollowListActivity");
        PAGES.put("1280501", c + "minepage.FollowListActivity");
        PAGES.put("1280151", c + "minepage.CollectionActivity");
        PAGES.put("1280153", c + "minepage.CollectionActivity");
        PAGES.put("1280158", c + "minepage.MineSettingActivity");
        PAGES.put("1280308", c + "minepage.PrivateManagerActivity");
        PAGES.put("1280247", c + "minepage.BlockListActivity");
        PAGES.put("1280073", c + "opusdetailpage.OpusDetailActivity");
        PAGES.put("1280105", c + "threaddetail.threaddetail.ThreadDetailActivity");
        PAGES.put("1280113", c + "threaddetail.threaddetail.ThreadDetailActivity");
        PAGES.put("1000057", c + "threaddetail.threadreply.ThreadReplyActivity");
        PAGES.put("1280185", c + "publishpage.PublishActivity");
        PAGES.put("1280188", c + "webpage.WebViewActivity");
        PAGES.put("1280186", c + "iamgeclip.ImageClipActivity");
        PAGES.put("1280310", c + "iamgeclip.OpusImageClipActivity");
        PAGES.put("1280336", c + "exercise.main.ExerciseActivity");
        PAGES.put("1280337", c + "formation.FormationDetailActivity");
        PAGES.put("128249", c + "meetpage.select.MeetMoreActivity");
        PAGES.put("128248", c + "friendpage.AddTopicActivity");
        PAGES.put("1280027", c + "SearchPage.SearchActivity");
        PAGES.put("1280021111", c + "photopickerv3.PhotoPickerV3Activity");
        PAGES.put("1280021113", c + "photopickerv2.imagebrowser.PhotoPickeBrowserActivity");
        PAGES.put("1280010003", c + "video.CutVideoActivity");
        PAGES.put("1280010001", c + "gaode.SearchNearActivity");
        PAGES.put("1280244", c + "news.like.LikeActivity");
        PAGES.put("1280143", c + "news.fans.FansActivity");
        PAGES.put("1280245", c + "news.comment.CommentActivity");
    }

    /** The activity class name of a page id, null when the id is unknown. */
    public static String getPageClass(String pid) {
        init();
        return PAGES.get(pid);
    }

    public static boolean open(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) {
        String cls = getPageClass(pid);
        Context context = caller instanceof Fragment ? ((Fragment) caller).getContext() : (Context) caller;
        if (cls == null || context == null) {
            Log.w(TAG, "no page " + pid);
            return false;
        }
        Intent intent = new Intent().setClassName(context, cls);
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                putExtra(intent, e.getKey(), e.getValue());
            }
        }
        intent.putExtra("outAnim", anim);
        if (caller instanceof Fragment && requestCode >= 0) {
            ((Fragment) caller).startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (anim != 0 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static void putExtra(Intent intent, String key, Object v) {
        if (v == null || v instanceof String) intent.putExtra(key, (String) v);
        else if (v instanceof Integer) intent.putExtra(key, (int) (Integer) v);
        else if (v instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) v);
        else if (v instanceof Long) intent.putExtra(key, (long) (Long) v);
        else if (v instanceof Float) intent.putExtra(key, (float) (Float) v);
        else if (v instanceof Double) intent.putExtra(key, (double) (Double) v);
        else if (v instanceof String[]) intent.putExtra(key, (String[]) v);
        else if (v instanceof int[]) intent.putExtra(key, (int[]) v);
        else if (v instanceof Parcelable) intent.putExtra(key, (Parcelable) v);
        else if (v instanceof Serializable) intent.putExtra(key, (Serializable) v);
        else intent.putExtra(key, String.valueOf(v));
    }

    /** Called by BaseActivity.finish with the page's "outAnim" code. */
    public static void onFinish(Activity activity, int anim, boolean isRoot) {
        if (anim != 0 && activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void open(Object caller, String pid, Map<String, ?> params) { open(caller, pid, params, -1, 0); }
    public static void open(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void openForResult(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) { open(caller, pid, params, requestCode, anim); }
    public static void openPage(Object caller, String pid, Map<String, ?> params) { open(caller, pid, params, -1, 0); }
    public static void openPage(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void openPageForResult(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void openPageForResult(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) { open(caller, pid, params, requestCode, anim); }
    public static void startPage(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void startPageForResult(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void startPageWithFlag(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) { open(caller, pid, params, requestCode, anim); }
    public static void trackEvent(Object caller, String pid, Map<String, ?> params) { open(caller, pid, params, -1, 0); }
    public static void trackEvent(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) { open(caller, pid, params, requestCode, anim); }
    public static void trackEventWithType(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) { open(caller, pid, params, requestCode, anim); }
    public static void trackEventWithCodes(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) { open(caller, pid, params, requestCode, anim); }
    public static void trackEventForResult(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void dispatchAction(Object caller, String pid, Map<String, ?> params, int requestCode, int anim) { open(caller, pid, params, requestCode, anim); }
    public static void track(Object caller, String pid, Map<String, ?> params) { open(caller, pid, params, -1, 0); }
    public static void trigger(Object caller, String pid, Map<String, ?> params) { open(caller, pid, params, -1, 0); }
    public static void onEvent(Object caller, String pid, Map<String, ?> params) { open(caller, pid, params, -1, 0); }
    public static void onEventMap(Object caller, String pid, Map<String, ?> params) { open(caller, pid, params, -1, 0); }
    public static void onEventMapWithFlag(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void onEventWithImages(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void onEventForResult(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
    public static void onContextEventForResult(Object caller, String pid, Map<String, ?> params, int requestCode) { open(caller, pid, params, requestCode, 0); }
}
