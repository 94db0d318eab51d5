package app.cloud.response;

import cn.garmevio.app.cloud.api.ApiModel;

/**
 * String accessors for a folder's fields, all supplied by implementations.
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

}
