/*
 * Keeps the app's queues of photo uploads and downloads and drives them through StorageService,
 * with one shared instance until release. uploadFiles and downloadFiles cap active plus waiting
 * work at 100 per direction. They then either hand each item to the service, storing the returned
 * id in the item's level, or park it until WiFi when the stored per-user preference asks for
 * WiFi-only and the device is not on WiFi. Service events come back through storageCallback, which
 * looks items up by that id, moves them between active and error lists and copies downloads into
 * the gallery; the network listener replays parked work. After each change updateStatus rebuilds
 * one shared status and tells listeners; init must be called before either transfer method.
 */
package app.evtaren.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.evtaren.model.ItemConfig;
import app.evtaren.model.MaterialInfo;
import app.util3.NetworkUtil;
import app.common.MediaStoreUtils;
import app.common.NetworkMonitor;
import app.config.PropertyStorage;
import cn.garmevio.evtaren.model.TransportInfo;
import cn.garmevio.storage.StorageReceiver;
import cn.garmevio.storage.StorageService;
import cn.garmevio.storagesystemlibs.ServiceCallback;
import cn.garmevio.storagesystemlibs.ServiceStruct;

import com.elnenor.zaldeZo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.TransportStore;

/**
 * 传输图像管理类
 *
 */
public class TransportManager {

    /**
     * Created lazily by getInstance and set to null by release; the first Context passed is kept
     * for the life of the instance.
     */
    private static TransportManager instance;

    /**
     * Set by init and copied into every service request; isConfigured requires all three to be
     * non-empty before a transfer starts.
     */
    private static String appKey;
    private static String appSecret;
    private static String userId;

    private Context context;

    /**
     * Active lists hold items already handed to StorageService, found by findTransport through
     * each item's level; error lists collect failed or cancelled items and are emptied only by
     * release.
     */
    public List<ItemConfig> uploadingTasks = new ArrayList<>();
    public List<ItemConfig> uploadErrorTasks = new ArrayList<>();
    /**
     * Uploads parked until WiFi, keyed by folder id so resumeWaitingUploads can replay each folder
     * with one uploadFiles call; downloads park in a flat list because each item keeps its folder
     * name in author.
     */
    public Map<String, List<ItemConfig>> waitingUploadsByFolder = new HashMap<>();
    public List<ItemConfig> downloadingTasks = new ArrayList<>();
    public List<ItemConfig> downloadErrorTasks = new ArrayList<>();
    public List<ItemConfig> waitingDownloads = new ArrayList<>();

    private int finishedCount = 0;

    private List<ProgressListener> progressListeners = new ArrayList<>();
    /**
     * One object changed in place by updateStatus, so a reference from getStatus shows the latest
     * code and text of this instance.
     */
    private TransportStatus status = new TransportStatus();
    private List<StatusListener> statusListeners = new ArrayList<>();

    /**
     * Registered in the constructor and in resume, removed in suspend; on WiFi it replays
     * whichever parked queue is non-empty.
     */
    private NetworkMonitor.ConnectivityListener networkListener =
            new NetworkMonitor.ConnectivityListener() {

                @Override
                public void onNetworkChanged(int network) {
                    // 1 表示 WiFi 已连接
                    if (network == 1) {
                        if (countWaitingUploads() != 0) {
                            resumeWaitingUploads();
                        }
                        if (!waitingDownloads.isEmpty()) {
                            resumeWaitingDownloads();
                        }
                    }
                }

            };

    /**
     * Guards resume so the listeners are re-added only after suspend removed them, never twice.
     */
    private boolean suspended;
    /**
     * Setting wifiOnly true lets transfers start off WiFi whatever the stored preference says;
     * paused hides the status in shouldShowStatus.
     */
    public static boolean wifiOnly = false;
    public static boolean stopped = false;
    public static boolean paused = false;

    private List<FolderListener> folderListeners = new ArrayList<>();

