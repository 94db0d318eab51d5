/*
 * Downloads app packages with the system DownloadManager, checks them and opens the system
 * installer. download() either reuses a download already recorded for the URL, after checking its
 * status, or enqueues a new one into the external cache directory. It then records URL-to-id and
 * id-to-Config mappings and registers an ApkDownloadReceiver. On completion, onDownloadComplete
 * locates the file, rejects non-package files and runs VerifyTask to compare the file's MD5 off
 * the main thread. The result finds its Config again through the Config's hash code, carried as a
 * string. install() opens a package and registers an ApkInstallerReceiver that deletes the file
 * once that package is added.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.FileProvider;

import app.util3.FileUtils2;

import cn.garmevio.resource.ResourceLoader;

import com.elnenor.admasterlibs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * app 广告下载安装
 */
public final class ApkDownloader {
    /**
     * Created lazily by getInstance. The receivers and VerifyTask reach the maps through it, so
     * every download in the process shares one set of mappings.
     */
    private static ApkDownloader instance;
    /**
     * Legacy listeners. Notifications iterate over a snapshot from copyListeners, taken under this
     * list's lock.
     */
    private final ArrayList<DownloadListener2> listeners;
    /**
     * Holds the Config for each DownloadManager id, set in download(). verifyAndDispatch also
     * stores a Config with its own hash code as the key, and lookups by hash scan all values.
     */
    private final HashMap<Long, Config> configs;
    /**
     * Maps a download URL to its DownloadManager id, so a repeated download() for the same URL
     * checks that download's status instead of enqueueing again. removeUrlMapping clears entries
     * by id.
     */
    private volatile HashMap<String, Long> urlToDownloadId;

    /**
     * Gets onSuccess with the verified path, or onFail, for every download, separately from the
     * per-request Config callback.
     */
    @Deprecated
    public interface DownloadListener2 {
        @UiThread
        void onSuccess(String path);

        @UiThread
        void onFail();
    }

    /**
     * 包相关信息
     */
    static final class PckInfo implements Serializable {
        /**
         * Filled by parsePckInfo from the package archive. versionCode holds the decimal string of
         * the integer version code, and pckPath is the file ApkInstallerReceiver deletes.
         */
        String pckPath, pckName, versionName, versionCode;

