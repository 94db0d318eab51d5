/*
 * Shows a user's cloud album folders in a grid, with a transport status bar above them that
 * follows TransportManager. Construction runs loadUserInfo, which builds the adapter and then
 * initView. initView wires the title bar and the folder callbacks, requests the first page of
 * folders, and subscribes to six EventBus events and to transport status changes. Each EventBus
 * callback is re-posted onto the frame's handler. There the folders list is rebuilt with a
 * placeholder at index 0, and the rest is handed to the adapter and the delegate. onPrepare undoes
 * the subscriptions and drops pending handler work, and back presses run it too.
 */
package cn.garmevio.evtaren.frame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evtaren.manager.AlbumFrameCallback;
import app.evtaren.manager.AlbumFrameDelegate;
import app.evtaren.manager.TransportManager;
import cn.garmevio.cloudalbumlibs.AlbumFolderFrame;
import cn.garmevio.cloudalbumlibs.BaseCreateAlbumFrame;
import cn.garmevio.cloudalbumlibs.view.TitleBar;
import cn.garmevio.cloudalbumlibs.view.widget.NotificationDialog;
import cn.garmevio.utils.WaitAnimDialog;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.account.AccountManager;
import app.account.EventBus;
import app.album.AlbumSite;
import app.evtaren.adapter.CreateAlbumAdapter;
import app.evtaren.model.TemplateInfo;
import app.evtaren.model.TimeStamps;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.config.AlbumActionHandler;
import app.util3.ScreenUtils;

public class EvtaRenFolderFrame extends AlbumFolderFrame implements EventBus.Listener, AlbumFrameCallback.BackHandler {

    private AlbumActionHandler actionHandler;
    private CreateAlbumAdapter folderAdapter;
    /**
     * Shared with the adapter built in loadUserInfo. Once data has loaded, index 0 holds the
     * placeholder from addPlaceholderFolder and real folders follow from index 1. pushFolderInfos,
     * addFolder and onAlbumClick all rely on that layout.
     */
    private ArrayList<TemplateInfo> folders = new ArrayList<>();
    private TransportManager albumManager;
    private Context appContext;
    private AlbumFrameDelegate frameDelegate;
    private WaitAnimDialog waitDialog;
    /**
     * Last transport status code seen, taken either from the manager's status in initView or from
     * a listener update. onTipClick reads its bits to choose an action.
     */
    private int transportFlags;


    public EvtaRenFolderFrame(Context context, AlbumFrameDelegate delegate, AlbumActionHandler actionHandler) {
        super(context);
        appContext = context;
        frameDelegate = delegate;
        this.actionHandler = actionHandler;
        // The fields above must be set first, because loadUserInfo builds the adapter and then
        // calls initView, which uses frameDelegate, appContext and actionHandler.
        loadUserInfo();
    }

    // 创建空相簿
    private void addPlaceholderFolder() {
        // Clears first, so each caller rebuilds the list from scratch with exactly one placeholder
        // before appending loaded folders.
        folders.clear();
        TemplateInfo templateInfo = new TemplateInfo();
        templateInfo.setMusicPath("drawable://2131232378");
        folders.add(templateInfo);
    }

    private void registerEvents() {
        // unregisterEvents removes these same six events; keep both lists matched so no
        // subscription outlives the frame.
        EventBus.getInstance().addListener(this, EventBus.EVENT_USER_LOGIN);
        EventBus.getInstance().addListener(this, EventBus.EVENT_USER_LOGIN_FAILED);
        EventBus.getInstance().addListener(this, EventBus.EVENT_MULTI_LOGIN);
        EventBus.getInstance().addListener(this, EventBus.EVENT_MULTI_LOGIN_FAILED);
        EventBus.getInstance().addListener(this, EventBus.EVENT_PAGE_RESULT);
        EventBus.getInstance().addListener(this, EventBus.EVENT_CODE_RESULT);
    }

