package app.config;

import android.content.Context;

import app.cloud.response.FolderData;
import app.config2.PathConfig;
import app.util3.FileUtils2;
import cn.garmevio.cloudalbumlibs.AlbumActionListener;
import cn.garmevio.statisticlibs.StatAgent;
import ui.settings.AccountManager;

/**
 * The app's side of the material and cloud album requests: who is signed in, where downloaded
 * resources and temporary files go, the channel, and the cloud album server (its addresses under
 * the server setting, the app's name and key). The album frames' actions (AlbumActionListener
 * too) are counted as events.
 */
public class AlbumActionHandler implements FolderData, AlbumActionListener {

    private static AlbumActionHandler sInstance;

    private final Context context;

    private AlbumActionHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlbumActionHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlbumActionHandler(context);
        }
        return sInstance;
    }

    /** The channel the app was packaged for (the CHANNEL_CODE meta-data). */
    public static String getChannel(Context context) {
        ChannelConfig.load(context);
        return ChannelConfig.getChannelCode();
    }

    /** The signed-in user's id, null when nobody is signed in or the token has expired. */
    @Override
    public String getUserId() {
        return AccountManager.getUserInfo(context).getUserId(true);
    }

    public String getFilesPath() {
        return PathConfig.appDataDir;
    }

    public String getTempPath() {
        return PathConfig.appCacheDir;
    }

    private void track(Context context, String action) {
        StatAgent.onEventMap(context, "cloud_album_" + action, null);
    }

    public void trackCancel(Context context) {
        track(context, "create_cancel");
    }

    public void trackSave(Context context) {
        track(context, "create_save");
    }

    public void trackShortcut(Context context) {
        track(context, "create_shortcut");
    }

    public void trackMenuClick(Context context) {
        track(context, "storage_menu");
    }

    public void trackSliderChange(Context context) {
        track(context, "storage_slider");
    }

    public void showAlbumMenu(Context context) {
        track(context, "menu");
    }

    public void createAlbum(Context context) {
        track(context, "create");
    }

    public void syncAlbum(Context context) {
        track(context, "sync");
    }

    public void uploadAlbum(Context context) {
        track(context, "upload");
    }

    public void checkConfigured(Context context) {
        track(context, "check");
    }

    @Override
    public String getAppName() {
        return "zaldeZo";
    }

    @Override
    public String getAppVersion() {
        return FileUtils2.getAppVersion(context);
    }

    @Override
    public String getAppKey() {
        return "zaldeZo_android";
    }

    @Override
    public String getUserToken() {
        return AccountManager.getUserInfo(context).getAccessToken(true);
    }

    private String url(String path) {
        return AppConfig2.getBaseUrl(context) + "/cloudalbum/" + path;
    }

    @Override
    public String getFolderInfoUrl() {
        return url("folder/delete");
    }

    @Override
    public String getPhotosInfoUrl() {
        return url("photo/delete");
    }

    @Override
    public String getFolderPhotosUrl() {
        return url("folder/photos");
    }

    @Override
    public String getMovePhotosUrl() {
        return url("photo/move");
    }

    @Override
    public String getCreateFolderUrl() {
        return url("folder/create");
    }

    @Override
    public String getVolumeUrl() {
        return url("volume");
    }

    @Override
    public String getFolderListUrl() {
        return url("folder/list");
    }

    @Override
    public String getUpdateFolderUrl() {
        return url("folder/update");
    }

    /** A handler is no folder: it has none of a folder's fields. */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getCatId() {
        return null;
    }

    @Override
    public String getProjectName() {
        return null;
    }

    @Override
    public String getFolderId() {
        return null;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void onSync(Context context) {
        track(context, "list_sync");
    }

    @Override
    public void onRefresh(Context context) {
        track(context, "list_refresh");
    }

    @Override
    public void onReload(Context context) {
        track(context, "list_reload");
    }

    @Override
    public void onClose(Context context) {
        track(context, "list_close");
    }

    @Override
    public void onSelect(Context context) {
        track(context, "list_select");
    }

    @Override
    public void onCopy(Context context) {
        track(context, "list_copy");
    }

    @Override
    public void onMove(Context context) {
        track(context, "list_move");
    }

    @Override
    public void onHide(Context context) {
        track(context, "list_hide");
    }

    @Override
    public void onSort(Context context) {
        track(context, "list_sort");
    }

    @Override
    public void onPreview(Context context) {
        track(context, "list_preview");
    }

    @Override
    public void onOpen(Context context) {
        track(context, "list_open");
    }

    @Override
    public void onUpload(Context context) {
        track(context, "list_upload");
    }

    @Override
    public void onDownload(Context context) {
        track(context, "list_download");
    }

    @Override
    public void onRename(Context context) {
        track(context, "list_rename");
    }

    @Override
    public void onShare(Context context) {
        track(context, "list_share");
    }

    @Override
    public void onDelete(Context context) {
        track(context, "list_delete");
    }

    @Override
    public void onFavorite(Context context) {
        track(context, "list_favorite");
    }

    @Override
    public void onLock(Context context) {
        track(context, "list_lock");
    }

    @Override
    public void onExport(Context context) {
        track(context, "list_export");
    }

    @Override
    public void onSwitch(Context context) {
        track(context, "list_switch");
    }
}
