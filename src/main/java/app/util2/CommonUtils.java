/*
 * Gathers static helpers used across the community screens: decoding, rotating, scaling and saving
 * bitmaps; launching the video player, map, image browser and system alarm; firing ad monitoring
 * URLs on an executor; building HTML for web views; tinting views with configured theme colors;
 * and keyboard, window, hashing, reflection and network checks. The screen-size helpers read
 * public static fields that updateScreenMetrics must fill first. Until then scaleByScreenWidth
 * returns 0 for most inputs and isTallScreen returns false. Theme getters read colors from
 * AppInitializer, where 0 means not configured, and several fall back to another level. Bitmap
 * work usually chains decode, then scaleBitmapKeepRatio and createScaledBitmap, then rotateBitmap,
 * then ImageUtils.WriteJpg, whose return of 0 is taken as success.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.palette.graphics.Palette;

import account.AppInitializer;
import account.StoragePaths;
import app.macro.UrlMacroSender;
import stat.AnalyticsTracker;

import cn.garmevio.communitylib.R;
import cn.garmevio.imagecore.ImageUtils;
import app.evtaren.ui.ToastUtils;

import com.elnenor.map.bean.LocationBean;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.rslibs.RSBlurUtils;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.LatLng;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.bean.publish.VideoPlayInfo;
import com.velrivex.common.browser.AutoPlayActivity;
import com.velrivex.common.browser.ImageBrowserData;
import com.velrivex.common.gaode.MapActivity;
import com.velrivex.common.share.ShareData;
import com.velrivex.common.videocomp.VideoCompService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; the public screen fields are global state that updateScreenMetrics
 * overwrites on every call.
 */
public class CommonUtils {
    /**
     * Set by updateScreenMetrics and 0 before that, so dpToPx then returns 0 for every value
     * except 1.
     */
    public static float density;//系统屏幕密度
    public static float densityDpi;//系统屏幕dpi
    /**
     * The smaller of the display's two sides in pixels, the same in either orientation;
     * scaleByScreenWidth scales against it.
     */
    public static int screenShortSide;//屏幕短边(px)
    public static int screenLongSide;//屏幕长边(px)
    /**
     * Counter behind generateViewId; it starts at 1, so the first id handed out is 1.
     */
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
    /**
     * Lowercase digits indexed by nibble value for bytesToHex.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Reference width for scaleByScreenWidth: a length measured on a 720 px wide design is mapped
     * onto screenShortSide.
     */
    public static int designWidth = 720;//设计稿宽度(px)
    public static int designHeight = 1280;//设计稿高度(px)

    /**
     * 根据月份和日期获取星座
     */
    public static String getConstellation(int month, int day) {
        String aquarius = "\u6c34\u74f6\u5ea7";
        // Each month has a cut-off day. Days 1 through the cut-off return the first string, and
        // every other day returns the second, including 0, negatives or days past the month's end.
        // For example, month 3 day 20 returns the first string and day 21 the second. Months
        // outside 1 to 12 return the empty string.
        switch (month) {
            case 1:
                if (day >= 1 && day <= 19) {
                    return "\u6469\u7faf\u5ea7";
                }
                return aquarius;
            case 2:
                if (day >= 1 && day <= 18) {
                    return aquarius;
                }
                return "\u53cc\u9c7c\u5ea7";
            case 3:
                if (day >= 1 && day <= 20) {
                    return "\u53cc\u9c7c\u5ea7";
                }
                return "\u767d\u7f8a\u5ea7";
            case 4:
                if (day >= 1 && day <= 19) {
                    return "\u767d\u7f8a\u5ea7";
                }
                return "\u91d1\u725b\u5ea7";
            case 5:
                if (day >= 1 && day <= 20) {
                    return "\u91d1\u725b\u5ea7";
                }
                return "\u53cc\u5b50\u5ea7";
            case 6:
                if (day >= 1 && day <= 21) {
                    return "\u53cc\u5b50\u5ea7";
                }
                return "\u5de8\u87f9\u5ea7";
            case 7:
                if (day >= 1 && day <= 22) {
                    return "\u5de8\u87f9\u5ea7";
                }
                return "\u72ee\u5b50\u5ea7";
            case 8:
                if (day >= 1 && day <= 22) {
                    return "\u72ee\u5b50\u5ea7";
                }
                return "\u5904\u5973\u5ea7";
            case 9:
                if (day >= 1 && day <= 22) {
                    return "\u5904\u5973\u5ea7";
                }
                return "\u5929\u79e4\u5ea7";
            case 10:
                if (day >= 1 && day <= 23) {
                    return "\u5929\u79e4\u5ea7";
                }
                return "\u5929\u874e\u5ea7";
            case 11:
                if (day >= 1 && day <= 22) {
                    return "\u5929\u874e\u5ea7";
                }
                return "\u5c04\u624b\u5ea7";
            case 12:
                if (day >= 1 && day <= 21) {
                    return "\u5c04\u624b\u5ea7";
                }
                return "\u6469\u7faf\u5ea7";
            default:
                return "";
        }
    }

    /**
     * Opens MapActivity on the article's saved location. It returns silently when there is no
     * location, or when either coordinate is empty or the literal text "null". Both coordinates
     * must be decimal strings, because Double.valueOf throws NumberFormatException on anything
     * else.
     */
    public static void openLocation(Context context, ArticleDetailInfo.LocationInfoBean locationInfoBean) {
        if(locationInfoBean == null) {
            return;
        }

        if (TextUtils.isEmpty(locationInfoBean.latitude) || "null".equals(locationInfoBean.latitude) || TextUtils.isEmpty(locationInfoBean.longitude) || "null".equals(locationInfoBean.longitude)) {
            return;
        }
        LocationBean locationBean = new LocationBean();
        // A coordinate_type of "2" selects system 2; any other value, including null, falls back
        // to 1.
        if ("2".equals(locationInfoBean.coordinate_type)) {
            locationBean.setCoordinateSystemType(2);
        } else {
            locationBean.setCoordinateSystemType(1);
        }
        locationBean.setLatitude(Double.valueOf(locationInfoBean.latitude));
        locationBean.setLongitude(Double.valueOf(locationInfoBean.longitude));
        locationBean.setPoiName(locationInfoBean.loca_summary);
        locationBean.setAddress(locationInfoBean.loca_description);
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("locationData", locationBean);
        context.startActivity(intent);
    }

    /**
     * 根据path获取bitmap并且处理图片旋转角度,按指定长边进行采样
     */
    static public Bitmap decodeSampledBitmap(String path, int sideLong) {
        if (null == path && sideLong == 0) {
            return null;
        }
        Bitmap sampledSrcBitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the sample size can be chosen without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);
        int maxTemp = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        if (maxTemp > sideLong) {
            // The sample size is the integer ratio of the long side to the target: 4000 px over
            // 1080 gives 3. The decoder may round this down to a power of two, so the result can
            // still be longer than sideLong. Images already within the limit decode at full size.
            options.inSampleSize = maxTemp / sideLong;
        }