    private void applyTheme() {
        BitmapTintUtils.tintImageView(appContext, fab.getViewBg());
        BitmapTintUtils.tintImageView(appContext, addButton.getViewBg());
        refreshLayout.setColorSchemeColors(BitmapTintUtils.getDefaultColor());
        BitmapTintUtils.tintImageView(appContext, titleBar.getLeftImageBtn());
        BitmapTintUtils.tintImageView(appContext, titleBar.getRigthImageBtn());
    }

    private void scheduleStateBarHide(int transportStates) {
        // Only codes with a 0x44 bit set schedule the hide. For example, 0x40 & 0x44 = 0x40 hides
        // the bar after 5000 ms, while 0x08 leaves it showing.
        if ((transportStates & 0x44) != 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setting the static paused flag stops transportListener from showing the bar
                    // again on later updates, and nothing in this class clears it.
                    TransportManager.paused = true;
                    tipBar.setVisibility(View.GONE);
                    // Re-lays out the refresh layout so it takes up the space the hidden bar
                    // leaves.
                    refreshLayout.requestLayout();
                }
            }, 5000);
        }
    }

    private void updateTransportState(int statusCode, String message) {
        // Colour and text are applied first, then the code is stored for onTipClick, then a timed
        // hide may be scheduled.
        applyStateBar(statusCode, message);
        transportFlags = statusCode;
        scheduleStateBarHide(statusCode);
    }

    private void unregisterEvents() {
        EventBus.getInstance().removeListener(this, EventBus.EVENT_USER_LOGIN);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_USER_LOGIN_FAILED);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_MULTI_LOGIN);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_MULTI_LOGIN_FAILED);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_PAGE_RESULT);
        EventBus.getInstance().removeListener(this, EventBus.EVENT_CODE_RESULT);
    }

    /**
     * Held in a field so that the same instance added in initView can be removed in onPrepare.
     */
    private TransportManager.StatusListener transportListener = new TransportManager.StatusListener() {
        @Override
        public void onStatusChanged(int statusCode, String message) {
            // The bar is made visible only when it is hidden and not paused. The state is updated
            // in every case, so a paused bar still tracks the latest code.
            if (tipBar.getVisibility() != View.VISIBLE) {
                if (!TransportManager.paused) {
                    tipBar.setVisibility(View.VISIBLE);
                }
            }
            updateTransportState(statusCode, message);
        }
    };

    private void applyStateBar(int statusCode, String message) {
        // Red when any 0x88 bit is set, green otherwise: 0x80 or 0x08 gives red, 0x04 gives green.
        if ((statusCode & 0x88) == 0) {
            tipBar.setBackgroundColor(getResources().getColor(R.color.evtaren_transports_state_bar_bg_green));
        } else {
            tipBar.setBackgroundColor(getResources().getColor(R.color.evtaren_transports_state_bar_bg_red));
        }
        tipText.setText(message);
    }

    private void showReloginDialog() {
        // Two strings joined by the platform line separator, shown in a single-button dialog held
        // in the inherited dialog field.
        String msg = getResources().getString(R.string.account_login_other_device) +
                System.getProperty("line.separator") + getResources().getString(R.string.relogin);
        final String actionText = getResources().getString(R.string.ok_text);

        PressFeedbackListener touchListener = new PressFeedbackListener() {
            @Override
            public void onClick2(View view) {
                // Dismisses the dialog assigned below, then opens the photo picker.
                dialog.dismiss();

                AlbumSite albumConfig = new AlbumSite();
                albumConfig.openPhotoPicker(getContext());
            }

            @Override
            public void onUnpress(View view) {
            }

            @Override
            public void onPress(View view) {
            }
        };

        NotificationDialog.DialogParams dialogParams = new NotificationDialog.DialogParams();
        dialogParams.actionText = actionText;
        dialogParams.message = msg;
        dialogParams.actionTouchListener = touchListener;

        dialog = new NotificationDialog(getContext(), NotificationDialog.DialogLayoutStyle.SINGLE_BTN_STYLE, dialogParams);
        // Fills the action button with the themed colour, or red as the fallback.
        dialog.actionButton.setFillColor(BitmapTintUtils.getColorOrDefault(Color.RED));
        dialog.show();
    }

    /**
     * 上传提示对话框
     */
    private void showUploadTipDialog() {
        // Has only a negative button with no listener, so tapping it just closes the dialog.
        new AlertDialog.Builder(appContext)
                .setTitle(R.string.cloud_album_upload_tip)
                .setMessage(R.string.cloud_album_upload_message)
                .setNegativeButton(R.string.cloud_album_ok, null)
                .create().show();
    }

    private void pushFolderInfos() {
        ArrayList<TemplateInfo> f = new ArrayList<>();
        // Copies everything after the placeholder, so the delegate's list is offset by one from
        // folders. The list must hold at least the placeholder, since subList(1, 0) on an empty
        // list throws IndexOutOfBoundsException.
        f.addAll(folders.subList(1, folders.size()));
        frameDelegate.setFolderInfos(f );
    }

    private void onFolderDataLoaded(boolean isRefreshing) {
        pushFolderInfos();
        // waitDialog is created in onViewReady and is dismissed on every successful load.
        waitDialog.dismiss();
        folderAdapter.setItems(folders);
        // A refresh stops the spinner and shows a toast. The first load instead checks for the
        // empty state: one placeholder and zero folders give size 1, so the grid is hidden and the
        // empty view shown.
        if (isRefreshing) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getResources().getString(R.string.refreshed_finish), Toast.LENGTH_SHORT).show();
        } else if (folders.size() <= 1) { // 相册数量为0
            albumContainer.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void hideStateBar() {
        // Hides the bar only when the manager no longer wants status shown and the bar is not
        // already gone, which avoids a needless layout pass.
        if (!TransportManager.getInstance(appContext).shouldShowStatus()) {
            if (tipBar.getVisibility() != GONE) {
                tipBar.setVisibility(View.GONE);
                refreshLayout.requestLayout();
            }
        }
    }

    public void addFolder(TemplateInfo item) {
        // Inserts right after the placeholder, so the new folder comes first among the real
        // folders.
        folders.add(1, item);
        folderAdapter.setItems(folders );
        pushFolderInfos();
        // Undoes the empty state that onFolderDataLoaded or removeFolder may have set.
        if (folders.size() > 1) {
            emptyView.setVisibility(GONE);
            albumContainer.setVisibility(VISIBLE);
            fab.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Tears down what initView set up: the events, the transport listener, the delegate
        // binding, then every queued handler task. Pending five-second hides and posted event
        // handlers therefore do not run afterwards.
        unregisterEvents();
        TransportManager.getInstance(appContext).removeStatusListener(transportListener);
        frameDelegate.unbindFrame(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        super.reset();
        // After the base reset, asks for the first page again with the same user, token and action
        // handler.
        AccountManager.getInstance().fetchFirstPage(userId, accessToken, actionHandler);
    }

    @Override
    public boolean onBackPressed() {
        // Back runs the full teardown and then returns false.
        onPrepare();
        return false;
    }

    public void updateFolder(TemplateInfo result) {
        for (TemplateInfo f : folders) {
            // Folders are matched by preview path. Every match gets the new name, background path
            // and LUT path, and entries with a null preview path are skipped.
            if (f.getPreviewPath() != null && f.getPreviewPath().equals(result.getPreviewPath())) {
                f.setName(result.getName());
                f.setBgPath(result.getBgPath());
                f.setLutPath(result.getLutPath());
            }
        }
        folderAdapter.setItems(folders);
    }

    public void removeFolder(String folderId) {
        // Matches are gathered first and removed afterwards, because removing from folders inside
        // the for-each would throw ConcurrentModificationException.
        ArrayList<TemplateInfo> beRemovedItems = new ArrayList<>();
        for (TemplateInfo f : folders) {
            if (f.getPreviewPath() != null && f.getPreviewPath().equals(folderId)) {
                beRemovedItems.add(f);
            }
        }
        folders.removeAll(beRemovedItems);
        folderAdapter.setItems(folders);
        pushFolderInfos();
        // Size 1 or less means only the placeholder remains, so the grid and fab are hidden and
        // the empty view is shown.
        if (folders.size() <= 1) { // 相册数量为0
            albumContainer.setVisibility(GONE);
            fab.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        String succeedMsg = getResources().getString(R.string.succeed_do_something);
        albumManager = TransportManager.getInstance(context);
        TransportManager.TransportStatus currentStatus = albumManager.getStatus();
        // Restores the bar for a status already in progress when the frame opens, and keeps
        // transportFlags in step with what the bar shows.
        if (TransportManager.getInstance(context).shouldShowStatus()) {
            transportFlags = currentStatus.code;
            tipBar.setVisibility(VISIBLE);
            applyStateBar(currentStatus.code, currentStatus.text);
            // A status whose text contains the success message hides after 5000 ms, like
            // scheduleStateBarHide, but this is decided by the text rather than by the code bits.
            if (currentStatus.text.contains(succeedMsg)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipBar.setVisibility(View.GONE);
                        TransportManager.paused = true;
                        refreshLayout.requestLayout();
                    }
                }, 5000);
            }
        }

        // folderAdapter already exists here because loadUserInfo creates it before calling
        // initView.
        albumGrid.setAdapter(folderAdapter);

        titleBar.setOnActionbarMenuItemClick(new TitleBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                // Close reaches onCancelRequested only when the delegate also implements
                // AlbumFrameCallback; otherwise it does nothing.
                if (index == 0) { // close
                    if (frameDelegate instanceof AlbumFrameCallback) {
                        ((AlbumFrameCallback) frameDelegate).onCancelRequested();
                    }
                } else if (index == 1) { // menu
                    actionHandler.showAlbumMenu(context);
                    frameDelegate.refreshMenu();
                }
            }
        });

        setAlbusAlbumFolderFrameDelegate(new AlbumFolderDelegate() {
            @Override
            public void onCreateAlbumClick() {
                actionHandler.createAlbum(context);
                frameDelegate.navigate(BaseCreateAlbumFrame.Route.CREATE_NEW_ALBUM);
            }

            @Override
            public void onTipDismissed(RelativeLayout tipLayout, SwipeRefreshLayout refreshView) {
                TransportManager.paused = true;
                tipBar.setVisibility(View.GONE);
                refreshLayout.requestLayout();
            }

            @Override
            public void onRefreshRequested() {
                // Same request as the initial load at the end of initView, but with true as the
                // last argument.
                AccountManager.getInstance().requestFirstUserPage(userId, accessToken, actionHandler, true);
            }

            @Override
            public void onAlbumClick(int position) {
                pushFolderInfos();
                // Position 0 is the placeholder. Other positions map through the delegate's copy,
                // which lacks the placeholder: position 3 reads getFolderInfos().get(2), the same
                // folder as folders.get(3). pushFolderInfos above makes that copy current.
                if (position == 0) { // 空相簿
                    showUploadTipDialog();
                } else {
                    // 打开相簿
                    frameDelegate.openFolder(frameDelegate.getFolderInfos().get(position - 1), false);
                }
            }

            @Override
            public void onFabClick() {
                showUploadTipDialog();
            }

            @Override
            public void onTipClick() {
                boolean needRefresh = true;
                // Codes up to 8 finish without a refresh; larger codes request one.
                if (transportFlags <= 8) {
                    needRefresh = false;
                }

                // The checks run in order, so the first mask that matches wins. For example, 0x82
                // has bit 0x02 set, so it calls syncAlbum, and since 130 > 8 it finishes with a
                // refresh. Exactly 1 checks configuration and finishes without a refresh.
                if ((transportFlags & 0x22) != 0) {
                    actionHandler.syncAlbum(appContext);
                } else if ((transportFlags & 0x88) != 0) {
                    actionHandler.uploadAlbum(appContext);
                } else if (transportFlags == 1) {
                    actionHandler.checkConfigured(appContext);
                }

                frameDelegate.finishRefresh(needRefresh);
            }
        });

        // 调整关闭按钮的边距
        ((RelativeLayout.LayoutParams) tipClose.getLayoutParams()).rightMargin += ScreenUtils.scale(10);
        // The subscriptions made here and the transport listener added below are the ones
        // onPrepare removes.
        registerEvents();
        AccountManager.getInstance().requestFirstUserPage(userId, accessToken, actionHandler, false);
        AccountManager.getInstance().requestVerifyCode(userId, accessToken, "GB", actionHandler);
        TransportManager.getInstance(appContext).addStatusListener(transportListener);
        applyTheme();
    }

    @Override
    protected String getAccessToken() {
        // Read from the delegate on each call rather than cached.
        return frameDelegate.getAccessToken();
    }

    @Override
    protected String getUserId() {
        return frameDelegate.getUserId();
    }

    @Override
    protected void loadUserInfo() {
        super.loadUserInfo();
        // Built over the same folders list the frame mutates, and before initView sets it on the
        // grid.
        folderAdapter = new CreateAlbumAdapter(appContext, folders);
        initView(getContext());
    }

    @Override
    protected void onViewReady() {
        // The cast requires an Activity context. Cancelling the dialog asks the delegate to
        // cancel, when the delegate implements AlbumFrameCallback.
        waitDialog = new WaitAnimDialog((Activity) getContext());
        waitDialog.show();
        waitDialog.setCancelable(true);
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (frameDelegate instanceof AlbumFrameCallback) {
                    ((AlbumFrameCallback) frameDelegate).onCancelRequested();
                }
            }
        });
    }

    @Override
    public void onEvent(final int eventType, final Object... args) {
        // Each event is handled in a runnable posted to the frame's handler, so list and view
        // changes happen on that handler's thread. They are dropped if onPrepare clears the
        // handler first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                // The payload is the first argument, or null when none is passed.
                if (args != null && args.length > 0) {
                    data = args[0];
                }
                if (eventType == EventBus.EVENT_USER_LOGIN) {
                    addPlaceholderFolder();
                    if (data != null) {
                        folders.addAll((ArrayList<TemplateInfo>) data);
                        // Shows the fab only when at least one real folder came back besides the
                        // placeholder.
                        if (folders.size() > 1) {
                            fab.setVisibility(VISIBLE);
                        }
                    }
                    onFolderDataLoaded(false);
                } else if (eventType == EventBus.EVENT_USER_LOGIN_FAILED) {
                    waitDialog.dismiss();
                    // Only a payload equal to "multiUserLogin" opens the relogin dialog; any other
                    // payload, or none, shows a toast.
                    if (data != null && ((String) data).equals("multiUserLogin")) {
                        showReloginDialog();
                    } else {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.unable_to_get_info),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (eventType == EventBus.EVENT_MULTI_LOGIN) {
                    // 下拉刷新更新信息
                    addPlaceholderFolder();
                    if (data != null) {
                        folders.addAll((ArrayList<TemplateInfo>) data);
                    }
                    // Passing true makes onFolderDataLoaded stop the refresh spinner and show a
                    // toast, instead of checking for the empty state.
                    onFolderDataLoaded(true);
                } else if (eventType == EventBus.EVENT_MULTI_LOGIN_FAILED) {
                    // Stops the spinner but leaves the current folders untouched.
                    refreshLayout.setRefreshing(false);
                    if (data != null && ((String) data).equals("multiUserLogin")) {
                        showReloginDialog();
                    } else {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.fail_to_update_info),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (eventType == EventBus.EVENT_PAGE_RESULT) {
                    // Replaces the list and updates the adapter and delegate without touching the
                    // wait dialog, the spinner or the empty view.
                    if (data != null) {
                        addPlaceholderFolder();
                        if (args.length > 0) {
                            folders.addAll((ArrayList<TemplateInfo>) data);
                            folderAdapter.setItems(folders);
                            pushFolderInfos();
                        }
                    }
                } else if (eventType == EventBus.EVENT_CODE_RESULT) {
                    if (args.length > 0) {
                        // Stores the payload on the delegate's timeStamps field; the cast requires
                        // the delegate to be an AlbumFrameCallback here.
                        TimeStamps codeMessage = (TimeStamps)args[0];
                        ((AlbumFrameCallback)frameDelegate).timeStamps = codeMessage;
                    }
                }
            }
        });
    }
}
