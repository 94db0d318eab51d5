/*
 * Builds the screen for creating a new cloud album or renaming an existing one, and the
 * constructor used picks the mode: one starts from an empty TemplateInfo, the other works on a
 * clone of a given folder and remembers its original name. Both constructors refresh the list of
 * taken names and call loadCredentials, which hands over the shortcut names and runs initViews to
 * wire the title bar and register for EventBus events. Save checks the trimmed name, then either
 * sends a create request through AccountManager and waits for an EVENT_BASE reply, or passes the
 * folder straight to the delegate's saveFolder. release removes the listeners and dialogs, and
 * cancel, back and the success dialog all leave through it.
 */
package cn.garmevio.evtaren.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.evtaren.manager.AlbumFrameDelegate;
import app.evtaren.manager.AlbumFrameCallback;
import app.account.AccountManager;
import app.account.EventBus;
import app.evtaren.model.TemplateInfo;
import app.config.AlbumActionHandler;
import app.share.ShareRewards;
import app.util3.ScreenUtils;
import app.common.PressFeedbackListener;

import cn.garmevio.cloudalbumlibs.AbsCreateAlbumFrame;
import cn.garmevio.cloudalbumlibs.BaseCreateAlbumFrame;
import cn.garmevio.cloudalbumlibs.view.TitleBar;
import cn.garmevio.cloudalbumlibs.view.widget.NotificationDialog;
import cn.garmevio.utils.WaitAnimDialog;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.PropertyStorage;
import app.evtaren.util.BitmapTintUtils;

/**
 * 编辑相册、创建相册页面
 */

public class CreateAlbumFrame extends AbsCreateAlbumFrame implements EventBus.Listener, AlbumFrameCallback.BackHandler {

    /**
     * Blocking progress dialog created in onViewsCreated, shown while a create request is pending
     * and dismissed in onEvent.
     */
    private WaitAnimDialog waitDialog;
    private Context appContext;

    /**
     * Working folder: a fresh TemplateInfo in create mode, a clone in edit mode; the save paths
     * rename it before handing it to saveFolder.
     */
    private TemplateInfo folderInfo;
    /**
     * Name the album had when editing began, null in create mode; reloadAlbumNames leaves it out
     * so an unchanged name is not reported as taken.
     */
    private String originalName;

    private AlbumFrameDelegate dataSource;
    private AlbumActionHandler helper;
    /**
     * Localized shortcut names, resolved when field initializers run right after the superclass
     * constructor; a typed name equal to one of them takes the shortcut branch on save, and
     * getShortcutId maps it to an id.
     */
    private final String[] shortcutNames2 = new String[]{
            getResources().getString(R.string.shortcut_travel),
            getResources().getString(R.string.shortcut_delicous_food),
            getResources().getString(R.string.shortcut_selfish),
            getResources().getString(R.string.shortcut_family),
            getResources().getString(R.string.shortcut_baby),
            getResources().getString(R.string.shortcut_pets)
    };
    /**
     * Names of the other existing folders, rebuilt from the delegate before each save so the
     * duplicate check sees the current list.
     */
    private List<String> albumNames = new ArrayList<>();
    /**
     * Set when a create request is sent and cleared by any posted event, so repeated save taps
     * while waiting send only one request.
     */
    private boolean submitting;
    private String albumName;

    /**
     * Field initializers run before the constructor body, so the edit constructor's false replaces
     * this.
     */
    private boolean isNewAlbumFlow = true;

    public CreateAlbumFrame(Context context, BaseCreateAlbumFrame.Route route, AlbumFrameDelegate delegate, AlbumActionHandler helper) {
        super(context, route);
        this.appContext = context;
        this.dataSource = delegate;
        this.helper = helper;
        this.folderInfo = new TemplateInfo();
        this.route = route;
        reloadAlbumNames();
        // loadCredentials ends in initViews, so appContext (read by styleActionBar) and the
        // delegate and helper used by the click listeners must be assigned before it.
        loadCredentials();
    }

