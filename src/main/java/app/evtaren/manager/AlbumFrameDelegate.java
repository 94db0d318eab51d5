package app.evtaren.manager;

import java.util.List;

import app.evtaren.model.TemplateInfo;
import cn.garmevio.cloudalbumlibs.BaseCreateAlbumFrame;

/**
 * What the cloud album's frames ask of the page that holds them (AlbumFrameCallback): the signed-in
 * user, the folder list they share, and the moves between frames.
 */
public interface AlbumFrameDelegate {

    String getUserId();

    String getAccessToken();

    List<TemplateInfo> getFolderInfos();

    void setFolderInfos(List<TemplateInfo> folders);

    /** A folder the server has just created. */
    void addFolderInfo(TemplateInfo folder);

    /** Creates the folder, or renames it on EDIT_ALBUM. */
    void saveFolder(TemplateInfo folder, BaseCreateAlbumFrame.Route route);

    /** Opens the create or rename frame. */
    void navigate(BaseCreateAlbumFrame.Route route);

    /** Opens the folder's photos. */
    void openFolder(TemplateInfo folder, boolean created);

    /** Opens the folder's photos; a folder just created also gets photos picked for it. */
    void selectFolder(TemplateInfo folder, boolean created);

    /** Picks photos on the device and uploads them to the folder. */
    void startUpload(String folderId);

    void showUpload();

    void showUploadInner();

    /** Opens the storage settings. */
    void refreshMenu();

    /** The storage settings' "Transfer list" row was tapped: opens the transfer list. */
    void setMenuEnabled(boolean enabled);

    /** The transfer bar was tapped; refresh tells whether the folders load again. */
    void finishRefresh(boolean refresh);

    void setOnCreateAlbumCallback(Runnable callback);

    /** The frame closes: it leaves the page. */
    void setCallback(AlbumFrameCallback.BackHandler frame);

    /** The folder frame is torn down. */
    void unbindFrame(AlbumFrameCallback.BackHandler frame);
}