    /**
     * Snapshot of the combined transfer state: code is the mask built by updateStatus and text the
     * matching localized message; reset returns both to the empty state that shouldShowStatus
     * treats as hidden.
     */
    public static class TransportStatus {

        public int code = 0;

        public String text = null;

        TransportStatus() {
        }

        void reset() {
            code = 0;
            text = null;
        }

    }

    /**
     * Called with 0 after tasks are handed to the service, 1 after a task leaves an active list in
     * onStarted, 2 when tasks are parked for WiFi and 3 after a cancel or failure; isDownload
     * tells the direction.
     */
    public interface ProgressListener {

        void onProgress(int finished, boolean isDownload);

    }

    public interface StatusListener {

        void onStatusChanged(int code, String status);

    }

    /**
     * Told the folder id of an upload as soon as onStarted removes it from the active list.
     */
    public interface FolderListener {

        void onFolderChanged(String folderId);

    }

    /**
     * Registered with StorageReceiver; each handler resolves the event id to an item through
     * findTransport, so ids not in an active list give a null item that the branches below check
     * for.
     */
    public ServiceCallback storageCallback = new ServiceCallback() {
        @Override
        public void onStarted(int task, ServiceStruct event) {
            event.extra = null;
            ItemConfig transport = findTransport(task, event.id);
            if (transport != null) {
                // Shows the item full, then detaches its listener and disables it so later
                // progress no longer reaches it.
                transport.setScale(100);
                transport.notifyProgress();

                transport.setProgressListener(null);
                transport.setEnabled(false);
            }

            // Only this code and 262144 move the item out of its active list here; other codes
            // stop after the item update above.
            if (task == 1024) {
                uploadingTasks.remove(transport);

                finishedCount++;

                if (transport != null) {
                    // An upload's cover holds the folder id it was sent to.
                    notifyFolderListeners(transport.getCover());
                }

                notifyProgressListeners(1, false);
                // Passing 1024 lets updateStatus report all uploads done once nothing is active
                // and no errors remain.
                updateStatus(task);
            } else if (task == 262144) {
                downloadingTasks.remove(transport);

                // With a null or empty path, or no context, nothing is copied, but the item still
                // leaves the active list and listeners are told.
                String path = event.path;
                if (path != null && path.length() > 0) {
                    if (context != null) {
                        File file = new File(path);
                        // The downloaded file (the loader's cache file, named by a hash) is
                        // copied to the file getUniqueFile returns, named as the photo is in the
                        // album (its type's extension with it), and that copy is added to the
                        // gallery. When getUniqueFile returns null, nothing is copied or added.
                        File uniqueFile = TransportStore.getUniqueFile(transport != null ? transport.getSubtitle() : file.getName(), file.length(),
                                true);
                        if (uniqueFile != null) {
                            TransportStore.copyFile(file, uniqueFile);
                            // 插入系统图库 (from API 29 the gallery takes no file path: its own copy
                            // is written through the resolver)
                            MediaStoreUtils.insertMediaToGallery(context, uniqueFile.getAbsolutePath(), uniqueFile.getName(), false);
                        }
                    }
                }
                notifyProgressListeners(1, true);
                updateStatus(task);
            }
        }

        @Override
        public void onCancelled(int task, ServiceStruct event) {
            event.extra = null;

            // A cancel ends every active task of that direction at once: each is reset to zero,
            // re-enabled, and the whole list moves to the error list.
            if (task == 4096) {
                for (ItemConfig t : uploadingTasks) {
                    t.setScale(0);
                    t.notifyProgress();

                    t.setProgressListener(null);
                    t.setEnabled(true);
                }
                uploadErrorTasks.addAll(uploadingTasks);
                uploadingTasks.clear();

                notifyProgressListeners(3, false);
                updateStatus(task);
            } else if (task == 1048576) {
                for (ItemConfig t : downloadingTasks) {
                    t.setScale(0);
                    t.notifyProgress();

                    t.setProgressListener(null);
                    t.setEnabled(true);
                }
                downloadErrorTasks.addAll(downloadingTasks);
                downloadingTasks.clear();

                notifyProgressListeners(3, true);
                updateStatus(task);
            }
        }

        @Override
        public void onFinished(int task, ServiceStruct event, int responseCode) {
            // Here responseCode becomes the item's scale, so this handler updates progress rather
            // than ending the task; the item stays in its active list either way.
            ItemConfig transport = findTransport(task, event.id);
            if (transport != null) {
                // An item that is both enabled and locked is shown at zero and, for codes 512 and
                // 131072, its service task is cancelled by id; any other item is disabled and
                // shows the new scale.
                if (!transport.isEnabled() || !transport.isLocked()) {
                    transport.setEnabled(false);
                    transport.setScale(responseCode);
                    transport.notifyProgress();
                } else {
                    transport.setScale(0);
                    transport.notifyProgress();

                    if (task == 512) {
                        StorageService.cancelUpload(context, transport.getLevel());
                    } else if (task == 131072) {
                        StorageService.cancelDownload(context, transport.getLevel());
                    }
                }
            }
        }

        @Override
        public void onFailed(int task, ServiceStruct event) {
            event.extra = null;

            ItemConfig transport = findTransport(task, event.id);
            if (transport != null) {
                transport.setScale(0);
                transport.notifyProgress();

                // A locked item is reset to zero but left in its active list with no listener or
                // status update, so it still counts as running.
                if (transport.isLocked()) {
                    return;
                }

                transport.setProgressListener(null);
                transport.setEnabled(true);
            }

            // The item moves to the error list only when it was found; a failure for an unknown id
            // changes no list and sends no notification.
            if (task == 2048) {
                if (transport != null) {
                    uploadingTasks.remove(transport);
                    uploadErrorTasks.add(transport);

                    notifyProgressListeners(3, false);
                    updateStatus(task);
                }
            } else if (task == 524288) {
                if (transport != null) {
                    downloadingTasks.remove(transport);
                    downloadErrorTasks.add(transport);

                    notifyProgressListeners(3, true);
                    updateStatus(task);
                }
            }
        }
    };