    public CreateAlbumFrame(Context context, BaseCreateAlbumFrame.Route route, TemplateInfo folderInfo, AlbumFrameDelegate delegate, AlbumActionHandler helper) {
        super(context, route, folderInfo);
        isNewAlbumFlow = false;
        this.appContext = context;
        this.route = route;
        this.dataSource = delegate;
        this.helper = helper;
        this.folderInfo = folderInfo.clone();
        // originalName comes from the passed info, not the clone.
        this.originalName = folderInfo.getName();
        reloadAlbumNames();
        loadCredentials();
    }

    /**
     * Time of the last accepted tap on the success dialog's action button, kept for a 500 ms
     * debounce.
     */
    private long lastSubmitTime = 0;

    /**
     * Sends the create request; the answer arrives later as EVENT_BASE in onEvent. It is only
     * reached for names from the shortcut list, so shortcutName is one of getShortcutId's ids.
     */
    private void requestCreateAlbum(String name, String shortcutName) {
        TemplateInfo info = new TemplateInfo();
        info.setName(name);
        info.setFramePath("0");
        info.setMusicPath("");
        info.setBgPath(shortcutName);   // 参数bg存的是快捷名列表的id{"1", "2", "3", "4", "5"}
        AccountManager.getInstance().login(userId, accessToken, info, helper, 1);
    }

    /**
     * Follow-up after a successful create, chosen by route: CREATE_NEW_ALBUM shows a success
     * dialog, the two upload routes switch the delegate to an upload view; other routes do nothing
     * here.
     */
    private void handleCreateResult(final TemplateInfo info) {
        switch (route) {
            case CREATE_NEW_ALBUM:
                String message = getResources().getString(R.string.succeed_creating_album) + System.getProperty("line.separator") + getResources().getString(R.string.upload_photoes_rightnow);
                String actionText = getResources().getString(R.string.go_back_home_page);
                String cancelText = getResources().getString(R.string.good);
                PressFeedbackListener listener = new PressFeedbackListener() {
                    @Override
                    public void onClick2(View v) {
                        // The left button only closes the frame; the action button opens the new
                        // folder first.
                        if (v == dialog.leftButton) {
                            release();
                        } else if (v == dialog.actionButton) {
                            // Taps within 500 ms of the last accepted one are ignored: accepted at
                            // t=1000, a tap at 1400 fails since 1500 < 1400 is false, a tap at
                            // 1600 passes.
                            if (lastSubmitTime == 0 || lastSubmitTime + 500 < System.currentTimeMillis()) {
                                lastSubmitTime = System.currentTimeMillis();
                                dataSource.selectFolder(info, true);
                                release();
                            }
                        }
                    }

                    @Override
                    public void onPress(View v) {

                    }

                    @Override
                    public void onUnpress(View v) {

                    }
                };
                NotificationDialog.DialogParams params = new NotificationDialog.DialogParams();
                params.message = message;
                // The "good" text labels the action button and the "go back home page" text the
                // cancel side; one listener serves both and tells them apart by view.
                params.actionText = cancelText;
                params.cancelText = actionText;
                params.actionTouchListener = listener;
                params.cancelTouchListener = listener;
                params.width = ScreenUtils.scale(568);
                params.height = ScreenUtils.scale(358);
                NotificationDialog.DialogParams dialogParams = params;
                showDialog(dialogParams);
                // Red is only the fallback given to getColorOrDefault.
                dialog.actionButton.setFillColor(BitmapTintUtils.getColorOrDefault(Color.RED));
                break;
            case CREATE_NEW_ALBUM_UPLOAD_PHOTO_INNER:
                this.dataSource.showUploadInner();
                // The inner upload route starts uploading the new folder's preview path instead of
                // opening the folder.
                this.dataSource.startUpload(info.previewPath);
                break;
            case CREATE_NEW_ALBUM_UPLOAD_PHOTO:
                this.dataSource.showUpload();
                this.dataSource.selectFolder(info, true);
                break;
        }
    }

    /**
     * EVENT_BASE carries create results and EVENT_NET_ERROR failures; unregisterListeners removes
     * both in release.
     */
    private void registerListeners() {
        EventBus.getInstance().addListener(this, EventBus.EVENT_BASE);
        EventBus.getInstance().addListener(this, EventBus.EVENT_NET_ERROR);
    }

