package cn.garmevio.evtaren.frame;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.cloud.response.FolderData;
import app.config.AlbumActionHandler;
import app.evtaren.manager.AlbumFrameCallback;
import app.evtaren.manager.TransportManager;
import app.evtaren.model.MaterialInfo;
import app.evtaren.model.TemplateInfo;
import cn.garmevio.cloudalbumlibs.AlbumListView;
import cn.garmevio.cloudalbumlibs.PhotoViewListener;

/**
 * One cloud folder's photos (the album page opens it from the folder list), loaded again as uploads
 * reach it: rename, delete, move and download them; back or a deleted folder closes it.
 */
public class EvtaRenAlbumFrame extends AlbumListView implements AlbumFrameCallback.BackHandler, PhotoViewListener, TransportManager.FolderListener {

    private AlbumFrameCallback page;
    private AlbumActionHandler helper;

    public EvtaRenAlbumFrame(Context context, TemplateInfo folder, AlbumFrameCallback page, AlbumActionHandler helper) {
        super(context, folder, helper);
        this.page = page;
        this.helper = helper;
        loadUserInfo();
        reload(0);
        TransportManager.getInstance(context).addFolderListener(this);
    }

    /** A photo has reached this folder: the list loads again. */
    @Override
    public void onFolderChanged(String folderId) {
        if (folderId.equals(userInfo.getPreviewPath())) {
            reload(0);
        }
    }

    public void setTitle(String name) {
        titleView.setText(name);
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return true;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void reload(int movedCount) {
        super.reload(movedCount);
    }

    @Override
    protected String getAccessToken() {
        return page.getAccessToken();
    }

    @Override
    protected FolderData getIAlbum() {
        return helper;
    }

    @Override
    protected String getUserId() {
        return page.getUserId();
    }

    /** The folder is gone from the server: it leaves the folder list too. */
    @Override
    protected void onAlbumsLoaded() {
        page.removeFolderInfo(userInfo.getPreviewPath());
        super.onAlbumsLoaded();
    }

    /** Back in the list's normal state, or a deleted folder: the frame closes. */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        TransportManager.getInstance(context).removeFolderListener(this);
        page.closeFrame(this);
    }

    @Override
    protected void onAlbumsLoadStart() {
    }

    @Override
    protected void onTasksFinished() {
    }

    @Override
    protected void onTaskStarted() {
    }

    @Override
    protected void onListChanged() {
    }

    @Override
    protected void openPhoto(List<MaterialInfo> photos, int position) {
    }

    @Override
    protected void openAlbumEdit(TemplateInfo itemInfo) {
        page.editFolder(itemInfo);
    }

    @Override
    protected void moveItems(String albumId, String itemIds) {
        page.addView(new EvtaRenMoveFrame(context, this, albumId, itemIds, page, helper));
    }

    @Override
    protected void downloadItems(List<MaterialInfo> selectedItems) {
        TransportManager.getInstance(context).downloadFiles(selectedItems, userInfo.getName());
    }

    @Override
    protected void onTipClicked() {
    }

    @Override
    protected void dismissTip() {
        TransportManager.paused = true;
    }

    @Override
    protected void updateBottomBar(ImageView deleteButton, TextView moveButton, ImageView downloadButton, boolean enabled) {
        deleteButton.setEnabled(enabled);
        moveButton.setEnabled(enabled);
        downloadButton.setEnabled(enabled);
    }
}