    /**
     * Registering both listeners here makes a new instance react to service and network events at
     * once; release undoes this through suspend.
     */
    private TransportManager(Context context) {
        this.context = context;
        this.suspended = false;

        StorageReceiver.addListener(storageCallback);
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    /**
     * The context of the first call is kept; contexts passed later are ignored while the instance
     * exists.
     */
    public static TransportManager getInstance(Context context) {
        if (instance == null) {
            instance = new TransportManager(context);
        }
        return instance;
    }

    public static void init(String appKey, String appSecret, String userId) {
        TransportManager.appKey = appKey;
        TransportManager.appSecret = appSecret;
        TransportManager.userId = userId;
    }

    private boolean isConfigured() {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils
                .isEmpty(userId);
    }

    /**
     * 上传图像
     *
     * @param paths 待上传的文件路径
     */
    public void uploadFiles(String[] paths, String folderId, String folderName) {
        // Throws rather than queueing, so init must come before the first upload.
        if (!isConfigured()) {
            throw new RuntimeException("必须先调用TransportImgs的init()方法");
        }

        // Worked limit: with 90 items active or waiting and 20 paths passed, the array is cut to
        // its first 10 and a toast names the limit of 100; with 100 or more nothing is accepted.
        // Trimming counts paths before missing files are dropped below.
        int totalTasks = uploadingTasks.size() + countWaitingUploads();
        if (totalTasks >= 100) {
            String tip = context.getResources().getString(R.string
                    .uploading_number_limit, 100);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (totalTasks < 100 && totalTasks + paths.length >
                100) {
            paths = Arrays.copyOfRange(paths, 0, 100 - totalTasks);

            String tip = context.getResources().getString(R.string
                    .uploading_number_limit, 100);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }

        // Each existing file becomes an item holding its name in subtitle, its byte length as text
        // in category, its path in title, the folder name in author and the folder id in cover;
        // paths that don't exist are dropped without notice.
        List<ItemConfig> tasks = new ArrayList<>();
        ItemConfig t;
        File file;
        for (int i = 0; i < paths.length; i++) {
            t = new ItemConfig();
            file = new File(paths[i]);
            if (file.exists()) {
                t.setSubtitle(file.getName());
                t.setCategory(String.valueOf(file.length()));
                t.setTitle(paths[i]);
                t.setAuthor(folderName);
                t.setCover(folderId);

                tasks.add(t);
            }
        }

        // The preference is read under the user id key; a missing value counts as WiFi-only, so
        // transfers park off WiFi unless the static wifiOnly flag is set.
        String wifi = PropertyStorage.getString(context, userId);
        boolean wifiOnly = wifi == null || wifi.equals("true");
        if (!TransportManager.wifiOnly && wifiOnly && !NetworkUtil.isWifi(context)) {
            for (ItemConfig transport : tasks) {
                // Level 0 marks a parked item that has no service id yet.
                transport.setLevel(0);
            }
            List<ItemConfig> itemConfigs = waitingUploadsByFolder.get(folderId);
            if (itemConfigs != null) {
                // New items go in front of those already waiting for the same folder, and that
                // same list is stored back under the folder id.
                itemConfigs.addAll(0, tasks);
                tasks = itemConfigs;
            }
            waitingUploadsByFolder.put(folderId, tasks);
            updateStatus(8449);
            notifyProgressListeners(2, false);
        } else {
            // Items join the active list before the service is called, so events for the returned
            // ids can find them.
            uploadingTasks.addAll(tasks);

            for (ItemConfig t1 : tasks) {
                ServiceStruct task = new ServiceStruct();
                TransportInfo info = new TransportInfo();
                info.type = "upload";
                info.path = t1.getTitle();
                info.folderId = folderId;
                info.folderName = folderName;
                task.extra = info;
                task.localPath = t1.getTitle();
                task.isUpload = true;
                task.appKey = appKey;
                task.appSecret = appSecret;
                // folderId must be integer text, or Integer.valueOf throws NumberFormatException.
                task.folderId = Integer.valueOf(folderId);
                // The returned value becomes the item's level, the key findTransport matches
                // against event ids.
                int level = StorageService.upload(context, task);
                t1.setLevel(level);
            }
            updateStatus(256);
            notifyProgressListeners(0, false);
        }
    }

    /**
     * Sends the given items straight to the service from the fields uploadFiles stored, setting
     * each level to the new id; it checks no limit, configuration or WiFi rule and touches neither
     * uploadingTasks nor the status.
     */
    public void startUpload(List<ItemConfig> tasks) {
        ServiceStruct task;
        TransportInfo temp;
        for (ItemConfig item : tasks) {
            task = new ServiceStruct();
            temp = new TransportInfo();
            temp.type = "upload";
            temp.path = item.getTitle();
            temp.folderId = item.getCover();
            temp.folderName = item.getAuthor();
            task.extra = temp;

            task.localPath = item.getTitle();
            task.isUpload = true;
            task.appKey = appKey;
            task.appSecret = appSecret;
            task.folderId = Integer.valueOf(item.getCover());

            int level = StorageService.upload(context, task);
            item.setLevel(level);
        }
    }

    /**
     * Same for downloads: language carries the URL and category the size field; the items are not
     * added to downloadingTasks here, so their events are matched only if the caller keeps them
     * there.
     */
    public void startDownload(List<ItemConfig> tasks) {
        ServiceStruct task;
        TransportInfo info;
        for (ItemConfig item : tasks) {
            task = new ServiceStruct();
            info = new TransportInfo();
            info.type = "download";
            info.path = item.getLanguage();
            info.size = item.getCategory();
            info.folderName = item.getAuthor();
            task.extra = info;
            task.appKey = appKey;
            task.appSecret = appSecret;
            task.url = item.getLanguage();
            int level = StorageService.download(context, task);
            item.setLevel(level);
        }
    }

    /**
     * 下载后台的图片
     *
     * @param folderName 文件夹名称
     * @param items      item列表
     */
    public void downloadFiles(List<MaterialInfo> items, String folderName) {
        if (!isConfigured()) {
            throw new RuntimeException("必须先调用TransportImgs的init()方法");
        }

        // Same cap of 100 as uploads; subList gives a view of the caller's list, so with 95 queued
        // and 10 given only the first 5 are taken.
        int totalTasks = downloadingTasks.size() + waitingDownloads.size();
        if (totalTasks >= 100) {
            String tip = context.getResources().getString(R.string
                    .downloading_number_limit, 100);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (totalTasks < 100 && totalTasks + items.size() >
                100) {
            items = items.subList(0, 100 - totalTasks);

            String tip = context.getResources().getString(R.string.downloading_number_limit,
                    100);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }

        List<ItemConfig> tasks = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            MaterialInfo item = items.get(i);
            ItemConfig t = new ItemConfig();
            // The file name is the URL text after the last slash, so "a/b/photo.jpg" gives
            // "photo.jpg"; a URL with no slash is used whole.
            String url = item.getCoverUrl();
            String name = url.substring(url.lastIndexOf("/") + 1);
            t.setSubtitle(name);
            // For downloads category holds the item's icon URL and title its local path, unlike
            // uploads where category is the size.
            t.setCategory(item.getIconUrl());
            t.setTitle(item.getLocalPath());
            t.setAuthor(folderName);
            t.setLanguage(url);

            tasks.add(t);
        }

        String wifi = PropertyStorage.getString(context, userId);
        boolean wifiOnly = wifi == null || wifi.equals("true");
        // Same WiFi rule as uploads, but parked downloads are appended to one list with no
        // grouping.
        if (!TransportManager.wifiOnly && wifiOnly && !NetworkUtil.isWifi(context)) {
            for (ItemConfig transport : tasks) {
                transport.setLevel(0);
            }
            waitingDownloads.addAll(tasks);
            updateStatus(2162689);
            notifyProgressListeners(2, true);
        } else {
            downloadingTasks.addAll(tasks);
            for (ItemConfig t : tasks) {
                ServiceStruct task = new ServiceStruct();
                TransportInfo info = new TransportInfo();
                info.type = "download";
                info.path = t.getLanguage();
                info.size = t.getCategory();
                info.folderName = folderName;
                task.extra = info;
                task.appKey = appKey;
                task.appSecret = appSecret;
                task.url = t.getLanguage();
                int level = StorageService.download(context, task);
                t.setLevel(level);
            }
            updateStatus(65536);
            notifyProgressListeners(0, true);
        }
    }

    /**
     * Linear search of the active list chosen by the code range; parked items are not searched, so
     * their level 0 never matches.
     */
    private ItemConfig findTransport(int task, int level) {
        // 256 ~ 4096 为上传任务，65536 ~ 1048576 为下载任务
        if (task >= 256 && task <= 4096) {
            for (ItemConfig t : uploadingTasks) {
                if (t.getLevel() == level) {
                    return t;
                }
            }
        } else if (task >= 65536 && task <= 1048576) {
            for (ItemConfig t : downloadingTasks) {
                if (t.getLevel() == level) {
                    return t;
                }
            }
        }
        return null;
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * Listeners run in order on the caller's thread; one that adds or removes a listener during
     * the call breaks the for-each with ConcurrentModificationException.
     */
    private void notifyProgressListeners(int transientType, boolean isDownload) {
        for (ProgressListener listener : progressListeners) {
            listener.onProgress(transientType, isDownload);
        }
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    public void addFolderListener(FolderListener listener) {
        folderListeners.add(listener);
    }

    public void removeFolderListener(FolderListener listener) {
        folderListeners.remove(listener);
    }

    private void notifyFolderListeners(String folderId) {
        for (FolderListener listener : folderListeners) {
            listener.onFolderChanged(folderId);
        }
    }

    /**
     * suspend runs first so no event reaches the lists while they are cleared; the service is
     * stopped only while this process is in the foreground, and nulling instance makes the next
     * getInstance build and register a fresh manager.
     */
    public void release() {
        suspend();

        uploadingTasks.clear();
        uploadErrorTasks.clear();
        waitingUploadsByFolder.clear();
        finishedCount = 0;

        downloadingTasks.clear();
        downloadErrorTasks.clear();
        waitingDownloads.clear();

        status.reset();

        if (isAppForeground(context)) {
            StorageService.stopAll(context);
        }

        instance = null;
    }

    /**
     * Picks one message by priority: active transfers, then parked ones, then an all-done message,
     * then an error count. Each stage runs only while text is still empty, so code ends as a
     * single value such as 1, 17 or 34, or 0 with empty text.
     */
    private void updateStatus(int task) {
        // 状态码：1 上传中，16 下载中，2/32 等待WiFi，4/64 全部完成，8/128 失败
        int code = 0;
        String text = "";

        // Example: 3 uploading and 2 downloading give code 17 (1 | 16) and the combined message
        // with 3 and 2.
        if (uploadingTasks.size() > 0 && downloadingTasks.size() > 0) {
            text = context.getResources().getString(R.string.uploading_and_downloading_tip,
                    uploadingTasks.size(), downloadingTasks.size());
            code |= 17;
        } else if (uploadingTasks.size() > 0) {
            text = context.getResources().getString(R.string.uploading_tip, uploadingTasks.size());
            code |= 1;
        } else if (downloadingTasks.size() > 0) {
            text = context.getResources().getString(R.string.downloading_tip, downloadingTasks
                    .size());
            code |= 16;
        }

        if (text.isEmpty()) {
            if (countWaitingUploads() > 0 && waitingDownloads.size() > 0) {
                text = context.getResources().getString(R.string.waiting_wifi_to_transport,
                        countWaitingUploads() + waitingDownloads.size());
                code |= 34;
            } else if (countWaitingUploads() > 0) {
                text = context.getResources().getString(R.string.waiting_wifi_to_upload,
                        countWaitingUploads());
                code |= 2;
            } else if (waitingDownloads.size() > 0) {
                text = context.getResources().getString(R.string.waiting_wifi_to_download,
                        waitingDownloads.size());
                code |= 32;
            }
        }

        // The success message needs no active work, a task of 1024 or 262144 and both error lists
        // empty; any other task value, such as 0 from refreshStatus, goes on to the error stage.
        if (text.isEmpty() && uploadingTasks.size() == 0 && downloadingTasks.size() == 0) {
            if (task == 1024
                    && uploadErrorTasks.size() == 0 && downloadErrorTasks.size() == 0) {
                text = context.getResources().getString(R.string.all_photo_upload_success);
                code |= 4;
            } else if (task == 262144
                    && uploadErrorTasks.size() == 0 && downloadErrorTasks.size() == 0) {
                text = context.getResources().getString(R.string.all_photo_download_success);
                code |= 64;
            }
        }

        // Upload errors win over download errors when both exist; with nothing at all, code stays
        // 0 and text empty.
        if (text.isEmpty()) {
            if (uploadErrorTasks.size() > 0) {
                text = context.getResources().getString(R.string.upload_error, uploadErrorTasks
                        .size());
                code |= 8;
            } else if (downloadErrorTasks.size() > 0) {
                text = context.getResources().getString(R.string.download_error,
                        downloadErrorTasks.size());
                code |= 128;
            }
        }

        status.text = text;
        status.code = code;

        for (StatusListener listener : statusListeners) {
            listener.onStatusChanged(code, text);
        }
    }

    public TransportStatus getStatus() {
        return status;
    }

    /**
     * Flattens every folder's queue into a new list; the items are the same objects still held in
     * the map.
     */
    public List<ItemConfig> getWaitingUploads() {
        List<ItemConfig> transports = new ArrayList<>();
        for (String folderId : waitingUploadsByFolder.keySet()) {
            transports.addAll(waitingUploadsByFolder.get(folderId));
        }
        return transports;
    }

    /**
     * Sums the sizes of all folder queues; an empty map gives 0.
     */
    public int countWaitingUploads() {
        int count = 0;
        for (String folderId : waitingUploadsByFolder.keySet()) {
            count += waitingUploadsByFolder.get(folderId).size();
        }
        return count;
    }

    /**
     * Hidden when no code is set, when the text is empty or while paused is set.
     */
    public boolean shouldShowStatus() {
        return status.code != 0 && !TextUtils.isEmpty(status.text) && !paused;
    }

    /**
     * Looks for this process among the running processes with foreground importance; a missing
     * ActivityManager counts as background.
     */
    private static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()
                    && process.importance == ActivityManager.RunningAppProcessInfo
                    .IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * False while any active upload targets the folder; parked and failed uploads don't block it.
     */
    public boolean isFolderAvailable(String folderId) {
        for (ItemConfig transport : uploadingTasks) {
            if (transport.getCover().equals(folderId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Detaches both listeners so service and network events are ignored until resume; the lists
     * are kept.
     */
    public void suspend() {
        StorageReceiver.removeListener(storageCallback);
        NetworkMonitor.getInstance().removeListener(networkListener);

        this.suspended = true;
        this.finishedCount = 0;
    }

    public void resume() {
        if (suspended) {
            StorageReceiver.addListener(storageCallback);
            NetworkMonitor.getInstance().addListener(networkListener);

            this.suspended = false;
        }
    }

    /**
     * The queue is copied and cleared first, so uploadFiles can put items back into the map
     * without disturbing this loop and parked items don't count against the limit of 100 twice.
     * Each folder is replayed with its first item's author as the folder name.
     */
    private void resumeWaitingUploads() {
        Map<String, List<ItemConfig>> map = new HashMap<>();
        map.putAll(waitingUploadsByFolder);
        waitingUploadsByFolder.clear();
        for (String folderId : map.keySet()) {
            List<ItemConfig> transports = map.get(folderId);
            if (transports.isEmpty()) {
                continue;
            }
            String[] paths = new String[transports.size()];
            for (int i = 0; i < transports.size(); i++) {
                paths[i] = transports.get(i).getTitle();
            }

            uploadFiles(paths, folderId, transports.get(0).getAuthor());
        }
    }

    /**
     * Rebuilds MaterialInfo objects from each item's stored URL, icon URL and local path, grouped
     * by folder name, then calls downloadFiles once per group; the list is cleared first for the
     * same reasons as the upload replay.
     */
    private void resumeWaitingDownloads() {
        Map<String, List<MaterialInfo>> map = new HashMap<>();

        List<ItemConfig> result = new ArrayList<>();
        result.addAll(waitingDownloads);
        waitingDownloads.clear();

        for (ItemConfig transport : result) {
            List<MaterialInfo> downloadingItems = map.get(transport.getAuthor());
            if (downloadingItems == null) {
                downloadingItems = new ArrayList<>();
            }

            MaterialInfo item = new MaterialInfo();
            item.setCoverUrl(transport.getLanguage());
            item.setIconUrl(transport.getCategory());
            item.setLocalPath(transport.getTitle());

            downloadingItems.add(item);
            map.put(transport.getAuthor(), downloadingItems);
        }

        for (String key : map.keySet()) {
            downloadFiles(map.get(key), key);
        }
    }

    /**
     * Passing 0 never selects a success message, so only active, parked or error states are
     * reported.
     */
    public void refreshStatus() {
        updateStatus(0);
    }

}
