/*
 * Holds every storage path as a public static string built from a root directory and a fixed
 * folder name. The static block computes the paths from external storage. setRootPath swaps the
 * root and recomputes them through initPaths, which repeats the same formulas. saveState stores a
 * StaticVariableBean under RESTORE_KEY in a non-null Bundle, and restoreState calls its restore
 * and reapplies the FileCache settings. Example: root "/storage/emulated/0" gives appDataPath
 * "/storage/emulated/0/XAlien/appdata" and pageImgCachePath
 * "/storage/emulated/0/XAlien/local/pageimgcache".
 */
package account;

import android.os.Bundle;
import android.os.Environment;

import app.imagecache.FileCache;

import com.velrivex.common.bean.StaticVariableBean;

import java.io.File;

/**
 * 存储路径管理
 *
 * 根据存储根目录生成各子目录路径。
 */
public class StoragePaths {

    /**
     * Read when the class loads, so the static block uses external storage until setRootPath
     * replaces it.
     */
    public static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Joined under the root for every path below.
     */
    public static String appFolderName = "XAlien";
    public static String appDataPath;
    public static String tempPath;
    public static String atListPath;
    public static String cacheDir;
    public static String shareCachePath;
    public static String thumbsPath;
    public static String imPath;
    public static String userIconPath;
    public static String aliyunUploadDir;
    public static String videoCacheDir;
    public static String chatRecPath;
    public static String voicePath;
    public static String imageCachePath;
    public static String cameraImageCachePath;
    public static String webImgCachePath;
    public static String circleImagePath;
    public static String circleMapPath;
    public static String videoPath;
    public static String pluginPath;
    public static String webCacheDir;
    public static String cardPath;
    public static String thumbsDirPath;
    public static String receivePath;
    public static String localPath;
    public static String checkoutPath;
    public static String localTempPath;

    public static String localCachePath;
    public static String pageImgCachePath;
    public static String pageVideoCachePath;
    public static String webCachePath;

    public static String pageCachePath;

    static {
        // Each path here is paired with the same formula in initPaths; appdata holds the first
        // group of folders.
        appDataPath = externalRoot + File.separator + appFolderName + "/appdata";
        tempPath = appDataPath + "/temp";
        atListPath = appDataPath + "/atList";
        cacheDir = appDataPath + "/cache";
        shareCachePath = appDataPath + "/share_cache";
        thumbsPath = appDataPath + "/thumbs";
        imPath = appDataPath + "/im";
        userIconPath = appDataPath + "/user/icon";
        aliyunUploadDir = appDataPath + "/aliyun_resumble_upload_dir";
        // The only path ending in a slash, so joining a file name needs no separator.
        videoCacheDir = appDataPath + "/nomedia/video/";
        chatRecPath = appDataPath + "/chatrec";
        voicePath = appDataPath + "/voice";
        imageCachePath = appDataPath + "/imageCahe";
        cameraImageCachePath = appDataPath + "/cameraImageCahe";
        webImgCachePath = appDataPath + "/webimgcache";
        circleImagePath = appDataPath + "/circle_image";
        circleMapPath = appDataPath + "/circle_map";
        videoPath = appDataPath + "/video";
        pluginPath = appDataPath + "/plugin";
        webCacheDir = appDataPath + "/webcache";
        // These four sit directly under root/XAlien, not under appdata.
        cardPath = externalRoot + File.separator + appFolderName + "/card";
        thumbsDirPath = externalRoot + File.separator + appFolderName + "/Thumbs";
        receivePath = externalRoot + File.separator + appFolderName + "/Rece";
        // Parent of the cache and temp paths that follow; AppInitializer creates .nomedia here.
        localPath = externalRoot + File.separator + appFolderName + "/local";
        checkoutPath = localPath + "/checkout";
        localTempPath = localPath + "/temp";
        localCachePath = localPath + "/cache";
        pageImgCachePath = localPath + "/pageimgcache";
        pageVideoCachePath = localPath + "/pagevideocache";
        pageCachePath = localPath + "/pagecache";
        webCachePath = localPath + "/webcache";
    }

    /**
     * 恢复静态变量状态
     */
    public static void restoreState(Bundle outState) {
        // 如果bundle不为空，则恢复静态变量信息
        if(outState != null && outState.containsKey("RESTORE_KEY"))
        {
            // 获取恢复信息
            StaticVariableBean restoreBean = (StaticVariableBean)outState.getSerializable("RESTORE_KEY");
            // 执行恢复
            if(restoreBean != null)
            {
                // FileCache is reset after restore so it uses pageImgCachePath as it stands once
                // restore has run; nothing happens when the bundle is null, lacks the key, or
                // holds null.
                restoreBean.restore();
                // 图片缓存路径
                FileCache.setDefaultDir(StoragePaths.pageImgCachePath);
                // The same 50 MiB limit and 3 threads that AppInitializer sets.
                FileCache.setDefaultMaxSize(50 * 1024 * 1024);
                FileCache.setDefaultThreads(3);
            }
        }
    }

    /**
     * 保存静态变量状态
     */
    public static void saveState(Bundle outState) {
        // 构造静态变量信息
        StaticVariableBean variableBean = new StaticVariableBean();
        // 保存静态变量信息
        variableBean.save();
        // 保存当前恢复类
        outState.putSerializable("RESTORE_KEY", variableBean);
    }

    /**
     * Only rebuilds strings and creates no directory; a null path turns into the text "null" at
     * the start of every path.
     */
    public static void setRootPath(String path) {
        externalRoot = path;
        initPaths();
    }

    /**
     * Must match the static block formula for formula, or a path missing here keeps the old root
     * after setRootPath.
     */
    private static void initPaths() {
        appDataPath = externalRoot + File.separator + appFolderName + "/appdata";
        tempPath = appDataPath + "/temp";
        atListPath = appDataPath + "/atList";
        cacheDir = appDataPath + "/cache";
        shareCachePath = appDataPath + "/share_cache";
        thumbsPath = appDataPath + "/thumbs";
        imPath = appDataPath + "/im";
        userIconPath = appDataPath + "/user/icon";
        aliyunUploadDir = appDataPath + "/aliyun_resumble_upload_dir";
        videoCacheDir = appDataPath + "/nomedia/video/";
        chatRecPath = appDataPath + "/chatrec";
        voicePath = appDataPath + "/voice";
        imageCachePath = appDataPath + "/imageCahe";
        cameraImageCachePath = appDataPath + "/cameraImageCahe";
        webImgCachePath = appDataPath + "/webimgcache";
        circleImagePath = appDataPath + "/circle_image";
        circleMapPath = appDataPath + "/circle_map";
        videoPath = appDataPath + "/video";
        pluginPath = appDataPath + "/plugin";
        webCacheDir = appDataPath + "/webcache";
        cardPath = externalRoot + File.separator + appFolderName + "/card";
        thumbsDirPath = externalRoot + File.separator + appFolderName + "/Thumbs";
        receivePath = externalRoot + File.separator + appFolderName + "/Rece";
        localPath = externalRoot + File.separator + appFolderName + "/local";
        checkoutPath = localPath + "/checkout";
        localTempPath = localPath + "/temp";
        localCachePath = localPath + "/cache";
        pageImgCachePath = localPath + "/pageimgcache";
        pageVideoCachePath = localPath + "/pagevideocache";
        pageCachePath = localPath + "/pagecache";
        webCachePath = localPath + "/webcache";
    }
}
