/*
 * Stores host-supplied app parameters in public static fields and sets up shared infrastructure
 * once at startup. initialize records the type, key and flavor. It then uses the key as the
 * StoragePaths root and points FileCache at the page image cache under that root, with a 50 MiB
 * limit and 3 threads. It starts analytics, builds the permission lists, installs a do-nothing
 * RxJava error handler, and creates the .nomedia path under the local folder.
 */
package account;

import android.content.Context;

import app.imagecache.FileCache;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;


import stat.AnalyticsTracker;

/**
 * 应用初始化
 *
 * 保存应用参数，初始化存储路径、权限列表、缓存目录等基础设施。
 */
public class AppInitializer {

    public static int appType = 1;
    public static String appKey;
    public static String appFlavor = "sns";
    public static int version;
    public static int mode;
    public static int level;

    public static int primaryLevel;
    public static int secondaryLevel;
    public static int tertiaryLevel;
    /** Colours a host app may set; 0 leaves the defaults. */
    public static int highlightColor;
    public static int accentColor;
    public static int iconColor;

    public static boolean debugEnabled = false;
    public static String linkScheme = "sns";

    public static void setLinkScheme(String value) {
        linkScheme = value;
    }

    public static void setLevels(int primary, int secondary, int tertiary) {
        primaryLevel = primary;
        secondaryLevel = secondary;
        tertiaryLevel = tertiary;
    }

    public static void initialize(Context context, int type, String key, String flavor) {
        appType = type;
        appFlavor = flavor;
        appKey = key;
        // The key becomes the storage root and every StoragePaths field is rebuilt from it, so
        // this call must come before the next line, which reads pageImgCachePath.
        StoragePaths.setRootPath(key);
        FileCache.setDefaultDir(StoragePaths.pageImgCachePath);
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        FileCache.setDefaultMaxSize(50 * 1024 * 1024);
        FileCache.setDefaultThreads(3);
        AnalyticsTracker.init();
        PermissionManager.initPermissions(context);
        // 忽略未处理的异步异常
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable arg0) throws Exception {
            }
        });
        // mkdirs makes .nomedia as a directory, creating the missing local folder on the way, and
        // only when that path is absent.
        File noMedia = new File(StoragePaths.localPath + "/.nomedia");
        if (!noMedia.exists()) {
            noMedia.mkdirs();
        }
    }
}