    private void styleActionBar() {
        BitmapTintUtils.tintImageView(appContext, titleBar.getLeftImageBtn());
        // The button's current text colour is passed as the fallback.
        titleBar.getRightTextBtn().setTextColor(BitmapTintUtils.getColorOrDefault(titleBar.getRightTextBtn().getCurrentTextColor()));
        setCursorColor(inputField, BitmapTintUtils.getDefaultColor());
    }

    private void unregisterListeners() {
        EventBus.getInstance().removeListener(this, EventBus.EVENT_BASE);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_NET_ERROR);
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and closes the frame.
        release();
        return true;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onEvent(final int eventId, final Object... params) {
        // Handling is posted to handler, so dialog and view work runs on that handler's thread
        // rather than the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any event of either type ends the pending state and hides the wait dialog, even
                // when its result is not 1.
                submitting = false;
                waitDialog.dismiss();
                if (eventId == EventBus.EVENT_BASE) {
                    // params[0] is read as the created TemplateInfo and params[1] as an int
                    // result; only 1 counts as success.
                    if (params.length > 1) {
                        TemplateInfo info = (TemplateInfo) params[0];
                        int result = (int) params[1];
                        if (result == 1) {
                            waitDialog.dismiss();
                            showFirstCreateReward();
                            dataSource.addFolderInfo(info);
                            handleCreateResult(info);
                        }
                    }
                } else if (eventId == EventBus.EVENT_NET_ERROR) {
                    // The failure toast shows on this path only when the failure code is 1.
                    if (params.length > 0) {
                        int result = (int) params[0];
                        if (result == 1) {
                            Toast.makeText(getContext(), getResources().getString(R.string.fali_to_craete_album), Toast.LENGTH_SHORT).show();
                            waitDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Awards the new-folder points, read from an integer resource, once: the stored marker is
     * absent only until the first successful create, and writing "yes" makes later calls skip.
     */
    public void showFirstCreateReward() {
        String key = "云相册首次新建文件夹";
        if (PropertyStorage.getString(getContext(), key) == null) {
            ShareRewards.awardDownload(getContext(), String.valueOf(getContext().getResources().getInteger(R.integer.积分_云相册新建文件夹)));
            PropertyStorage.putString(getContext(), key, "yes");
        }
    }

    @Override
    protected void release() {
        // After the superclass teardown it stops receiving events, sets this frame as the
        // delegate's callback and closes any dialog still showing.
        super.release();
        unregisterListeners();
        dataSource.setCallback(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onViewsCreated() {
        // Not cancellable, so the user cannot close it while a create request is pending.
        waitDialog = new WaitAnimDialog((Activity) getContext());
        waitDialog.setCancelable(false);
    }

    @Override
    public void initViews(final Context context) {
        super.initViews(context);
        // Menu index 0 is cancel, index 1 is save.
        titleBar.setOnActionbarMenuItemClick(new TitleBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                if (index == 0) {
                    helper.trackCancel(context);
                    dataSource.setOnCreateAlbumCallback(null);
                    release();
                } else if (index == 1) {
                    // Save is tracked only on create routes.
                    if (route != BaseCreateAlbumFrame.Route.EDIT_ALBUM) {
                        helper.trackSave(context);
                    }
                    reloadAlbumNames();
                    hideKeyboard();
                    // Trimmed, so input made only of spaces counts as empty.
                    albumName = inputField.getText().toString().trim();
                    if (albumName.length() > 0) {
                        // Checks run in order: empty, used by another folder, shortcut name, then
                        // any other name.
                        if (albumNames.contains(albumName)) {
                            Toast.makeText(appContext, getResources().getString(R.string.album_name_taken), Toast.LENGTH_SHORT).show();
                        } else if (Arrays.asList(shortcutNames2).contains(albumName)) {
                            String shortcutName = getShortcutId(albumName);
                            if (route != BaseCreateAlbumFrame.Route.EDIT_ALBUM) {
                                // Create route: one request at a time, the wait dialog staying up
                                // until onEvent.
                                if (!submitting) {
                                    submitting = true;
                                    waitDialog.show();
                                    requestCreateAlbum(albumName, shortcutName);
                                }
                            } else if (route == BaseCreateAlbumFrame.Route.EDIT_ALBUM) {
                                // The edit route compares the untrimmed text with the original
                                // name; a changed name gets a new TemplateInfo that keeps the
                                // folder's frame, overlay, lut and preview paths and takes the
                                // shortcut id as bg path.
                                String inputContent = inputField.getText().toString();
                                if (!inputContent.equals(originalName)) {
                                    TemplateInfo info = new TemplateInfo();
                                    info.setBgPath(getShortcutId(inputContent));
                                    info.setFramePath(folderInfo.getFramePath());
                                    info.setName(inputContent);
                                    info.setOverlayPath(folderInfo.getOverlayPath());
                                    info.setLutPath(folderInfo.getLutPath());
                                    info.setPreviewPath(folderInfo.getPreviewPath());
                                    dataSource.saveFolder(info, BaseCreateAlbumFrame.Route.EDIT_ALBUM);
                                } else {
                                    // Unchanged name: the working copy is saved under the trimmed
                                    // text.
                                    folderInfo.setName(albumName);
                                    dataSource.saveFolder(folderInfo, BaseCreateAlbumFrame.Route.EDIT_ALBUM);
                                }
                            }
                        } else {
                            // Names outside the shortcut list skip the create request and go
                            // straight to saveFolder with whatever the current route is.
                            folderInfo.setName(albumName);
                            dataSource.saveFolder(folderInfo, route);
                        }
                    } else {
                        Toast.makeText(appContext, getResources().getString(R.string.album_name_can_not_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Moves the right text button and the clear button 4 scaled units further from the right
        // edge.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleBar.getRightTextBtn().getLayoutParams();
        lp.rightMargin = lp.rightMargin + ScreenUtils.scale(4);
        lp = (FrameLayout.LayoutParams) clearButton.getLayoutParams();
        lp.rightMargin = lp.rightMargin + ScreenUtils.scale(4);
        setAbsCreateAlbumFrameDelegate(new DelegateCallback() {
            @Override
            public void onLimitReached() {

            }

            @Override
            public void onShortcutSelected() {
                helper.trackShortcut(context);
            }
        });
        // Registered here and removed again in release.
        registerListeners();
        styleActionBar();
    }

    @Override
    protected String getUserId() {
        return dataSource.getUserId();
    }

    @Override
    protected void loadCredentials() {
        super.loadCredentials();
        // The shortcut names reach the superclass before initViews builds the views.
        setShortCutAlbumNameList(Arrays.asList(shortcutNames2));
        initViews(getContext());
    }

    /**
     * Returns null for names not in shortcutNames2; the ids do not follow list order: travel 1,
     * food 2, baby 3, selfish and family both 4, pets 5, so "family" gives "4".
     */
    private String getShortcutId(String name) {
        int i = 0;
        for (; i < shortcutNames2.length; i++) {
            if (shortcutNames2[i].equals(name)) {
                break;
            }
        }
        // only names from the shortcut list get an id
        if (i >= shortcutNames2.length) {
            return null;
        }
        if (name.equals(getResources().getString(R.string.shortcut_travel))) {
            return "1";
        } else if (name.equals(getResources().getString(R.string.shortcut_delicous_food))) {
            return "2";
        } else if (name.equals(getResources().getString(R.string.shortcut_selfish)) || name.equals(getResources().getString(R.string.shortcut_family))) {
            return "4";
        } else if (name.equals(getResources().getString(R.string.shortcut_baby))) {
            return "3";
        } else if (name.equals(getResources().getString(R.string.shortcut_pets))) {
            return "5";
        }
        return null;
    }

    @Override
    protected String getAccessToken() {
        return dataSource.getAccessToken();
    }

    /**
     * In create mode originalName is null, so every folder name is collected.
     */
    private void reloadAlbumNames() {
        albumNames.clear();
        for (TemplateInfo folder : dataSource.getFolderInfos()) {
            if (!folder.getName().equals(originalName)) {
                albumNames.add(folder.getName());
            }
        }
    }
}