        public PckInfo(String pckPath, String pckName, String versionName, String versionCode) {
            this.pckPath = pckPath;
            this.pckName = pckName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getPckName() {
            return pckName;
        }

        public String getPckPath() {
            return pckPath;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        @Override
        public String toString() {
            return "PckInfo{" +
                    "pckPath='" + pckPath + '\'' +
                    ", pckName='" + pckName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    '}';
        }
    }

    /**
     * Per-request settings built with chained setters. The instance also links a finished download
     * or verification back to its callback, through configs and its hash code; Config does not
     * override hashCode.
     */
    public static final class Config implements Serializable {
        private static final long serialVersionUID = 7594136142385002085L;
        private String title;
        private String description;
        private String downloadUrl;
        /**
         * Toast text shown when download() finds this URL still pending or running. An empty value
         * falls back to a built-in message.
         */
        private String downloading;
        /**
         * Toast text shown when a new download is enqueued. An empty value falls back to a
         * built-in message.
         */
        private String download;
        /**
         * When true, download() skips DownloadManager, hands the URL to FileUtils2.openUrl and
         * returns 0.
         */
        private boolean isDefaultSystem = false;
        private DownloadCallback mCallback;
        /**
         * Expected MD5 of the package, compared ignoring case. An empty value skips the hash
         * check, and download() reuses a cached file only when this is set.
         */
        private String md5 = "";

        public Config setDefaultSystem(boolean defaultSystem) {
            isDefaultSystem = defaultSystem;
            return this;
        }

        public boolean isDefaultSystem() {
            return isDefaultSystem;
        }

        public Config setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public String getMd5() {
            return md5;
        }

        public Config() {
        }

        public Config setDownloadCallback(DownloadCallback mCallback) {
            this.mCallback = mCallback;
            return this;
        }

        public DownloadCallback getDownloadCallback() {
            return this.mCallback;
        }

        /**
         * @see #setDownloadCallback(DownloadCallback)
         */
        @Deprecated
        public Config setOnCall(LegacyDownloadCallback mCallback) {
            // Legacy callbacks are stored in the same field as setDownloadCallback, so whichever
            // setter runs last wins.
            this.mCallback = mCallback;
            return this;
        }

        /**
         * @see #getDownloadCallback()
         */
        @Deprecated
        public LegacyDownloadCallback getOnCall() {
            // Returns null when the stored callback was set through setDownloadCallback with a
            // non-legacy type.
            if (this.mCallback instanceof LegacyDownloadCallback) {
                return (LegacyDownloadCallback) this.mCallback;
            }
            return null;
        }

        public Config setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public Config setDownloading(String downloading) {
            this.downloading = downloading;
            return this;
        }

        public String getDownloading() {
            return downloading;
        }

        public Config setDownload(String download) {
            this.download = download;
            return this;
        }

        public String getDownload() {
            return download;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Config setDescription(String description) {
            this.description = description;
            return this;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Drops only the callback reference; the other settings stay usable.
         */
        public void clear() {
            this.mCallback = null;
        }
    }

    @Deprecated
    public interface LegacyDownloadCallback extends DownloadCallback {

    }

    /**
     * onDownloaded receives the verified file path. onSuccess is what this class calls on its
     * failure paths: a non-package file, a failed download or an MD5 mismatch.
     */
    public interface DownloadCallback {
        @UiThread
        void onSuccess(Config config);

        /**
         * 下载完成
         */
        @UiThread
        void onDownloaded(Config config, String pckPath);
    }


    public ApkDownloader() {
        this.listeners = new ArrayList<>();
        this.configs = new HashMap<>();
        this.urlToDownloadId = new HashMap<>();
    }

    /**
     * Reads the enabled state of the platform download provider package. Any disabled state, or an
     * exception such as the package being absent, yields false, and download() then falls back to
     * FileUtils2.openUrl.
     */
    private static boolean isDownloadManagerEnabled(Context context) {
        try {
            int enabled = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return enabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && enabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && enabled != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 路径是否apk安装包
     *
     * @param path 可以是 url
     */
    private static boolean isApkPath(String path) {
        String mimeType = "file/*";
        if (!TextUtils.isEmpty(path)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            if (TextUtils.isEmpty(extension)) {
                mimeType = "file/*";
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "file/*";
                }
            }
        }
        return "application/vnd.android.package-archive".equalsIgnoreCase(mimeType);
    }

    /**
     * Returns a shallow copy taken under the lock, so callbacks run without holding it and are
     * unaffected if the list changes meanwhile. Returns null when no listener is registered.
     */
    private List<DownloadListener2> copyListeners() {
        synchronized (this.listeners) {
            if (!this.listeners.isEmpty()) {
                List<DownloadListener2> clone = (List<DownloadListener2>) this.listeners.clone();
                if (clone != null) {
                    return clone;
                }
            }
            return null;
        }
    }

    /**
     * 删除文件夹和目录
     *
     * @param deleteThisPath 是否删除目录本身. 只在是一个目录生效
     * @return 是否删除成功
     */
    private static boolean deleteRecursively(File file, boolean deleteThisPath) {
        // Deletes children depth-first and stops at the first failure. For a directory kept
        // because deleteThisPath is false, the result is that of the last child, so an empty
        // directory returns false.
        boolean success = false;

        if (file == null) {
            return false;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    success = deleteRecursively(f, true);
                    if (!success) {
                        return false;
                    }
                }
            }
            if (deleteThisPath) {
                success = file.delete();
            }
        } else {
            success = file.delete();
        }

        return success;
    }

    static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A path that does not exist counts as deleted. A directory is emptied but left in place,
        // since deleteThisPath is false.
        if (!file.exists()) {
            return true;
        }
        return deleteRecursively(file, false);
    }

    // 解析包信息
    @Nullable
    private PckInfo parsePckInfo(Context context, File pck) {
        // Reads the package name and versions from the archive without installing it. Returns null
        // when the file or context is missing, the archive cannot be parsed, or anything throws.
        PckInfo pckInfo = null;
        if (pck != null && pck.exists() && context != null) {
            try {
                Context appContext = context.getApplicationContext();
                PackageManager packageManager = appContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(pck.getAbsolutePath(), 0);
                if (packageInfo != null) {
                    // When the DEBUG boolean resource is true, the parsed values and the app label
                    // are printed. A failure to load the label does not stop parsing.
                    if (context.getResources().getBoolean(R.bool.DEBUG)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("packageName:")
                                .append(packageInfo.packageName)
                                .append(", versionName:")
                                .append(packageInfo.versionName)
                                .append(", versionCode:")
                                .append(packageInfo.versionCode);
                        try {
                            builder.append(", label:").append(packageInfo.applicationInfo.loadLabel(packageManager));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String s = builder.toString();
                        System.out.println(s);
                    }
                    pckInfo = new PckInfo(pck.getAbsolutePath(), packageInfo.packageName, packageInfo.versionName, Integer.toString(packageInfo.versionCode));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return pckInfo;
    }

    private Config getConfig(long downloadId) {
        return configs.get(downloadId);
    }

    @Nullable
    private Config findConfigByHash(int hash) {
        Config config = null;
        for (Map.Entry<Long, Config> entry : configs.entrySet()) {
            if (entry != null) {
                Config c = entry.getValue();
                if (c != null && c.hashCode() == hash) {
                    return c;
                }
            }
        }
        return config;
    }

    @Nullable
    private static String getDownloadedFilePath(@NonNull Context context, long downloadId) {
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return null;
            }
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = dm.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                final int colIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String fileUri = null;
                if (colIndex >= 0) {
                    fileUri = Uri.parse(cursor.getString(colIndex)).getPath();
                }
                cursor.close();
                return fileUri;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the DownloadManager status constant for the id, or -1 when the service is missing or
     * the id has no row. download() treats -1 like any unlisted status and enqueues again.
     */
    private static int queryDownloadStatus(@NonNull Context context, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm != null) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor c = dm.query(query);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    }
                } finally {
                    c.close();
                }
            }
        }
        return -1;
    }

