package cn.garmevio.evtaren.frame;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.cloud.response.FolderData;
import app.config.AlbumActionHandler;
import app.evtaren.manager.AlbumFrameCallback;
import app.evtaren.model.TemplateInfo;
import cn.garmevio.cloudalbumlibs.AlbumMoveView;
import cn.garmevio.cloudalbumlibs.BaseCreateAlbumFrame;
import cn.garmevio.cloudalbumlibs.PhotoViewListener;
import cn.garmevio.utils.WaitAnimDialog;

/**
 * Moves the selected photos of a folder to another of the user's folders (the album page opens it
 * from the folder's photos); it closes when the move is done or on back.
 */
public class EvtaRenMoveFrame extends AlbumMoveView implements AlbumFrameCallback.BackHandler {

    private final AlbumFrameCallback page;
    private final AlbumActionHandler helper;
    private final WaitAnimDialog waitDialog;

    public EvtaRenMoveFrame(Context context, PhotoViewListener listener, String sourceAlbumId, String photoIds, AlbumFrameCallback page, AlbumActionHandler helper) {
        super(context, listener, sourceAlbumId, photoIds);
        this.page = page;
        this.helper = helper;
        waitDialog = new WaitAnimDialog((Activity) context);
        loadUserInfo();
        initView();
    }

    @Override
    public boolean onBackPressed() {
        cancelMove();
        return true;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onResume() {
    }

    @Override
    protected void onMoveCancelled() {
        page.closeFrame(this);
    }

    @Override
    protected void onMoveSuccess(String sourceAlbumId, String targetAlbumId, int count) {
        super.onMoveSuccess(sourceAlbumId, targetAlbumId, count);
        page.closeFrame(this);
    }

    @Override
    protected List<TemplateInfo> getFolderInfos() {
        return page.getFolderInfos();
    }

    @Override
    protected void startCreateAlbum(Context context, int mode) {
        page.navigate(BaseCreateAlbumFrame.Route.CREATE_NEW_ALBUM);
    }

    @Override
    protected void onFolderSelected(Context context, TemplateInfo template) {
    }

    @Override
    protected String getAccessToken() {
        return page.getAccessToken();
    }

    @Override
    protected String getUserId() {
        return page.getUserId();
    }

    @Override
    protected void showLoading() {
        waitDialog.show();
    }

    @Override
    protected void hideLoading() {
        waitDialog.dismiss();
    }

    @Override
    protected FolderData getIAlbum() {
        return helper;
    }
}
