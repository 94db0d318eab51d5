package app.evtaren.manager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.account.AccountManager;
import app.account.EventBus;
import app.album.AlbumSite;
import app.config.AlbumActionHandler;
import app.evtaren.model.TemplateInfo;
import app.evtaren.model.TimeStamps;
import cn.garmevio.cloudalbumlibs.BaseCreateAlbumFrame;
import cn.garmevio.evtaren.frame.CreateAlbumFrame;
import cn.garmevio.evtaren.frame.EvtaRenAlbumFrame;
import cn.garmevio.evtaren.frame.EvtaRenFolderFrame;
import cn.garmevio.evtaren.frame.StorageSettingFrame;
import cn.garmevio.evtaren.frame.TransportListFrame;
import cn.garmevio.framework.ModalPage;

import com.elnenor.zaldeZo.R;

/**
 * The cloud album page (AlbumSite, opened for a signed-in user with "id" and "token"): it holds the
 * album's frames one above the other, the folder list at the bottom, and does what they ask of it
 * (AlbumFrameDelegate). Photos picked on the device come back under "imgs" and are uploaded to the
 * folder that asked for them.
 */
public class AlbumFrameCallback extends ModalPage implements AlbumFrameDelegate, EventBus.Listener {

    /** A frame of the page: told of back presses (true: handled) and of the page's pauses. */
    public interface BackHandler {
        boolean onBackPressed();

        void onClose();

        void onResume();
    }

    /** The user's storage (free, max …), as the folder frame last heard it. */
    public TimeStamps timeStamps;

    private final AlbumSite site;
    private final AlbumActionHandler helper;
    private String userId;
    private String accessToken;
    private List<TemplateInfo> folderInfos = new ArrayList<>();
    private EvtaRenFolderFrame folderFrame;
    private Runnable onCreateAlbumCallback;
    private TemplateInfo uploadFolder;

    public AlbumFrameCallback(Context context, AlbumSite site) {
        super(context, site);
        this.site = site;
        helper = AlbumActionHandler.getInstance(context);
        EventBus.getInstance().addListener(this, EventBus.EVENT_LOGIN_RESULT);
        EventBus.getInstance().addListener(this, EventBus.EVENT_LOGIN_FAILED);
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        userId = (String) params.get("id");
        accessToken = (String) params.get("token");
        // Transfers are sent as this user (appKey) with the token (appSecret).
        TransportManager.init(userId, accessToken, userId);
        folderFrame = new EvtaRenFolderFrame(getContext(), this, helper);
        addView(folderFrame);
    }

    /** Photos picked for the folder that startUpload named come back here. */
    @Override
    public void onPageShown(int siteId, HashMap<String, Object> params) {
        super.onPageShown(siteId, params);
        Object imgs = params != null ? params.get("imgs") : null;
        if (imgs instanceof String[] && uploadFolder != null) {
            TransportManager.getInstance(getContext()).uploadFiles((String[]) imgs, uploadFolder.getPreviewPath(), uploadFolder.getName());
            uploadFolder = null;
        }
    }

    private View topFrame() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /** Back goes to the top frame; the folder frame lets it through and the page closes. */
    @Override
    public void onBackPressed() {
        View top = topFrame();
        if (top instanceof BackHandler) {
            if (((BackHandler) top).onBackPressed()) {
                return;
            }
        }
        onCancelRequested();
    }