    public static ApkDownloader getInstance() {
        // Created on first use and kept for the process. The receivers and VerifyTask rely on
        // getting this same instance to find stored Configs.
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    private boolean installApk(Context context, Object path) {
        if (path == null || context == null) {
            return false;
        }
        try {
            File file = null;
            // A Uri is converted through java.net.URI so that File accepts it. A non-file URI
            // throws, which is caught below and yields false.
            if (path instanceof Uri) {
                Uri uri = (Uri) path;
                URI uri1 = new URI(uri.toString());
                file = new File(uri1);
            } else {
                if (path instanceof File) {
                    file = (File) path;
                } else if (path instanceof String) {
                    file = new File((String) path);
                }
            }
            if (file != null && file.exists()) {
                // Only files whose extension maps to the package-archive type are opened; any
                // other file returns false without starting anything.
                if (!isApkPath(file.getAbsolutePath())) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".download.fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else if (path instanceof Uri) {
                    intent.setDataAndType((Uri) path, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                // The install receiver is registered before the installer starts, so the
                // package-added broadcast is not missed. pckInfo may be null, in which case the
                // receiver deletes nothing.
                PckInfo pckInfo = parsePckInfo(context, file);
                registerInstallReceiver(context, pckInfo);

                context.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }


    @Deprecated
    @UiThread
    private void notifyListenersFail(String path) {
        List<DownloadListener2> listeners = copyListeners();
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        }
    }

    @Deprecated
    @UiThread
    private void notifyListenersSuccess(String path) {
        List<DownloadListener2> listeners = copyListeners();
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                if (listener != null) {
                    listener.onSuccess(path);
                }
            }
        }
    }

    @UiThread
    private void notifyDownloadSuccess(String path, String extra) {
        // Parses the Config hash code carried as extra, finds that Config and calls its onSuccess.
        // Every caller here reaches it after a failure, and nothing happens when no stored Config
        // matches.
        Config config = findConfigByHash(Integer.parseInt(extra));
        if (config != null) {
            DownloadCallback callback = config.getDownloadCallback();
            if (callback != null) {
                callback.onSuccess(config);
            }
        }
    }

    @UiThread
    private void notifyDownloadFile(String path, String extra) {
        // Called only after VerifyTask has accepted the file. It resolves the Config from extra
        // the same way and hands it the verified path through onDownloaded.
        Config config = findConfigByHash(Integer.parseInt(extra));
        if (config != null) {
            DownloadCallback callback = config.getDownloadCallback();
            if (callback != null) {
                callback.onDownloaded(config, path);
            }
        }
    }

    /**
     * Entered from ApkDownloadReceiver after the URL mapping is dropped. A missing Config gives
     * extra '0'. A non-package file fails at once; otherwise VerifyTask checks the file
     * asynchronously. Nothing is notified when the path is empty or the file is gone. Returns
     * false on every path, so outcomes arrive only through listeners and callbacks.
     */
    final boolean onDownloadComplete(@NonNull Context context, long downloadId) {
        String path = getDownloadedFilePath(context, downloadId);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Config config = getConfig(downloadId);
            String extra = Integer.toString(config != null ? config.hashCode() : 0);
            // 这里先处理下载的文件并不是可以安装的文件
            if (!isApkPath(path)) {
                notifyListenersFail(path);
                notifyDownloadSuccess(null, extra);
                return false;
            }
            String md5 = "";
            if (config != null && config.getMd5() != null) {
                md5 = config.getMd5();
            }
            // VerifyTask reads its parameters by position: path, expected MD5 (an empty value
            // skips the check) and the Config hash string that routes the result back.
            new VerifyTask(context).execute(path, md5, extra);
        }
        return false;
    }

