/*
 * Holds absolute path strings for app storage, all computed once when the class is first loaded:
 * the files and cache roots come from the application context, and most other paths are appended
 * to them.
 */
package app.config2;

import android.os.Environment;

import cn.garmevio.exception.MyApplication;

public class PathConfig {
    // 基本目录文件与缓存文件
    public static String appFilesDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir("").getAbsolutePath();
    public static String appCacheDir = MyApplication.getInstance().getApplicationContext().getExternalCacheDir().getAbsolutePath();

    // 名称
    public static String appFolderName = "zaldeZo";
    public static String baseDir = appFilesDir;
    // 外部存储
    public static String externalAppDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appFolderName;
    // 数据总目录
    public static String appDataDir =  baseDir + "/appdata";
    // 磨皮风格文件绝对路径
    public static String smoothStyleFile = appDataDir + "/beautify/beautyStyle_smooth.img";
    public static String topicsFile = appDataDir + "/share/Topics.xml";
    // 视频播放器缓存目录
    public static String playerCacheDir = appCacheDir + "/player_cache";

}
