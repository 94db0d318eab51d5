package app.cloud.response;

import network.ApiModel;

/**
 * String accessors for a folder's fields and the server addresses, all supplied by implementations.
 */
public interface FolderData extends ApiModel {

    String getTitle();
    String getUserId();
    String getCatId();
    String getProjectName();
    String getFolderId();
    String getParentId();
    String getStatus();
    String getSummary();

    /** The cloud album server's addresses, one per request EvtaRenApi sends. */
    String getFolderInfoUrl();
    String getPhotosInfoUrl();
    String getFolderPhotosUrl();
    String getMovePhotosUrl();
    String getCreateFolderUrl();
    String getVolumeUrl();
    String getFolderListUrl();
    String getUpdateFolderUrl();

}
