package cn.garmevio.storage;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import app.config.AppConfig2;
import app.config.PropertyStorage;
import cn.garmevio.storagesystemlibs.AbsStorageApi;
import cn.garmevio.storagesystemlibs.AbsStorageService;
import cn.garmevio.storagesystemlibs.ServiceStruct;
import cn.garmevio.storagesystemlibs.StorageApi;
import cn.garmevio.storagesystemlibs.StorageRequests;
import cn.garmevio.storagesystemlibs.StsCredentials;
import cn.garmevio.storagesystemlibs.UploadParams;
import ui.settings.AccountManager;

/**
 * The app's transfer service: uploads photos to the cloud album's storage and downloads them back,
 * one task per command. The static calls hand it tasks and return the task's id (its level), under
 * which StorageReceiver reports progress and results.
 */
public class StorageService extends AbsStorageService {

    private static int nextId = 1;

    /** Upload: the sender is the task's appKey (user id) with its appSecret (access token). */
    public static synchronized int upload(Context context, ServiceStruct struct) {
        struct.id = nextId++;
        struct.path = struct.localPath;
        struct.photoPath = struct.localPath;
        struct.key = struct.path != null ? new File(struct.path).getName() : null;
        struct.userId = struct.appKey;
        struct.accessToken = struct.appSecret;
        struct.callbackEnabled = true;
        send(context, 256, struct);
        return struct.id;
    }

    public static synchronized int download(Context context, ServiceStruct struct) {
        struct.id = nextId++;
        send(context, 65536, struct);
        return struct.id;
    }

    public static void cancelUpload(Context context, int id) {
        cancel(context, 2097152, id);
    }

    public static void cancelDownload(Context context, int id) {
        cancel(context, 4194304, id);
    }

    /** Ids are shared by uploads and downloads, so a task is cancelled in whichever queue has it. */
    public static void removeTask(Context context, int id) {
        cancelUpload(context, id);
        cancelDownload(context, id);
    }

    /**
     * The signed-in user's Wi-Fi-only setting, where TransportManager reads it (under the user's
     * id): while on, transfers wait for Wi-Fi.
     */
    public static void setWifiTransport(Context context, boolean wifiOnly) {
        String userId = AccountManager.getUserInfo(context).getUserId(true);
        if (userId != null) {
            PropertyStorage.putString(context, userId, String.valueOf(wifiOnly));
        }
    }

    public static void stopAll(Context context) {
        context.stopService(new Intent(context, StorageService.class));
    }

    private static void send(Context context, int type, ServiceStruct struct) {
        Intent intent = new Intent(context, StorageService.class);
        intent.putExtra("type", type);
        intent.putExtra("str", struct);
        context.startService(intent);
    }

    private static void cancel(Context context, int type, int id) {
        Intent intent = new Intent(context, StorageService.class);
        intent.putExtra("type", type);
        intent.putExtra("acid", id);
        context.startService(intent);
    }

    @Override
    protected StorageApi createConfig() {
        return new AlbumStorageApi(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The cloud album's storage: STS credentials from the album server (server setting), and the
     * album's upload record as the storage callback.
     */
    static class AlbumStorageApi extends AbsStorageApi {
        AlbumStorageApi(Context context) {
            super(context, new StsCredentials());
        }

        @Override
        public String getAppKey() {
            return "zaldeZo_android";
        }

        @Override
        public String getAppName() {
            return "zaldeZo";
        }

        @Override
        public String getAppVersion() {
            return "1.0.0";
        }

        @Override
        public String getUserToken() {
            return null;
        }

        @Override
        public String getBaseUrl() {
            return AppConfig2.getBaseUrl(context) + "/cloudalbum/sts";
        }

        /** Where the storage reports a stored photo (the upload callback). */
        @Override
        public String getVersion() {
            return AppConfig2.getBaseUrl(context) + "/cloudalbum/photo/add";
        }

        @Override
        public String buildParams(UploadParams uploadParams) {
            return StorageRequests.buildUploadRequest(uploadParams, this);
        }
    }
}
