package app.config;

import android.content.Context;

import app.cloud.response.FolderData;
import ui.settings.AccountManager;

/**
 * The cloud album's side of the app: the signed-in user and the album server's addresses (the
 * server setting, AppConfig2.getBaseUrl), as the album frames and EvtaRenApi ask for them.
 */
public class AlbumActionHandler implements FolderData {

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

    private String url(String path) {
        return AppConfig2.getBaseUrl(context) + "/cloudalbum/" + path;
    }

    @Override
    public String getFolderInfoUrl() {
        return url("folder/info");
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

    @Override
    public String getAppName() {
        return "zaldeZo";
    }

    @Override
    public String getAppVersion() {
        return "1.0.0";
    }

    @Override
    public String getAppKey() {
        return "zaldeZo_android";
    }

    @Override
    public String getUserToken() {
        return AccountManager.getUserInfo(context).getAccessToken(true);
    }

    /** The signed-in user's id; null when nobody is signed in or the token has expired. */
    @Override
    public String getUserId() {
        return AccountManager.getUserInfo(context).getUserId(true);
    }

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
        return "cloud_album";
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
}