    /** Leaves the album. */
    public void onCancelRequested() {
        EventBus.getInstance().removeListener(this, EventBus.EVENT_LOGIN_RESULT);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_LOGIN_FAILED);
        site.openAlbum(getContext());
    }

    /** Closes a frame above the folder list. */
    public void closeFrame(View frame) {
        if (frame != folderFrame) {
            removeView(frame);
        }
    }

    /** A folder the open folder's frame has deleted. */
    public void removeFolderInfo(String folderId) {
        folderFrame.removeFolder(folderId);
    }

    /** The rename frame for the folder. */
    public void editFolder(TemplateInfo folder) {
        addView(new CreateAlbumFrame(getContext(), BaseCreateAlbumFrame.Route.EDIT_ALBUM, folder, this, helper));
    }

    /** Renames come back here: the folder list takes the new name and the rename frame closes. */
    @Override
    public void onEvent(final int key, final Object... args) {
        post(new Runnable() {
            @Override
            public void run() {
                if (key == EventBus.EVENT_LOGIN_RESULT) {
                    TemplateInfo folder = (TemplateInfo) args[0];
                    folderFrame.updateFolder(folder);
                    for (int i = getChildCount() - 1; i > 0; i--) {
                        View frame = getChildAt(i);
                        if (frame instanceof CreateAlbumFrame) {
                            ((CreateAlbumFrame) frame).onBackPressed();
                        } else if (frame instanceof EvtaRenAlbumFrame) {
                            ((EvtaRenAlbumFrame) frame).setTitle(folder.getName());
                        }
                    }
                } else if (key == EventBus.EVENT_LOGIN_FAILED) {
                    Toast.makeText(getContext(), R.string.cloud_album_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public List<TemplateInfo> getFolderInfos() {
        return folderInfos;
    }

    @Override
    public void setFolderInfos(List<TemplateInfo> folders) {
        folderInfos = folders;
    }

    @Override
    public void addFolderInfo(TemplateInfo folder) {
        folderFrame.addFolder(folder);
        if (onCreateAlbumCallback != null) {
            onCreateAlbumCallback.run();
            onCreateAlbumCallback = null;
        }
    }

    /** Creating answers with EVENT_BASE (key 1), renaming with EVENT_LOGIN_RESULT. */
    @Override
    public void saveFolder(TemplateInfo folder, BaseCreateAlbumFrame.Route route) {
        if (route == BaseCreateAlbumFrame.Route.EDIT_ALBUM) {
            AccountManager.getInstance().register(userId, accessToken, folder, helper);
        } else {
            AccountManager.getInstance().login(userId, accessToken, folder, helper, 1);
        }
    }

    @Override
    public void navigate(BaseCreateAlbumFrame.Route route) {
        addView(new CreateAlbumFrame(getContext(), route, this, helper));
    }

    @Override
    public void openFolder(TemplateInfo folder, boolean created) {
        addView(new EvtaRenAlbumFrame(getContext(), folder, this, helper));
    }

    /** A folder just created ("upload now"): it opens, and photos are picked for it. */
    @Override
    public void selectFolder(TemplateInfo folder, boolean created) {
        openFolder(folder, created);
        if (created) {
            startUpload(folder.getPreviewPath());
        }
    }

    /** Opens the device's photos for the folder; they come back to onPageShown. */
    @Override
    public void startUpload(String folderId) {
        for (TemplateInfo folder : folderInfos) {
            if (folderId.equals(folder.getPreviewPath())) {
                uploadFolder = folder;
            }
        }
        if (uploadFolder != null) {
            site.openAlbumSelector(getContext(), uploadFolder.getName(), timeStamps != null ? timeStamps.getStartTime() : 0);
        }
    }

    @Override
    public void showUpload() {
    }

    @Override
    public void showUploadInner() {
    }

    @Override
    public void refreshMenu() {
        addView(new StorageSettingFrame(getContext(), this, helper));
    }

    /** The storage settings' "Transfer list" row: the transfers open above them. */
    @Override
    public void setMenuEnabled(boolean enabled) {
        addView(new TransportListFrame(getContext(), this, helper));
    }

    @Override
    public void finishRefresh(boolean refresh) {
        if (refresh) {
            AccountManager.getInstance().requestFirstUserPage(userId, accessToken, helper, true);
        }
    }

    @Override
    public void setOnCreateAlbumCallback(Runnable callback) {
        onCreateAlbumCallback = callback;
    }

    @Override
    public void setCallback(BackHandler frame) {
        closeFrame((View) frame);
    }

    @Override
    public void unbindFrame(BackHandler frame) {
        removeView((View) frame);
    }
}