    /**
     * @return 为true, 表示已提交校验
     */
    final boolean verifyAndDispatch(@NonNull Context context, String path, @NonNull Config config) {
        // Same checks as onDownloadComplete, but for a path already on disk. The Config is stored
        // with its hash code as the key when no stored Config has that hash, so the result can
        // find it even though it was never enqueued.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            String extra = Integer.toString(config.hashCode());
            // 这里先处理下载的文件并不是可以安装的文件
            if (!isApkPath(path)) {
                notifyListenersFail(path);
                notifyDownloadSuccess(null, extra);
                return false;
            }
            if (findConfigByHash(config.hashCode()) == null) {
                putConfig(config.hashCode(), config);
            }
            String md5 = "";
            if (config.getMd5() != null) {
                md5 = config.getMd5();
            }
            new VerifyTask(context).execute(path, md5, extra);
            return true;
        }
        return false;
    }

    /**
     * 下载安装包.
     *
     * @param context ...
     * @param config  不能为 null
     * @return 下载 id; 0 已交由系统处理或本地已有安装包; -1 失败; -3 正在下载
     */
    public final long download(@NonNull Context context, @NonNull Config config) {
        // Returns -1 for an empty URL, a previously failed download, a missing DownloadManager, a
        // disabled DownloadManager (after openUrl) or an exception. Returns -3 while the same URL
        // is pending or running. Returns 0 when isDefaultSystem routes the URL to openUrl or an
        // existing file is sent for verification. Otherwise returns the new download id.
        String url = config.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (config.isDefaultSystem()) {
            FileUtils2.openUrl(context, url, true);
            return 0;
        }
        // A URL already downloaded in this process has its status checked first. Paused, unknown
        // or -1 statuses fall through to a fresh download.
        Long d = urlToDownloadId.get(url);
        if (d != null) {
            int status = queryDownloadStatus(context, d);
            // 判断下载包状态
            // STATUS_SUCCESSFUL, STATUS_FAILED, STATUS_PENDING, STATUS_PAUSED or STATUS_RUNNING.
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(context, TextUtils.isEmpty(config.getDownloading()) ? "下载中..." : config.getDownloading(), Toast.LENGTH_SHORT).show();
                    return -3;
                case DownloadManager.STATUS_FAILED:
                    // The stale mapping is dropped so the next call enqueues anew. The callbacks
                    // are @UiThread, so they are posted to the main looper when this runs on
                    // another thread.
                    removeUrlMapping(d);
                    if (FileUtils2.isMainThread()) {
                        notifyListenersFail(null);
                        notifyDownloadSuccess(null, Integer.toString(config.hashCode()));
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                notifyListenersFail(null);
                                notifyDownloadSuccess(null, Integer.toString(config.hashCode()));
                            }
                        });
                    }
                    return -1;
                case DownloadManager.STATUS_SUCCESSFUL:
                    {
                        // 已经下载成功, 验证文件
                        String downloadFile = getDownloadedFilePath(context, d);
                        // The earlier download is reused only if its file still exists and has a
                        // package extension. The result then arrives asynchronously through
                        // VerifyTask.
                        if (!TextUtils.isEmpty(downloadFile) && (new File(downloadFile)).exists()
                                && isApkPath(downloadFile)) {
                            verifyAndDispatch(context, downloadFile, config);
                            // 验证了, 不需要继续执行接下来的代码
                            return 0;
                        }
                        // Otherwise the leftover file is removed and control falls through into
                        // default, which continues to a fresh download.
                        deleteFile(downloadFile);
                        // 删除下载文件, 重新下载
                    }
                default:
                    break;
            }

        }

        try {
            if (isDownloadManagerEnabled(context)) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Names the cached file after the URL. For a URL not ending in .apk, the name is
                // the URL's MD5 hex digest followed by '.apk', so the finished file passes
                // isApkPath.
                String name2 = ResourceLoader.hashFileName(url);
                if (!url.endsWith(".apk") && !url.endsWith(".APK")) {
                    name2 = FileUtils2.digest("MD5", url) + ".apk";
                }

                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null && externalCacheDir.isDirectory()) {
                    File fileApk = new File(externalCacheDir, name2);
                    if (!fileApk.isDirectory() && fileApk.exists()) {
                        // 本地已有安装包, 自行安装
                        String apk = fileApk.getAbsolutePath();
                        // An existing cached file is reused only when an expected MD5 is set, so
                        // reuse always goes through a hash check. Without an MD5 the file is
                        // deleted and downloaded again.
                        if (isApkPath(apk) && !TextUtils.isEmpty(config.getMd5())) {
                            verifyAndDispatch(context, apk, config);
                            // 验证了, 不需要继续执行接下来的代码
                            return 0;
                        }
                    }
                    // Clears any old file at the target before DownloadManager writes there. For a
                    // file that does not exist, this just returns false.
                    deleteRecursively(fileApk, false);
                    // 删除旧的安装包
                    request.setDestinationUri(Uri.fromFile(fileApk));

                } else {
                    // context.getExternalCacheDir() 不会返回 null, 除非外存被卸载了, or 不支持
                    request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(context.getExternalCacheDir()), name2));
                }
                // The notification stays visible after completion. The title defaults to the app
                // label and the description to a built-in text.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setTitle(!TextUtils.isEmpty(config.getTitle()) ? config.getTitle() : context.getString(context.getApplicationInfo().labelRes))
                        .setDescription(!TextUtils.isEmpty(config.getDescription()) ? config.getDescription() : "正在下载安装包")
                        .setMimeType("application/vnd.android.package-archive")
                        .allowScanningByMediaScanner();

                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (dm != null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);

                    Toast.makeText(context, !TextUtils.isEmpty(config.getDownload()) ? config.getDownload() : "开始下载...", Toast.LENGTH_LONG).show();
                    Long downloadId = dm.enqueue(request);

                    // The mappings are recorded right after enqueueing, before the receiver that
                    // reads them is registered.
                    putUrlMapping(url, downloadId);
                    putConfig(downloadId, config);
                    // One receiver is registered per download, and it filters on this id. It is
                    // exported so the download service's broadcasts can reach it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.registerReceiver(new ApkDownloadReceiver(downloadId), filter, Context.RECEIVER_EXPORTED);
                    } else {
                        context.registerReceiver(new ApkDownloadReceiver(downloadId), filter);
                    }

                    return downloadId;
                }
            } else {
                // With DownloadManager disabled, the URL goes to FileUtils2.openUrl and the method
                // still returns -1. An exception during setup does the same.
                FileUtils2.openUrl(context, url, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            FileUtils2.openUrl(context, url, true);
        }
        return -1;
    }

    /**
     * 如果不存在, install 将什么都不发生
     */
    public final boolean install(Context context, String path) {
        return installApk(context, path);
    }


    /**
     * Enqueueing the same URL again replaces the earlier id for that URL.
     */
    void putUrlMapping(String url, long downId) {
        this.urlToDownloadId.put(url, downId);
    }

    void removeUrlMapping(long downId) {
        String url = null;
        Set<Map.Entry<String, Long>> entries = this.urlToDownloadId.entrySet();
        for (Map.Entry<String, Long> entry : entries) {
            Long value = entry.getValue();
            // Long is unboxed here, so ids compare by value. Only the first URL found with this id
            // is removed.
            if (value != null && value == downId) {
                url = entry.getKey();
                break;
            }
        }
        if (url != null) {
            this.urlToDownloadId.remove(url);
        }
    }

    private void putConfig(long downloadId, Config config) {
        this.configs.put(downloadId, config);
    }

    // 注册安装广播
    private void registerInstallReceiver(Context context, @Nullable PckInfo pckInfo) {
        // Each install launch registers a new non-exported receiver for package-added broadcasts
        // with the 'package' scheme. The receiver unregisters itself after the first such
        // broadcast.
        IntentFilter filter2 = new IntentFilter();
        ApkInstallerReceiver installerReceiver = new ApkInstallerReceiver();
        installerReceiver.setPckInfo(pckInfo);
        filter2.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter2.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(installerReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(installerReceiver, filter2);
        }
    }

    /**
     * Four-value result of VerifyTask: a is the accepted path, b the computed MD5 or empty, c
     * whether the file passed, and d the Config hash string.
     */
    private static final class Multiple<A, B, C, D> implements Serializable {
        private static final long serialVersionUID = 1707584980255046297L;
        private A a;
        private B b;
        private C c;
        private D d;

        Multiple(A a, B b, C c, D d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        public A getA() {
            return a;
        }

        public B getB() {
            return b;
        }

        public C getC() {
            return c;
        }

        public D getD() {
            return d;
        }
    }

    /**
     * Runs the MD5 check on AsyncTask's background thread and delivers the outcome on the main
     * thread through the singleton.
     */
    private static class VerifyTask extends AsyncTask<String, Void, Multiple<String, String, Boolean, String>> {
        VerifyTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Multiple<String, String, Boolean, String> doInBackground(String... params) {
            // params[0] = pathSrc
            // params[1] = md5 string
            // params[2] = extra
            File file = null;
            // A missing path or file fails at once. The result keeps only the extra, so the
            // failure still reaches the right Config.
            if (TextUtils.isEmpty(params[0])) {
                file = null;
            } else {
                file = new File(params[0]);
            }
            if (file == null || !file.exists()) {
                return new Multiple<>(null, null, false, params[2]);
            }
            FileInputStream stream = null;
            try {
                // Expected and computed digests that differ only in letter case pass. A different
                // non-empty digest deletes the file and fails.
                if (!TextUtils.isEmpty(params[1])) {
                    stream = new FileInputStream(file);
                    String md5 = FileUtils2.getStreamMd5(stream);
                    if (!TextUtils.isEmpty(md5)) {
                        if (params[1].equalsIgnoreCase(md5)) {
                            return new Multiple<>(params[0], md5, true, params[2]);
                        }
                        deleteFile(params[0]);
                        return new Multiple<>(null, null, false, params[2]);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached when no MD5 was expected, when hashing returned an empty string, or when it
            // threw. In each case the file is accepted with an empty digest.
            return new Multiple<>(params[0], "", true, params[2]);
        }

        @Override
        protected void onPostExecute(Multiple<String, String, Boolean, String> md5) {
            // True results go to the listeners' onSuccess and the Config's onDownloaded with the
            // path. False results go to the listeners' onFail and the Config's onSuccess.
            // Installation is not started here.
            if (md5 != null) {
                if (md5.getC()) {
                    ApkDownloader downloader = ApkDownloader.getInstance();
                    downloader.notifyListenersSuccess(md5.getA());
                    downloader.notifyDownloadFile(md5.getA(), md5.getD());
                } else {
                    ApkDownloader downloader = ApkDownloader.getInstance();
                    downloader.notifyListenersFail(md5.getA());
                    downloader.notifyDownloadSuccess(md5.getA(), md5.getD());
                }
            }
        }
    }
}