        options.inJustDecodeBounds = false;
        sampledSrcBitmap = BitmapFactory.decodeFile(path, options);
        String mt = options.outMimeType;
        // Rotation is applied for JPEG and when the type is unknown; other formats are returned as
        // decoded.
        if (mt == null || mt.equals("image/jpeg")) {
            int angle = getExifRotation(path);
            if (angle != 0 && sampledSrcBitmap != null) {
                Matrix m = new Matrix();
                m.setRotate(angle);
                // The rotated copy replaces the decoded bitmap, with width and height swapped for
                // 90 and 270 degrees.
                Bitmap rotateBmp = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), m, false);
                sampledSrcBitmap = rotateBmp;
            }
        }
        return sampledSrcBitmap;
    }

    @Deprecated
    public static void playVideo(Context context, String videoUrl, String coverUrl) {
        // Width and height 0 give the player no size, and autoplay is on.
        playVideo(context, videoUrl, coverUrl, 0, 0, true);
    }

    /**
     * 解码图片，可选按EXIF信息旋转并同步交换宽高
     */
    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options, boolean rotate) {
        Bitmap bitmap;
        // For a full decode, the native JPEG reader is tried first with the caller's sample size;
        // a bounds-only request skips it.
        if (!options.inJustDecodeBounds) {
            bitmap = ImageUtils.ReadJpg(path, options.inSampleSize);
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            // This fallback is also the only path for bounds-only requests, and it fills
            // options.outWidth, outHeight and outMimeType. When ReadJpg succeeded, those fields
            // keep whatever the caller set, and a null outMimeType is then treated as JPEG below.
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (rotate) {
            String outMimeType = options.outMimeType;
            if (outMimeType == null || outMimeType.equals("image/jpeg")) {
                int angle = getExifRotation(path);
                if (angle != 0) {
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(angle);
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                matrix, false);
                        // The pre-rotation bitmap is recycled, so only the returned bitmap stays
                        // usable.
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                    // For 90 and 270 degrees the reported size is swapped so it describes the
                    // upright image, even in bounds-only calls where no bitmap exists. For
                    // example, 4000x3000 with orientation 90 reads back as 3000x4000.
                    if (angle % 180 != 0) {
                        int outWidth = options.outWidth;
                        options.outWidth = options.outHeight;
                        options.outHeight = outWidth;
                    }
                }
            }
        }
        return bitmap;
    }

    public static void playVideo(Context context, String videoUrl, String coverUrl, int width, int height) {
        playVideo(context, videoUrl, coverUrl, width, height, true);
    }

    /**
     * The opus detail page's video in the full-screen player, with its cover's width and height, by
     * which the player turns a wide video to landscape.
     */
    public static void playVideoWithPosition(Context context, String videoUrl, String coverUrl, int coverWidth, int coverHeight) {
        playVideo(context, videoUrl, coverUrl, coverWidth, coverHeight, true);
    }

    /**
     * 根据rftype将作品列表中的原始数据解析成对应的详情对象
     */
    public static List<OpusListInfo> parseOpusList(List<OpusListInfo> list) {
        // Converts each entry in place and returns the same list. The raw info is serialized back
        // to JSON and parsed into the class picked by rftype: 1 article, 2 active, 3 thread, 4
        // software. Any other rftype leaves opusData untouched.
        for (int i = 0; i < list.size(); i++) {
            OpusListInfo info = list.get(i);
            Gson gson = new Gson();
            String json = gson.toJson(info.info);
            int rftype = info.rftype;
            if (rftype == 1) {
                ArticleDetailInfo detail = gson.fromJson(json, ArticleDetailInfo.class);
                // A missing user_info is replaced by an empty UserInfo, so later reads of its
                // fields do not meet null.
                if (detail.user_info == null) {
                    detail.user_info = new UserInfo();
                }
                list.get(i).opusData = detail;
            } else if (rftype == 2) {
                ActiveDetailInfo detail = gson.fromJson(json, ActiveDetailInfo.class);
                if (detail.user_info == null) {
                    detail.user_info = new UserInfo();
                }
                list.get(i).opusData = detail;
            } else if (rftype == 3) {
                ThreadDetailInfo detail = gson.fromJson(json, ThreadDetailInfo.class);
                if (detail.user_info == null) {
                    detail.user_info = new UserInfo();
                }
                // Thread details also copy the user id onto the detail itself; with a freshly
                // created UserInfo this copies its default value.
                detail.user_id = detail.user_info.user_id;
                list.get(i).opusData = detail;
            } else if (rftype == 4) {
                SoftWareDetailInfo detail = gson.fromJson(json, SoftWareDetailInfo.class);
                if (detail.user_info == null) {
                    detail.user_info = new UserInfo();
                }
                list.get(i).opusData = detail;
            }
        }
        return list;
    }

    /**
     * Starts AutoPlayActivity with a fade transition. context must be an Activity because of the
     * cast for overridePendingTransition. URLs starting with "http" need a network, and a toast is
     * shown without one; local paths play offline.
     */
    public static void playVideo(Context context, String videoUrl, String coverUrl, int width, int height, boolean autoPlay) {
        if (context == null) {
            return;
        }
        if (videoUrl.startsWith("http") && !isNetworkAvailable(context)) {
            ToastUtils.showText(context, context.getString(R.string.network_dead_try_again));
            return;
        }
        VideoPlayInfo info = new VideoPlayInfo(videoUrl, coverUrl, width, height, autoPlay);
        Intent intent = new Intent(context, AutoPlayActivity.class);
        Bundle bundle = new Bundle();
        // The player gets everything in one serializable VideoPlayInfo under the key "VIDEOINFO".
        bundle.putSerializable("VIDEOINFO", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    public static void reportClickMonitor(Context context, ExecutorService service, String startTime, String endTime, ArrayList<String> urls) {
        // With null touch points, any touch macros in the URLs are filled with -999.
        reportClickMonitor(context, service, startTime, endTime, urls, null);
    }

    /**
     * Works like the six-argument playVideo, and also copies the article's frame monitor and its
     * begin and end times into the play info when the article has a monitor.
     */
    public static void playVideo(Context context, String videoUrl, String coverUrl, int width, int height, boolean autoPlay, ArticleDetailInfo articleInfo) {
        if (context == null) {
            return;
        }
        if (videoUrl.startsWith("http") && !isNetworkAvailable(context)) {
            ToastUtils.showText(context, context.getString(R.string.network_dead_try_again));
            return;
        }
        VideoPlayInfo info = new VideoPlayInfo(videoUrl, coverUrl, width, height, autoPlay);
        if (articleInfo != null) {
            ArticleDetailInfo.Monitor frameMonitor = articleInfo.frame_monitor;
            if (frameMonitor != null) {
                info.mointor = frameMonitor;
                info.begin_time = articleInfo.begin_time;
                info.end_time = articleInfo.end_time;
            }
        }
        Intent intent = new Intent(context, AutoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VIDEOINFO", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    /**
     * 在有效时间段(秒)内请求点击监测链接，并替换其中的点击坐标宏
     */
    public static void reportClickMonitor(final Context context, ExecutorService service, String startTime, String endTime, ArrayList<String> urls, int[] touchPoints) {
        // Does nothing unless the executor, both times and the URL list are present. startTime and
        // endTime are epoch seconds as decimal strings; other text makes Long.valueOf throw
        // NumberFormatException on the calling thread.
        if (service != null && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && urls != null) {
            long now = System.currentTimeMillis() / 1000L;
            // Both bounds are inclusive: with start 100 and end 200, a now of 200 still reports
            // and 201 does not.
            if (now >= Long.valueOf(startTime) && now <= Long.valueOf(endTime)) {
                for (int i = 0; i < urls.size(); i++) {
                    // Touch macros are filled on the calling thread; UrlMacroSender fills the
                    // remaining macros inside the task.
                    final String url = replaceTouchMacros(urls.get(i), touchPoints);
                    // Each URL gets its own task, so one failing request does not stop the others.
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpURLConnection connection = null;
                            try {
                                connection = (HttpURLConnection) new URL(UrlMacroSender.replaceMacros(context.getApplicationContext(),
                                        url)).openConnection();
                                connection.setRequestMethod("GET");
                                connection.addRequestProperty("User-Agent",
                                        UrlMacroSender.getUserAgent(context.getApplicationContext()));
                                connection.setConnectTimeout(30000);
                                // Reading the response code sends the request and waits for the
                                // reply; the body is never read.
                                connection.getResponseCode();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must not use the argument
     * afterwards. A null bitmap gives null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        long startTime = System.currentTimeMillis();
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        Log.i("createBitmap", "time:" + (System.currentTimeMillis() - startTime));
        // createBitmap can return the source itself when the matrix changes nothing, for example
        // at 0 degrees. Recycling would then destroy the result, so it is returned as is.
        if (rotated.equals(bitmap)) {
            return rotated;
        }
        bitmap.recycle();
        return rotated;
    }

    /**
     * 在有效时间段(秒)内请求曝光监测链接
     */
    public static void reportExposureMonitor(final Context context, ExecutorService service, String startTime, String endTime, final ArrayList<String> urls) {
        // Follows the same time-window rule as reportClickMonitor but without touch macros; a null
        // executor returns before the time strings are parsed.
        if (service == null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime) && urls != null && now >= Long.valueOf(startTime)
                && now <= Long.valueOf(endTime)) {
            for (int i = 0; i < urls.size(); i++) {
                // The index is copied to a final local so each task reads its own URL from the
                // shared list when it runs.
                final int index = i;
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpURLConnection connection = null;
                        try {
                            connection = (HttpURLConnection) new URL(UrlMacroSender.replaceMacros(context, urls.get(index)))
                                    .openConnection();
                            connection.setRequestMethod("GET");
                            connection.addRequestProperty("User-Agent",
                                    UrlMacroSender.getUserAgent(context.getApplicationContext()));
                            connection.setConnectTimeout(30000);
                            connection.getResponseCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates any missing parent directories, writes at JPEG quality 90, and returns the path, or
     * null when WriteJpg returns anything other than 0.
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath).getParentFile();
        if (file != null && !file.exists()) {
            file.mkdirs();
        }

        int ret = ImageUtils.WriteJpg(bitmap, 90, filePath);
        if (ret == 0) {
            return filePath;
        }
        return null;
    }

    public static void scanMediaFile(Context context, String path) {
        if (path == null) return;
        // A null MIME type lets the scanner infer the type from the file extension; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(context, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Saves under StoragePaths.circleImagePath at JPEG quality 100 and, on success, asks the media
     * scanner to index the file so galleries list it. The name is a 14-digit timestamp plus a
     * random 0 to 9999 without zero padding, so two saves in the same second collide only when the
     * random parts match.
     */
    public static String saveImageToPictures(Context context, Bitmap bitmap) {
        String filePath = StoragePaths.circleImagePath;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%d", (int) (Math.random() * 10000.0));
        filePath += "/" + name + ".jpg";
        int ret = ImageUtils.WriteJpg(bitmap, 100, filePath);
        if (ret == 0) {
            scanMediaFile(context, filePath);
            return filePath;
        }
        return null;
    }

    /**
     * 截断保留指定位数的小数
     */
    public static float truncateDecimal(float value, int digits) {
        // The scale is 10 to the power of digits, and the int cast drops the rest toward zero. For
        // 3.14159 and 2, 314.159 becomes 314 and then 3.14; -1.239 gives -1.23. A digits value of
        // 0 or less keeps only the whole part.
        float scale = 1.0F;
        for (; digits > 0; digits--) {
            scale *= 10.0F;
        }
        return (int) (value * scale) / scale;
    }

    /**
     * Writes a uniquely named JPEG at quality 90 into the temp directory; the .img extension does
     * not change the JPEG content. Returns null when the write fails.
     */
    public static String saveTempImage(Bitmap bitmap) {
        String dir = StoragePaths.tempPath;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = dir + "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%d", (int) (Math.random() * 10000.0)) + ".img";
        if (ImageUtils.WriteJpg(bitmap, 90, path) == 0) {
            return path;
        }
        return null;
    }

    /**
     * 生成 1 ~ 0x00FFFFFF 范围内循环递增的View id
     */
    public static int generateViewId() {
        int result;
        int newValue;
        // This is a lock-free increment: it reads the counter, computes the next value, and
        // retries when another thread changed the counter in the meantime.
        do {
            result = nextGeneratedId.get();
            newValue = result + 1;
            // After 0x00FFFFFF the counter wraps to 1, so ids stay positive and below 0x01000000.
            // A call that reads 0x00FFFFFF returns it and leaves 1 for the next caller.
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
        } while (!nextGeneratedId.compareAndSet(result, newValue));
        return result;
    }

    /**
     * Uses the same naming and quality as saveTempImage; saveVideoFirstFrame writes through here.
     */
    public static String saveFrameImage(Bitmap bitmap) {
        String dir = StoragePaths.tempPath;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = dir + "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%d", (int) (Math.random() * 10000.0)) + ".img";
        if (ImageUtils.WriteJpg(bitmap, 90, path) == 0) {
            return path;
        }
        return null;
    }

    /**
     * 按下时半透明，抬起或取消时恢复
     */
    public static View.OnTouchListener getPressAlphaTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only down, up, cancel and outside change the alpha; a move that leaves the view
                // keeps it at 0.5 until up or cancel.
                int actionMasked = event.getActionMasked();
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL
                            || actionMasked == MotionEvent.ACTION_OUTSIDE) {
                        view.setAlpha(1.0F);
                    }
                } else {
                    view.setAlpha(0.5F);
                }
                // Returning false leaves the event to the view, so clicks and other handling still
                // work.
                return false;
            }
        };
    }

    /**
     * Uses one fixed file name, so each call overwrites the previous share image.
     */
    public static String saveShareTempImage(Bitmap bitmap) {
        String dir = StoragePaths.tempPath;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = dir + "/sharetemp.img";
        if (ImageUtils.WriteJpg(bitmap, 90, path) == 0) {
            return path;
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_ACTIVITIES also fills the activities array; a package that is not installed
            // gives null.
            return pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 得到比例缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap pFrameBitmap, int longSide) {
        // Scales so the longer side equals longSide, and enlarges small images too, because
        // only2Scale is false here.
        Bitmap.Config bitmapConfig = pFrameBitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        return scaleBitmapKeepRatio(pFrameBitmap, longSide, bitmapConfig, false);
    }

    /**
     * Reads this app's versionName, or null when the package manager is missing or the lookup
     * fails.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                        0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        }

        return versionName;
    }

    /**
     * 缩放到指定尺寸，内存不足时尺寸减半重试，最多重试两次，失败返回原图
     */
    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, Bitmap.Config config) {
        // Sizes below 1 are raised to 1 because a bitmap cannot have a zero side.
        if (dstWidth < 1) {
            dstWidth = 1;
        }
        if (dstHeight < 1) {
            dstHeight = 1;
        }

        int sc = 1;
        Bitmap b;
        // Allocation is tried up to three times, at full size, half and quarter: for 1000x800 the
        // tries are 1000x800, 500x400 and 250x200. A third OutOfMemoryError returns source itself
        // rather than a scaled copy.
        while (true) {
            try {
                b = Bitmap.createBitmap(dstWidth, dstHeight, config);
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                sc++;
                if (sc > 3) {
                    return source;
                }
                dstWidth /= 2;
                dstHeight /= 2;
                if (dstWidth < 1) {
                    dstWidth = 1;
                }
                if (dstHeight < 1) {
                    dstHeight = 1;
                }
            }
        }

        Canvas canvas = new Canvas(b);

        // Bitmap filtering and anti-aliasing smooth the resampling while drawing.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG));
        Rect targetRect = new Rect(0, 0, dstWidth, dstHeight);

        // A null source rect draws the whole source stretched into the target, so the aspect ratio
        // follows dstWidth and dstHeight.
        canvas.drawBitmap(source, null, targetRect, null);
        return b;
    }

    /**
     * 生成ColorStateList
     */
    public static ColorStateList createColorStateList(int defaultColor, int pressedColor, int state) {
        // A ColorStateList uses its first matching entry. A view without the state gets the
        // default color, a view with it gets pressedColor, and the empty set is the final
        // fallback.
        int[] colors = new int[] { defaultColor, pressedColor, defaultColor };
        int[][] states = new int[3][];
        states[0] = new int[] { -state };
        states[1] = new int[] { state };
        states[2] = new int[] {};
        return new ColorStateList(states, colors);
    }

    /**
     * Scales so the longer side becomes longSide while keeping the aspect ratio. For 3000x2000 and
     * 2048, the ratio is 1.5 and the result 2048x1365; for 2000x3000 the result is 1365x2048. With
     * pOnly2Scale set, images whose sides are both below longSide are returned unchanged, so it
     * only shrinks them; a side exactly equal to longSide still goes through scaling.
     */
    public static Bitmap scaleBitmapKeepRatio(Bitmap pFrameBitmap, int longSide, Bitmap.Config bitmapConfig, boolean pOnly2Scale) {
        int srcW, srcH, dstW, dstH;
        srcW = pFrameBitmap.getWidth();
        srcH = pFrameBitmap.getHeight();
        if (pOnly2Scale && (srcW < longSide && srcH < longSide)) {
            return pFrameBitmap;
        }

        float ratio = (float) srcW / (float) srcH;
        if (ratio < 1) {
            dstW = (int) (longSide * ratio);
            dstH = longSide;
        } else {
            dstW = longSide;
            dstH = (int) (longSide / ratio);
        }

        return createScaledBitmap(pFrameBitmap, dstW, dstH, bitmapConfig);
    }

    /**
     * Keeps the color's RGB and replaces its alpha with alpha times 255, after clamping alpha to
     * 0..1; 0.5 gives 127. A color of 0 stays 0 whatever the alpha.
     */
    public static int withAlpha(int origNewColor, float alpha) {
        if (origNewColor == 0) {
            return 0;
        } else {
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            int na = (int) (255 * alpha);
            return Color.argb(na, Color.red(origNewColor), Color.green(origNewColor), Color.blue(origNewColor));
        }
    }

    /**
     * 普通的缩放。
     */
    public static Bitmap scaleBitmap(Bitmap pFrameBitmap, int longSide,boolean only2Scale) {
        Bitmap.Config bitmapConfig = pFrameBitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        return scaleBitmapKeepRatio(pFrameBitmap, longSide,bitmapConfig,only2Scale);
    }

    /**
     * Builds the FileProvider authority from the running package name.
     */
    public static final String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".community.fileprovider";
    }

    /**
     * 调用系统闹钟设置提醒
     */
    public static void setAlarm(String message, int hour, int minutes, Context context) {
        // Uses the system set-alarm action with message, hour and minutes extras, and context must
        // be an Activity. When no app handles the action, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent("android.intent.action.SET_ALARM");
        intent.putExtra("android.intent.extra.alarm.MESSAGE", message);
        intent.putExtra("android.intent.extra.alarm.HOUR", hour);
        intent.putExtra("android.intent.extra.alarm.MINUTES", minutes);
        ((Activity) context).startActivity(intent);
    }

    /**
     * 截取视频第一帧，按视频旋转角度修正后保存
     */
    public static String saveVideoFirstFrame(String videoPath) {
        // Takes the frame at time 0, shrinks it to a 2048 px long side, turns it by the video's
        // stored rotation, and writes it through saveFrameImage. Any exception, including a null
        // frame, leaves the returned path null.
        String path = null;
        try {
            Bitmap frame = AVUtils.avDecodeOneFrame(videoPath, 0L);
            AVInfo info = new AVInfo();
            AVUtils.avInfo(videoPath, info, false);
            int videoRotation = info.videoRotation;
            // rotateBitmap recycles the scaled bitmap it receives unless it returns that same
            // bitmap.
            Bitmap rotated = rotateBitmap(scaleBitmap(frame, 2048), videoRotation);
            path = saveFrameImage(rotated);
            frame.recycle();
            rotated.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 改变drawable的颜色
     */
    public static void setDrawableTint(Drawable drawable, int color) {
        // A color of 0 means no tint is configured, and the drawable is left as it is. SRC_IN
        // paints every visible pixel with the color while keeping the drawable's alpha shape.
        if (drawable != null && color != 0) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 构建文章详情HTML
     *
     * @param data 文章内容
     * @param protocol 页面样式
     * @param origin 追加在页面末尾的内容
     *
     * @return HTML
     */
    public static String buildArticleHtml(String data, String protocol, String origin) {
        // Wraps the article body in a page whose CSS comes from protocol. The page loads zepto.js
        // relative to the WebView's base URL and calls a JavaScript interface named
        // clickOnAndroid. origin is appended after the closing html tag.
        StringBuilder html = null;
        try {
            html = new StringBuilder();
            html.append("<html><head>");
            html.append("<script src=\"zepto.js\"></script>");
            html.append("<style>" + protocol + "</style>");
            // script点击事件
            html.append(" <script language=\"javascript\"> $(function(){" + "$('img').click(function(){ var pos = $(this).data('pos');" + " window.clickOnAndroid.clickImage(pos);});" + "}) </script>");
            // A click on a link passes its href to clickLink and returns false, so the WebView
            // does not follow the link itself.
            html.append(" <script language=\"javascript\"> $(function(){" + "$('a').click(function(){" + " var protocol = $(this).attr('href');" + " window.clickOnAndroid.clickLink(protocol);return false;" + "})" + "}) </script>");

            html.append("</head><body>");
            html.append("<div class=\"container\">" + "<div class=\"content\">");
            html.append(data);
            html.append("</div>" + "</div>");
            html.append("</body></html>");
            html.append(origin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html.toString();
    }

    /**
     * 高亮输入的字符
     *
     * @param text text
     * @param keyword keyword
     *
     * @return SpannableString
     */
    public static SpannableString highlightText(String text, String keyword) {
        // A theme color of 0 means unset, so a fixed fallback color is used; the highlight is not
        // bold.
        int highlightColor = getThemeColor() != 0 ? getThemeColor() : 0xFF96A8D0;
        return highlightMatches(text, keyword, highlightColor, false);
    }

    /**
     * 组建HTML
     *
     * @param text 所有文字内容
     * @param array 所有图片json
     *
     * @return HTML
     */
    public static String buildImagesHtml(String text, JSONArray array, ArrayList<ImageRect> images) throws JSONException {
        // The text goes into one paragraph. Each image URL from array then becomes an img inside
        // its own image-package div, with data-ow and data-oh taken from images at the same index,
        // so images needs at least as many entries as array. A null or empty array yields just the
        // paragraph.
        StringBuilder html = new StringBuilder();

        html.append("<p>");
        html.append(text);
        html.append("</p>");

        if (array != null && array.length() > 0) {
            html.append("<div class=\"image-package\">");
            html.append("<img src=\"");

            for (int i = 0; i < array.length(); i++) {
                // Every image except the last closes its div and opens the next img tag; the last
                // one closes its own div.
                if (i < array.length() - 1) {
                    html.append(array.getString(i));
                    html.append("\"");
                    html.append("data-ow=\"");
                    html.append(images.get(i).width);
                    html.append("\"");
                    html.append("data-oh=\"");
                    html.append(images.get(i).height);
                    html.append("\"");
                    html.append("></div> <div class=\"image-package\"> <img src=\"");
                } else {
                    html.append(array.getString(i));
                    html.append("\"");
                    html.append("data-ow=\"");
                    html.append(images.get(i).width);
                    html.append("\"");
                    html.append("data-oh=\"");
                    html.append(images.get(i).height);
                    html.append("\"");
                    html.append(">");
                    html.append("</div>");
                }
            }
        }
        return html.toString();
    }

    /**
     * Backslashes are removed from keyword and the rest is quoted, so regex characters in it match
     * literally. For the text "banana" and the keyword "an", every a and every n is colored, not
     * only the substring "an". withStyle adds bold over the same ranges.
     */
    public static SpannableString highlightMatches(String s, String keyword, int highlightColor, boolean withStyle) {
        SpannableString ss = new SpannableString(s);
        // 关键字中的每个字符都单独高亮，按字面量匹配
        String regrex = "[" + Pattern.quote(keyword.replace("\\", "")) + "]";
        Pattern p = Pattern.compile(regrex);
        Matcher m = p.matcher(s);
        while (m.find()) {
            if ("".equals(m.group())) continue; // 避免匹配空字符串
            int start = m.start();
            int end = m.end();
            ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
            ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (withStyle) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Sorts a copy, so the palette's own list keeps its order. The largest population comes first,
     * so the most common mid-tone swatch wins; the result is TRANSPARENT when no swatch is
     * mid-tone.
     */
    public static int pickReadableColor(Palette palette) {
        List<Palette.Swatch> swatches = palette.getSwatches();
        // here we're sorting based on population so we always get the highest swatch first
        ArrayList<Palette.Swatch> tmpSwatches = new ArrayList<>(swatches);
        Collections.sort(tmpSwatches, new Comparator<Palette.Swatch>() {
            @Override
            public int compare(Palette.Swatch lhs, Palette.Swatch rhs) {
                 return rhs.getPopulation() - lhs.getPopulation();
            }
        });
        for (int i = 0, count = tmpSwatches.size(); i < count; i++) {
            int rgb = tmpSwatches.get(i).getRgb();
            if (isMidTone(rgb)) {
                return rgb;
            }
        }
        return Color.TRANSPARENT;
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        // toggleSoftInput flips the keyboard's current state, so calling this while the keyboard
        // is already shown can hide it.
        if (view != null) {
            view.requestFocus();
            view.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(1, 0);
            }
        }
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Normal, mirrored or transposed values,
     * a missing tag, a null path and any read error all give 0.
     */
    static public int getExifRotation(String file){
        if(file == null){
            return 0;
        }
        try {
            ExifInterface exif=new ExifInterface(file);
            String rotation=exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if(rotation != null && rotation.length() > 0){
                int rotationInt = Integer.parseInt(rotation);
                int rotationAngle=0;
                if(rotationInt== ExifInterface.ORIENTATION_ROTATE_90) rotationAngle=90;
                else if(rotationInt==ExifInterface.ORIENTATION_ROTATE_180) rotationAngle=180;
                else if(rotationInt==ExifInterface.ORIENTATION_ROTATE_270) rotationAngle=270;
                return rotationAngle;
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * 解析str为数字，空串返回0，无法解析返回Integer.MIN_VALUE
     */
    public static int parseInteger(String str) {
        // Overflow also counts as unparsable: "2147483648" gives Integer.MIN_VALUE, so callers
        // must treat that value as failure.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 将json对象的键值依次放入分享附加信息
     */
    public static ShareData.ShareExtraInfo parseShareExtraInfo(String json) {
        // Keys and values go into two parallel lists at the same index, with values kept as their
        // raw JSON types. Malformed JSON is only printed, and the method returns what was read so
        // far, which may be empty, rather than null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ShareData.ShareExtraInfo info = new ShareData.ShareExtraInfo();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                info.keyList.add(key);
                Object value = object.get(key);
                info.valueList.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 计算md5
     *
     * @param info 信息
     *
     * @return md5值
     */
    public static String toMD5StringEncode(String info) {
        // Null or empty input returns "" instead of a hash; the two encoding failures return null.
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        byte[] result;
        try {
            result = MessageDigest.getInstance("MD5").digest(info.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Each byte becomes two lowercase hex digits, with a leading zero below 16, so a
        // successful result is 32 characters long.
        StringBuilder sb = new StringBuilder(result.length * 2);
        for (byte b : result) {
            int value = b & 0xff;
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * 读取图片EXIF中的经纬度
     */
    public static LatLng getExifLatLng(String path) {
        // Returns 0,0 when the file cannot be read or any of the four GPS tags is missing.
        float latitude = 0.0F;
        float longitude = 0.0F;
        try {
            ExifInterface exif = new ExifInterface(path);
            String lat = exif.getAttribute("GPSLatitude");
            String lon = exif.getAttribute("GPSLongitude");
            String latRef = exif.getAttribute("GPSLatitudeRef");
            String lonRef = exif.getAttribute("GPSLongitudeRef");
            if (lat != null && latRef != null && lon != null && lonRef != null) {
                // If latitude converts and longitude then throws, the returned point keeps the
                // latitude with a longitude of 0.
                try {
                    latitude = convertGpsToDegree(lat, latRef);
                    longitude = convertGpsToDegree(lon, lonRef);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * 将蒙层颜色换成其他颜色
     */
    public static Bitmap getBlurBitmap(View v, int transparentToColor) {
        // Destroying the cache first forces a fresh capture of the view's current content.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        int appType = AppInitializer.appType;
        // App types 4 and 5 ignore the argument and use the accent color.
        int color = appType == 5 || appType == 4 ? getAccentColor() : transparentToColor;
        Bitmap sourceBitmap = v.getDrawingCache();
        // The cache is copied into a mutable bitmap before blurring, and the cache bitmap is then
        // recycled. If the copy fails, null is returned.
        Bitmap bmp = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Bitmap blurBm = bmp != null
                ? RSBlurUtils.processAndTransparentToBlack(v.getContext(), bmp, 25.0F, color, -1) : bmp;
        sourceBitmap.recycle();
        return blurBm;
    }

    /**
     * DP转换成像素
     */
    public static int dpToPx(int x) {
        // Multiplies by density, halves the product and truncates, so density 3.0 turns 10 into
        // 15. A value of 1 never drops to 0.
        int ret = (int) (x * density / 2.0);
        if(x == 1 && ret == 0){
            return 1;
        }
        return ret;
    }

    /**
     * 删除单个图片文件
     * @param context
     * @param file
     */
    public static void deleteMediaFile(Context context, File file) {
        // Directories are ignored. Image files are removed through MediaStore by their path, and
        // the file itself is deleted only after an index row was removed; other files are deleted
        // directly. The suffix checks are case-sensitive, so a .JPG file takes the direct path.
        if (file.isFile()) {
            String filePath = file.getPath();
            if (filePath.endsWith(".jpg") || filePath.endsWith(".png") ||
                    filePath.endsWith(".bmp")) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String where = MediaStore.Images.Media.DATA + "=?";
                int delete = context.getContentResolver().delete(uri, where, new String[] { filePath }); // 删除指定文件和数据库记录
                if (delete > 0) {
                    file.delete(); // 删除目录下文件
                } else {
                    Log.e("ContentValues", "删除文件失败");
                }
            } else {
                file.delete();
            }

        }
    }

    /**
     * 将指定距离从默认屏幕宽度缩放到当前屏幕宽度
     */
    public static int scaleByScreenWidth(int dimension) {
        // The result is proportional to the design width: with a 1080 px short side, 100 becomes
        // 1080*100/720 = 150. Integer division truncates; an input of 1 that would give 0 is kept
        // at 1, but other small values can become 0.
        int result = screenShortSide * dimension / designWidth;
        if (dimension == 1 && result == 0) {
            result = 1;
        }
        return result;
    }

    public static int getScreenLongSide() {
        return screenLongSide;
    }

    public static void applyPrimaryTintIfDefault(Context context, ImageView view) {
        // Tints only when no highlight color is configured, and an unset primary level of 0 also
        // leaves the view alone.
        if (AppInitializer.highlightColor == 0) {
            int color = AppInitializer.primaryLevel;
            if (color != 0) {
                setImageTint(context, view, color);
            }
        }
    }

    public static int getScreenShortSide() {
        return screenShortSide;
    }

    public static void applyPrimaryTint(Context context, ImageView view) {
        int color = AppInitializer.primaryLevel;
        if (color != 0) {
            setImageTint(context, view, color);
        }
    }

    public static int getTranslucentColor() {
        // Returns the primary color at alpha 0x80, about half opacity, or TRANSPARENT when no
        // color is configured.
        if (getPrimaryColor() != Color.TRANSPARENT) {
            return Color.argb(0x80, Color.red(getPrimaryColor()), Color.green(getPrimaryColor()), Color.blue(getPrimaryColor()));
        }
        return Color.TRANSPARENT;
    }

    public static void setImageTint(Context context, ImageView view, int color) {
        if (view != null) {
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Tints selectedDrawable itself with the theme color or the fallback, so anything else holding
     * that drawable object sees the tint too. The selected entry is added first, so it wins
     * whenever the state is set.
     */
    public static StateListDrawable createStateDrawable(Drawable normalDrawable,Drawable selectedDrawable,int state){
        int baseColor=getThemeColor()!=0?getThemeColor():0xFF96A8D0;

        StateListDrawable stateListDrawable=new StateListDrawable();
        selectedDrawable.setColorFilter(baseColor, PorterDuff.Mode.SRC_IN);
        stateListDrawable.addState(new int[]{state},selectedDrawable);
        stateListDrawable.addState(new int[]{-state},normalDrawable);
        return stateListDrawable;
    }

    public static void setImageTint(ImageView view, int color) {
        if (view != null) {
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Up to Android Q the dimension id is read from the internal R class by reflection. On
        // later versions, or when that fails, the public resource lookup is used, and 0 is
        // returned if both fail.
        boolean check = false;
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)  {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
                check = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if(!check) {
            try {
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) { //根据资源ID获取响应的尺寸值
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 指定视图图标颜色
     */
    public static void applyThemeTint(Context context, ImageView targetIcon) {
        // An icon color of 0 means unset and leaves the icon untouched.
        if (targetIcon != null && getIconColor() != 0) {
            targetIcon.setColorFilter(getIconColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    public static String formatString(Context context, int resId, Object... args) {
        // Formats with the default locale; an unknown resource id throws
        // Resources.NotFoundException.
        String text = String.format(context.getResources().getString(resId), args);
        return text == null ? "" : text;
    }

    public static void tintBackground(View view) {
        // view must not be null; a view without a background is skipped.
        if (AppInitializer.primaryLevel != 0) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.setColorFilter(AppInitializer.primaryLevel, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static int getLoadingAnimRes()
    {
        // App types other than 2, 3, 4, 5 and 8 keep the default animation.
        int res = R.drawable.anim_loading_more;
        switch (AppInitializer.appType)
        {
            case 2:
                res = R.drawable.jane_up_loading_anim;
                break;
            case 3:
                res = R.drawable.beauty_up_loading_anim_normal;
                break;
            case 4:
                res = R.drawable.interphoto_loading_more_anim;
                break;
            case 5:
                res = R.drawable.pmix_loading_anim;
                break;
            case 8:
                res = R.drawable.jane_up_loading_anim;
                break;
        }
        return res;
    }

    public static void tintBackground(View view, int color) {
        if (color != 0) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static int getNavigationBarHeight(Context activity) {
        // The result is the real screen height minus the usable display height. getRealMetrics is
        // reached through reflection, and any failure returns 0.
        int result = 0;
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics screenMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, screenMetrics);
            result = screenMetrics.heightPixels - manager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getHighlightColor() {
        // Returns the highlight color when set, otherwise the primary level, which may also be 0.
        int color = AppInitializer.highlightColor;
        if (color != 0) {
            return color;
        }
        return AppInitializer.primaryLevel;
    }

    /**
     * 判断是否存在有效的网络，包括移动网络和WIFI网络
     *
     * @param context 上下文
     *
     * @return true:网络可用  false:网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // Any available active network counts, whatever its type; with no active network the
        // result is false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static int getThemeColor() {
        return AppInitializer.primaryLevel;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // peekDecorView returns null before the window has its view, and then nothing is
            // hidden.
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    //获取主背景色
    public static int getPrimaryColor(){
        // Returns secondaryLevel when configured, otherwise the theme color.
        int color = AppInitializer.secondaryLevel;
        return color == 0 ? getThemeColor() : color;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboardFromContext(Context context) {
        if (context != null) {
            // context must be an Activity; any other Context throws ClassCastException here.
            Activity activity = (Activity) context;
            View view = activity.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    //获取次表面色
    public static int getSecondaryColor(){
        // Returns tertiaryLevel when configured, otherwise the theme color.
        int color = AppInitializer.tertiaryLevel;
        return color == 0 ? getThemeColor() : color;
    }

    /**
     * 更新屏幕尺寸
     */
    public static void updateScreenMetrics(Activity cxt) {
        // Must run before the screen helpers, because the fields stay 0 until then. The short and
        // long sides are the minimum and maximum of the display's width and height, so they do not
        // swap when the orientation changes.
        Display disp = cxt.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        int w = disp.getHeight();
        int h = disp.getWidth();
        screenShortSide = h < w ? h : w;
        screenLongSide = h >= w ? h : w;
        density = metrics.density;
        densityDpi = metrics.densityDpi;
    }

    /** A dark page background: the page colours turn to night colours. */
    public static boolean isNightMode() {
        // A relative luminance below 0.5 counts as dark; an unset color of 0 is never night mode.
        int color = getPrimaryColor();
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }

    /** VIP marks and the VIP page belong to app type 2 (see the holders' VIP click). */
    public static boolean isVipEnabled() {
        return AppInitializer.appType == 2;
    }

    /** The image address as the image loaders take it ("" for none). */
    public static String formatImageUrl(String url) {
        // Turns null into "" and trims surrounding whitespace.
        return url == null ? "" : url.trim();
    }

    public static int getAccentColor() {
        return AppInitializer.accentColor;
    }

    public static boolean isGifPath(String path){
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Matches .gif anywhere in the path, so a URL with a query string after the extension
        // still counts.
        return path.contains(".gif");
    }

    //获取图标颜色
    public static int getIconColor(){
        return AppInitializer.iconColor;
    }

    public static boolean checkNum(String str) {
        // Accepts an optional sign followed by any number of digits. The empty string and a lone
        // sign also match, and there is no length limit, so a matching string may still overflow
        // parseInteger.
        String regex = "^[-\\+]?[\\d]*$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    public static boolean isTallImage(String path){
        //通过BitmapFactory.Options就可以不加载到内存,返回为空
        //但可以获得一些数据:宽、高、MimeType等
        BitmapFactory.Options option1 = new BitmapFactory.Options();
        // The bounds-only decode reads the size without loading pixels. An image taller than 16:9
        // counts as tall, so 1080x2000 gives 1.85 and is tall. An unreadable file reports -1 for
        // both sides, a ratio of 1, and so returns false.
        option1.inJustDecodeBounds = true;
        //此时为空,但图片的高宽放在了option中
        BitmapFactory.decodeFile(path,option1);

        float curSize = (float) option1.outHeight / option1.outWidth;
        Log.i("curSize","curSize:"+curSize);
        return curSize>1.7777778f;
    }

    /**
     * 判断是否为移动网络类型
     *
     * @param context
     *
     * @return true:是移动网络类型  false:不是移动网络类型
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Checks only the active network; with no active network the result is false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 将链接中的按下/抬起坐标宏替换成实际坐标，坐标无效时填-999
     */
    private static String replaceTouchMacros(String url, int[] points) {
        // points holds {downX, downY, upX, upY}, and only URLs containing __DOWN_X__ are changed.
        // With four points, an up coordinate of 0 or less takes the down value and is written back
        // into the caller's array: {120, 340, 0, 0} fills __UP_X__ with 120 and __UP_Y__ with 340.
        // A null array, or one of any other length, fills all four macros with -999.
        if (url.contains("__DOWN_X__")) {
            if (points != null && points.length == 4) {
                if (points[2] <= 0) {
                    points[2] = points[0];
                }
                if (points[3] <= 0) {
                    points[3] = points[1];
                }
            } else {
                points = new int[]{-999, -999, -999, -999};
            }
            url = url.replace("__DOWN_X__", "" + points[0]).replace("__DOWN_Y__", "" + points[1]).replace("__UP_X__", "" + points[2])
                    .replace("__UP_Y__", "" + points[3]);
        }
        return url;
    }

    /**
     * Runs the same test as isVipEnabled.
     */
    static public boolean isStyleTwo() {
        return AppInitializer.appType == 2;
    }

    /**
     * 在类及其父类中查找同名且参数个数一致的方法并调用
     */
    public static Object invokeDeclaredMethod(Object target, Class<?> clazz, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        // Only the method name and argument count are compared, not the parameter types. With
        // same-arity overloads, the first one in getDeclaredMethods order, which is unspecified,
        // is invoked. If no method matches, the search continues in the superclass. Invocation
        // errors come back wrapped in RuntimeException. null is returned both when no method is
        // found and when the method returns null or void.
        Method[] declaredMethods = clazz.getDeclaredMethods();
        if (declaredMethods != null) {
            for (int i = 0; i < declaredMethods.length; i++) {
                Method method = declaredMethods[i];
                if (method.getName().equals(methodName)) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    // A null args array counts as zero arguments.
                    if ((args != null ? args.length : 0) == (parameterTypes != null ? parameterTypes.length : 0)) {
                        try {
                            return method.invoke(target, args);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
        Class<?> superclass = clazz.getSuperclass();
        if (superclass != null) {
            return invokeDeclaredMethod(target, superclass, methodName, args);
        }
        return null;
    }

    //判断当前版本是否有定制
    public static boolean hasAccentColor(){
        return getAccentColor()!=0;
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        // The search starts at the object's runtime class.
        return invokeDeclaredMethod(target, target.getClass(), methodName, args);
    }

    /**
     * 判断是否为WIFI网络类型
     *
     * @param context 上下文
     *
     * @return true:是WIFI网络类型  false:不是WIFI网络类型
     */
    public static boolean isWifiNetwork(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 取消指定id的视频压缩任务
     */
    public static void cancelVideoCompress(Context context, long id) {
        // Sends the cancel action with the job id to VideoCompService; startService delivers it to
        // the running instance or starts a new one.
        Intent intent = new Intent(context, VideoCompService.class);
        intent.setAction("video_comp_cancel");
        intent.putExtra("id", id);
        context.startService(intent);
    }

    static public void setKeepScreenOn(Activity context, boolean bKeep) {
        // The flag keeps the screen on only while this window is visible.
        Window win = context.getWindow();
        if (bKeep) {
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static boolean isMidTone(int color) {
        // Uses the standard luma weights, where green counts most, and passes values strictly
        // between 100 and 180. Mid grey 128,128,128 gives 128 and passes; white gives 255 and
        // fails.
        double colorVal = 0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color);
        return colorVal > 100 && colorVal < 180;
    }

    /**
     * 二进制转十六进制
     */
    public static String bytesToHex(byte[] bytes) {
        // Writes the high nibble first in lowercase, so the byte 0x3A becomes "3a"; each byte
        // always yields two characters.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return sb.toString();
    }

    public static void clearBackgroundTint(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.clearColorFilter();
            }
        }
    }

    /**
     * MD5加密
     */
    public static String md5(String string) {
        // Hashes the platform default encoding of string; a null string or any failure returns "".
        // Unlike toMD5StringEncode, it hashes an empty string instead of returning "".
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将EXIF中"度,分,秒"格式的有理数坐标转换成十进制度数，南纬和西经为负
     */
    private static float convertGpsToDegree(String value, String ref) {
        // value has the form "deg/den,min/den,sec/den". For "10/1,30/1,3600/100" the result is 10
        // + 30/60 + 36/3600 = 10.51. A ref of S or W negates it, and fewer than three parts or a
        // missing denominator throws.
        String[] parts = value.split(",");
        String[] degreeParts = parts[0].split("/");
        double degrees = Double.parseDouble(degreeParts[0].trim()) / Double.parseDouble(degreeParts[1].trim());
        String[] minuteParts = parts[1].split("/");
        double minutes = Double.parseDouble(minuteParts[0].trim()) / Double.parseDouble(minuteParts[1].trim());
        String[] secondParts = parts[2].split("/");
        double result = degrees + minutes / 60.0 + Double.parseDouble(secondParts[0].trim()) / Double.parseDouble(secondParts[1].trim()) / 3600.0;
        if (!ref.equals("S") && !ref.equals("W")) {
            return (float) result;
        }
        return (float) -result;
    }

    /***
     * 设置带颜色的cursor颜色
     */
    public static void setCursorColor(EditText editText, int color) {
        // Up to Android P, the editor's private cursor drawable array is replaced by two tinted
        // copies of the cursor resource, and any reflection failure is ignored. From Android Q on,
        // nothing happens.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                fCursorDrawableRes.setAccessible(true);
                int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
                Field fEditor = TextView.class.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                Object editor = fEditor.get(editText);
                Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                Drawable[] drawables = new Drawable[2];
                drawables[0] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
                drawables[1] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                fCursorDrawable.set(editor, drawables);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * copy文件
     * @param in 输入文件
     * @param out 输出文件
     * @return 输出地址
     */
    public static String copyFile(String in,String out) throws Exception {
        // Returns null for a null path, a missing input file, or an output directory that cannot
        // be created; the directory is everything before the last '/'. An existing output file is
        // overwritten. Copies in 10 KB chunks and returns out.
        if(in==null||out==null)
        {
            return null;
        }
        File inFile=new File(in);
        if(!inFile.exists())
        {
            return null;
        }
        int lastIn=out.lastIndexOf('/');
        if(lastIn!=-1)
        {
            File outPath=new File(out.substring(0,lastIn));
            if(!outPath.exists() && !outPath.mkdirs())
            {
                return null;
            }
        }
        FileInputStream fileInputStream=new FileInputStream(inFile);
        FileOutputStream fileOutputStream=new FileOutputStream(out);
        int byte_read=0;
        byte buffer[] =new byte[1024*10];
        while ((byte_read=fileInputStream.read(buffer,0,1024*10))!=-1)
        {
            fileOutputStream.write(buffer,0,byte_read);
        }
        fileOutputStream.close();
        fileInputStream.close();
        return out;
    }

    public static void setThemeCursorColor(EditText editText) {
        // A theme color of 0 leaves the cursor unchanged.
        if (getThemeColor() != 0) {
            setCursorColor(editText, getThemeColor());
        }
    }

    static public ColorStateList createColorState(int defaultColor, int secondColor) {
        // Entries are checked in order and the first match wins. Pressed and enabled gives
        // secondColor. Enabled and focused gives 0, fully transparent, before plain enabled gets
        // defaultColor. Focused alone and window-focused alone also give 0, and the empty set
        // falls back to defaultColor.
        int[] colors = new int[] { secondColor, 0, defaultColor, 0, 0, defaultColor };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] { };
        return new ColorStateList(states, colors);
    }

    /**
     * 生成按下状态的Drawable，资源id为-1时不设置
     */
    public static StateListDrawable createPressedDrawable(Context context, int normalResId, int pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable normal;
        // A resource id of -1 marks a state that has no drawable.
        if (normalResId == -1) {
            normal = null;
        } else {
            normal = context.getResources().getDrawable(normalResId);
        }
        Drawable pressed = pressedResId != -1 ? context.getResources().getDrawable(pressedResId) : null;
        // Pressed-and-enabled is added first, so it wins over the enabled entry; a disabled view
        // falls through to the final empty state set and shows normal.
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[0], normal);
        return drawable;
    }

    public static String createTimestampName() {
        // Builds a timestamp to the second plus a random 0 to 9999 without zero padding, the same
        // scheme the save helpers use.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format("%d", (int) (Math.random() * 10000.0));
    }

    public static StateListDrawable createPressedDrawable(Context context, Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        drawable.addState(new int[0], normal);
        return drawable;
    }

    /**
     * 取链接最后一段并去掉特殊字符，再拼上链接的hashCode作为文件名
     */
    public static String urlToFileName(String url) {
        // Takes the last path segment, strips ?, &, =, . and :, then appends url.hashCode() so
        // URLs sharing a last segment still differ. For "a/b/pic.png?s=2" the stem is "picpngs2".
        // The hash can be negative, which adds a '-'.
        int lastSlash = url.lastIndexOf('/');
        String name;
        if (lastSlash == -1) {
            name = url;
        } else {
            name = url.substring(lastSlash + 1);
        }
        return name.replace("?", "").replace("&", "").replace("=", "").replace(".", "").replace(":", "") + url.hashCode();
    }

    static public boolean isTallScreen() {
        // Tests whether the long side over the short side is above 1.7. Before updateScreenMetrics
        // both sides are 0, the ratio is NaN, and the result is false.
        float heights = getScreenLongSide();
        float wid = getScreenShortSide();
        float rate = heights / wid;
        Log.i("ScreenRatio", "height->" + heights);
        Log.i("ScreenRatio", "wid->" + wid);
        Log.i("ScreenRatio", "rate->" + rate);
        return rate > 1.7;
    }

    /**
     * 设置窗口透明度，恢复到1时去掉背景变暗
     */
    public static void setWindowAlpha(Float alpha, Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // FLAG_DIM_BEHIND is added before the new alpha is applied and cleared again when alpha
        // returns to 1. context must be an Activity and alpha must be non-null.
        attributes.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(attributes);
        if (alpha.floatValue() == 1.0F) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 打开图片浏览页，每张图对应缩略图和原图地址
     */
    public static void openImageBrowser(Context context, String[] urls, int position, boolean flag) {
        // Each entry pairs a thumbnail address, which is the URL with _m165 appended, with the
        // original URL.
        ArrayList<String[]> list = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            list.add(new String[]{urls[i] + "_m165", urls[i]});
        }
        ImageBrowserData data = new ImageBrowserData();
        data.imgs = list;
        HashMap<String, Object> map = new HashMap<>();
        map.put("IMAGE_GROUP_LIST", data);
        map.put("POSITION", position);
        // The browser opens through AnalyticsTracker.open with a page code and a map holding the
        // image data and the start position.
        AnalyticsTracker.open(context, "1000001", map, 1);
    }
}
