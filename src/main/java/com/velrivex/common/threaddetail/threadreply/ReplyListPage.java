/*
 * Shows a thread's replies in a pull-to-refresh list, with a bottom composer for text, emoji and
 * picked images, and a title-bar progress bar for a reply being uploaded. Replies are paged by the
 * presenter: lastThreadId holds the thread_id of the last loaded reply, it is sent with each
 * load-more request, and "0" restarts from the first page; results come back through setReplies,
 * appendReplies, noMore and loadFail. Sending passes the trimmed text and every selected image
 * path to SpeakPublisher. Upload progress and results return through onEventReceived and the
 * PublishManager task list, filtered to tasks whose threadId matches this page. release clears the
 * alive flag, and many methods check it and return early so late callbacks do not touch the nulled
 * lists and adapter. setParams or loadThread must run first, because threadId and quanId start
 * null and several paths parse them as integers.
 */
package com.velrivex.common.threaddetail.threadreply;

import account.AppInitializer;
import account.PermissionChecker;
import account.PermissionManager;
import account.UserStore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api2.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.circle.CircleProgressBar;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;

import app.emoji.EmojiSelectListener;

import emojipanel.EmojiPanelData;
import emojipanel.EmojiPage;

import event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import publish.ChooseImageCallback;
import publish.PublishPopup;

import app.publish.PublishManager;
import app.publish.SpeakPublisher;
import app.publish.TextChangeWatcher;

import app.circle.reply.ThreadReplyPresenter;
import app.circle.reply.ThreadReplyPresenterImpl;
import app.circle.reply.ThreadReplyView;

import app.smiley.EmojiItem;
import app.smiley.SmileyParser;

import stat.AnalyticsTracker;

import app.util2.BitmapUtils;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

/**
 * 回复列表管理类 - 帖子回复展示 + 表情/图片输入
 */
public class ReplyListPage extends RelativeLayout implements View.OnClickListener, ThreadReplyView {

    // Constructors
    public ReplyListPage(Context context) {
        this(context, null);
    }

    public ReplyListPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Field initializers, including the lists, handler, inputWatcher
     * and both adapter listeners declared at the bottom, run after super and before initView, so
     * they are already set when the views are wired.
     */
    public ReplyListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // Lifecycle
    public void loadThread(String threadId, String quanId, boolean forceRefresh) {
        // Both ids are required. If either is empty nothing changes, and any previous ids stay in
        // place.
        if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(quanId)) {
            return;
        }
        this.threadId = threadId;
        this.quanId = quanId;
        // The first page is requested through the load-more call with the current cursor, which is
        // "0" on a fresh page.
        this.presenter.loadMoreReplies(threadId, UserStore.getUserId(getContext()), "" + lastThreadId);
        // Restores the progress bar from any publish task already queued for this thread.
        refreshCurrentSpeak();
    }

    public void refreshOnResume() {
        // needsRefresh is set only when a reply is tapped, so coming back after such a tap reloads
        // from the first page once, and later resumes do nothing.
        if (needsRefresh) {
            needsRefresh = false;
            lastThreadId = "0";
            reloadReplies();
        }
    }

    public void release() {
        // alive is cleared first so that handler posts and presenter callbacks arriving after this
        // return early instead of using the lists and adapter nulled below.
        alive = false;
        inputWatcher = null;
        if (selectedImages != null) {
            selectedImages.clear();
            selectedImages = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (replies != null) {
            replies.clear();
            replies = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        System.gc();
    }

    // Init
    private void initView(Context context) {
        setBackgroundColor(0xFFF0F0F0);
        // Order matters. inflateViews creates every view and the adapter that bindListeners and
        // setupEmojiPanel dereference. applyTheme runs last so accent colors replace the white
        // title bar and black title set during inflation.
        inflateViews(context);
        bindListeners();
        setupEmojiPanel();
        this.presenter = new ThreadReplyPresenterImpl(context);
        // The page is the presenter's view. Its results come back through the ThreadReplyView
        // overrides further down.
        this.presenter.attachView(this);
        applyTheme();
    }

    private void inflateViews(Context context) {
        this.loadingDialog = new ProgressDialog(context);
        this.loadingDialog.setMessage("请稍后...");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inflated with no parent. The layout params come from addView below.
        View rootView = LayoutInflater.from(context).inflate(R.layout.page_reply_list_175, null);
        addView(rootView, params);

        this.titleBar = (FrameLayout) rootView.findViewById(R.id.reply_list_175_title_bar);
        this.titleBar.setBackgroundColor(0xFFFFFFFF);
        // The title bar height is scaled from the screen width rather than set in dp.
        this.titleBar.getLayoutParams().height = CommonUtils.scaleByScreenWidth(100);

        this.backButton = new ImageView(context);
        this.backButton.setImageResource(R.drawable.framework_back_normal);
        CommonUtils.applyThemeTint(context, this.backButton);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.titleBar.addView(this.backButton, backParams);

        this.titleText = new TextView(context);
        this.titleText.setText("全部评论");
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        this.titleText.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        this.titleBar.addView(this.titleText, titleParams);

        this.progressBar = new CircleProgressBar(context);
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The bar spans the title width and overlays it.
        progressParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.titleBar.addView(this.progressBar, progressParams);

        this.refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.reply_list_175_pull_refresh_layout);
        this.listView = (PullupRefreshListview) rootView.findViewById(R.id.reply_list_175_pull_refresh_listview);
        this.bottomLayout = (LinearLayout) rootView.findViewById(R.id.circle_topic_buttom_layout);
        this.addImageLayout = (FrameLayout) rootView.findViewById(R.id.bframlayout);
        this.previewImage1 = (ImageView) rootView.findViewById(R.id.bmageview01);
        this.previewImage2 = (ImageView) rootView.findViewById(R.id.bimageview02);
        this.previewImage3 = (ImageView) rootView.findViewById(R.id.bimageview03);
        this.imageLayout1 = (LinearLayout) rootView.findViewById(R.id.bimageview01_layout);
        this.imageLayout2 = (LinearLayout) rootView.findViewById(R.id.bimageview02_layout);
        this.addIconView = (ImageView) rootView.findViewById(R.id.thread_select_add_icon_id);
        this.emojiButton = (ImageView) rootView.findViewById(R.id.emojibtn);
        this.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);

        this.emojiLayout = (LinearLayout) rootView.findViewById(R.id.emoji_layout);
        this.emojiPanel = (SmileyView1) rootView.findViewById(R.id.emoji);
        this.inputEditText = (EditText) rootView.findViewById(R.id.bedittext);
        this.sendButton = (CustomImageButton) this.bottomLayout.findViewById(R.id.btextView);
        // The send button starts dimmed with no press feedback. updateSendButton brightens it once
        // there is text or an image.
        this.sendButton.setAlpha(0.5f);
        this.sendButton.setGravity(Gravity.CENTER);
        this.sendButton.setText("发送");
        this.sendButton.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.sendButton.setTextColor(Color.WHITE);
        this.sendButton.setBackgroundResource(R.drawable.chatpage_send_btn_normal);
        // setPostPermission may hide this again.
        this.bottomLayout.setVisibility(View.VISIBLE);
        // replies is the list that setReplies, appendReplies and onThreadDeleted later change in
        // place, each followed by notifyDataSetChanged.
        this.adapter = new ThreadReplyAdapter(context, replies);
        this.listView.setDividerHeight(0);
        this.listView.setAdapter(this.adapter);
    }

    private void applyTheme() {
        if (!this.alive) {
            return;
        }
        // With appType 1 the add-image icon keeps its inflated visibility and the pull-refresh
        // color is not set. Every other app type shows and tints the icon.
        if (AppInitializer.appType != 1) {
            this.addIconView.setVisibility(View.VISIBLE);
            CommonUtils.applyThemeTint(getContext(), this.addIconView);
            if (CommonUtils.getThemeColor() != 0) {
                this.refreshLayout.setLoadColor(CommonUtils.getThemeColor());
            }
        }
        // An accent color of zero keeps the white title bar and black title from inflateViews.
        if (CommonUtils.getAccentColor() != 0) {
            this.titleBar.setBackgroundColor(CommonUtils.getAccentColor());
            this.titleText.setTextColor(CommonUtils.getIconColor());
            CommonUtils.applyThemeTint(getContext(), this.backButton);
        }
    }

    private void setupEmojiPanel() {
        if (!alive) return;
        EmojiPanelData data = new EmojiPanelData();
        // A single emoji page is configured, with iconRes set to the choose-button drawable.
        data.pages = new ArrayList<EmojiPage>();

        EmojiPage item = new EmojiPage();
        item.iconRes = R.drawable.chat_page_emoji_choose_btn;
        data.pages.add(item);

        emojiPanel.setData(data);
    }

    private void bindListeners() {
        emojiButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        inputEditText.addTextChangedListener(inputWatcher);
        // Whenever the input gains focus, the emoji panel is hidden and emojiShown is reset, the
        // same steps as the input branch of onClick.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ReplyListPage.this.emojiShown = false;
                    ReplyListPage.this.emojiLayout.setVisibility(View.GONE);
                    ReplyListPage.this.emojiButton.clearColorFilter();
                    ReplyListPage.this.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
                }
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Consumes ACTION_DOWN when the permission check fails, so the EditText never
                // gets the touch and no keyboard opens. With permission it returns false and the
                // touch proceeds normally.
                return event != null && event.getAction() == MotionEvent.ACTION_DOWN
                        && !PermissionChecker.hasPermission(ReplyListPage.this.getContext(), R.integer.秀详情_点击评论输入框);
            }
        });
        // No press feedback at first. updateSendButton swaps the press-alpha listener in and out
        // as content appears and disappears.
        sendButton.setOnTouchListener(null);
        addImageLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        CommonUtils.setThemeCursorColor(inputEditText);
        // Long-press and tap callbacks from the adapter reach showStaticCommentMenu and the
        // needsRefresh flag through the two listener fields.
        adapter.setContentLongClickListener(longPressListener);
        adapter.setReplyClickListener(itemClickListener);
        emojiPanel.setOnEmojiChooseListener(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(EmojiItem emoji) {
                // Choosing an emoji marks the panel as shown, so the next emoji-button tap takes
                // the closing branch of toggleEmojiPanel.
                emojiShown = true;
                // The span-decorated emoji text is inserted at the selection start, and any
                // selected text stays in place.
                int cursorPosition = inputEditText.getSelectionStart();
                inputEditText.getText().insert(
                        cursorPosition,
                        new SmileyParser(getContext()).applyEmojiSpans(emoji.text, 34));
            }

            @Override
            public void onDeleteClicked() {
                String currentText = inputEditText.getText().toString();
                // On empty text no key event is sent, so the delete key does nothing.
                if (currentText == null || currentText.length() <= 0) return;
                // Sends a synthetic KEYCODE_DEL ACTION_DOWN so the EditText removes the
                // character before the cursor exactly as a hardware backspace would.
                inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        // Each text change recomputes the send button state.
        inputWatcher.setListener(new TextChangeWatcher.OnTextChangedListener() {
            @Override
            public void onChanged(CharSequence source, int start, int before, int count) {
                updateSendButton();
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            public void onPull(float f) {
            }

            // Pull-down reloads from the first page, because reloadReplies resets lastThreadId to
            // "0".
            public void onRefresh() {
                ReplyListPage.this.reloadReplies();
            }
        });
        this.listView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs only once some replies are loaded, because until then
                // lastThreadId has not moved past "0".
                if (replies != null && replies.size() > 0) {
                    listView.startLoading();
                    // Pull-down is disabled while a page loads. setReplies and appendReplies turn
                    // it back on.
                    refreshLayout.setNotPullDownRefresh(true);
                    presenter.loadMoreReplies(threadId,
                            UserStore.getUserId(getContext()),
                            "" + lastThreadId);
                }
            }
        });
        this.progressBar.setUploadDataClickListenr(new CircleProgressBar.UploadDataListener() {
            @Override
            public void onCancel() {
                // If confirmed, the latest task for this thread is marked canceled and not started
                // and removed by setProgressVisi. With no task the bar is just hidden. Either way
                // sending is cleared so a new reply can be sent, and SPEAK_HIDE_LOADING is posted
                // on EventBus.
                DialogUtils.showOkCancelDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
                    public void onClick(View v) {
                        PublishManager.PublishTask task = getCurrentSpeakTask();
                        if (task != null) {
                            task.started = false;
                            task.canceled = true;
                            setProgressVisi(task);
                        } else {
                            progressBar.hideViews();
                            progressBar.setVisibility(View.GONE);
                        }
                        sending = false;
                        EventBus.getDefault().post(new EventMessage(EventId.SPEAK_HIDE_LOADING));
                    }
                });
            }

            @Override
            public void onRetry() {
                // Retry resets the task's state to 0 and uploads it again. It then removes the
                // task from PublishManager and sets sending, so sendComment refuses a second send
                // until a finish or refresh event, or a cancel, clears it.
                PublishManager.PublishTask task = getCurrentSpeakTask();
                if (task != null) {
                    task.state = 0;
                    SpeakPublisher.uploadSpeak(getContext(), task);
                    progressBar.showUploading();
                    PublishManager.getInstance(getContext().getApplicationContext()).removeTask(task);
                    sending = true;
                }
            }
        });
    }

    // Emoji
    private void toggleEmojiPanel() {
        // emojiShown changes at once in both branches, but the visible change is delayed. Closing
        // reopens the keyboard after 150 ms. Opening hides the keyboard and shows the panel after
        // 200 ms.
        if (!alive) return;
        if (emojiShown) {
            emojiShown = false;
            emojiLayout.setVisibility(View.GONE);
            emojiButton.clearColorFilter();
            emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
            handler.postDelayed(new Runnable() {
                public void run() {
                    CommonUtils.showKeyboard(inputEditText);
                }
            }, 150);
            return;
        }
        CommonUtils.hideKeyboardFromContext(getContext());
        inputEditText.requestFocus();
        // This is set after requestFocus because the focus listener clears emojiShown when focus
        // arrives. The panel itself is shown by the delayed runnable, after that listener has run.
        emojiShown = true;
        handler.postDelayed(new Runnable() {
            public void run() {
                CommonUtils.applyThemeTint(getContext(), emojiButton);
                emojiButton.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
                emojiLayout.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private boolean hideEmojiPanel() {
        // The keyboard is hidden in every case. The result is true only if the panel was visible,
        // and handleBackPressed uses that to decide whether to consume the back press.
        CommonUtils.hideKeyboardFromContext(getContext());
        if (emojiLayout.getVisibility() != View.VISIBLE) return false;
        emojiShown = false;
        emojiLayout.setVisibility(View.GONE);
        emojiButton.clearColorFilter();
        emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
        return true;
    }

    // Upload progress
    private PublishManager.PublishTask getCurrentSpeakTask() {
        // Tasks are looked up with threadId parsed as an integer. threadId must be a decimal
        // string, because Integer.valueOf throws on null or non-numeric input.
        ArrayList<PublishManager.PublishTask> tasks = PublishManager.getInstance(
                getContext().getApplicationContext()).getTasksByType(Integer.valueOf(threadId));
        PublishManager.PublishTask latest = null;
        if (tasks != null && tasks.size() > 0) {
            // The loop keeps the last element. For a list [A, B, C] it returns C, and for a null
            // or empty list it returns null.
            for (PublishManager.PublishTask task : tasks) {
                latest = task;
            }
        }
        return latest;
    }

    private void refreshCurrentSpeak() {
        PublishManager.PublishTask currentTask = getCurrentSpeakTask();
        if (currentTask != null) {
            updateUploadProgress(currentTask.progress, currentTask);
        }
    }

    private void updateUploadProgress(Integer progress, PublishManager.PublishTask task) {
        if (!alive) {
            return;
        }
        // Only tasks for this thread are handled. A task in state 10009 hides the bar's views
        // instead of updating progress.
        if (!TextUtils.isEmpty(threadId) && task.threadId == Integer.valueOf(threadId).intValue()) {
            if (task.state != 10009) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.updateProgress(progress, task.content, task.uploadedPercent, task.lastStep);
                // For a running task without the hasMedia flag, the preview images are set once
                // and running is cleared. Later updates for the same task then take the
                // resetImages branch.
                if (task.running && !task.hasMedia) {
                    String[] uploadPaths = null;
                    if (task.uploadData == null || task.uploadData.files == null || task.uploadData.files.size() <= 0) {
                        setProgressImage(null);
                    } else {
                        // The photo count shown is the number of files when fileCount is positive,
                        // and 0 otherwise.
                        progressBar.setShowPhotoNum(task.fileCount > 0 ? task.uploadData.files.size() : 0);
                        // At most three preview paths are taken. With 5 files, the paths of files
                        // 0 to 2 are used.
                        uploadPaths = new String[Math.min(3, task.uploadData.files.size())];
                        for (int i = 0; i < uploadPaths.length; i++) {
                            uploadPaths[i] = task.uploadData.files.get(i).path;
                        }
                        setProgressImage(uploadPaths);
                    }
                    task.running = false;
                } else {
                    progressBar.resetImages();
                }
            } else {
                progressBar.hideViews();
            }
        }
    }

    private void handleSpeakFinish(PublishManager.PublishTask task) {
        if (!alive) {
            return;
        }
        if (!TextUtils.isEmpty(threadId) && task != null && task.threadId == Integer.valueOf(threadId).intValue()) {
            // State 0 hides the bar and reloads the replies. State 10009 shows the status text as
            // a toast and drops the task. Any other state shows the error on the bar and keeps the
            // task.
            if (task.state == 0) {
                progressBar.hideViews();
                progressBar.setVisibility(View.GONE);
                presenter.refreshReplies(threadId, UserStore.getUserId(getContext()));
            } else if (task.state != 10009) {
                progressBar.updateProgress(task.progress, task.content, task.uploadedPercent, task.lastStep);
                progressBar.showError(task.statusText);
                if (task.running && !task.hasMedia) {
                    String[] uploadPaths = null;
                    if (task.uploadData == null || task.uploadData.files == null || task.uploadData.files.size() <= 0) {
                        setProgressImage(null);
                    } else {
                        uploadPaths = new String[Math.min(3, task.uploadData.files.size())];
                        for (int i = 0; i < uploadPaths.length; i++) {
                            uploadPaths[i] = task.uploadData.files.get(i).path;
                        }
                        setProgressImage(uploadPaths);
                    }
                    // running is cleared, then the task is removed and added back to
                    // PublishManager.
                    task.running = false;
                    PublishManager.getInstance(getContext().getApplicationContext()).removeTask(task);
                    PublishManager.getInstance(getContext().getApplicationContext()).addTask(task);
                }
            } else {
                showToast(task.statusText);
                PublishManager.getInstance(getContext().getApplicationContext()).removeTask(task);
                progressBar.hideViews();
            }
        }
    }

    private void setProgressVisi(PublishManager.PublishTask task) {
        if (!alive) return;
        if (task != null) {
            // A null task skips the removal, and the bar is still hidden.
            PublishManager.getInstance(getContext().getApplicationContext()).removeTask(task);
        }
        progressBar.hideViews();
        progressBar.setVisibility(View.GONE);
    }

    private void setProgressImage(String[] paths) {
        if (!alive) return;
        // Null or empty paths clear the bar's images instead of setting them.
        if (paths != null && paths.length > 0) {
            progressBar.setProgressImage(paths);
        } else {
            progressBar.resetImages();
        }
    }

    private void updateSendButton() {
        if (!alive) return;
        int count = selectedImages != null ? selectedImages.size() : 0;
        // The text is not trimmed here. A spaces-only input brightens the button, and sendComment
        // then trims it to empty and clears the field.
        if (TextUtils.isEmpty(inputEditText.getText().toString()) && count <= 0) {
            sendButton.setAlpha(0.5f);
            sendButton.setOnTouchListener(null);
        } else {
            sendButton.setAlpha(1.0f);
            sendButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        }
    }

    private void showStaticCommentMenu(String replyId, String content, boolean showDelete, boolean showReport) {
        // getContext must be an Activity for this cast and for the copy, delete and report
        // actions.
        CommonUtils.hideKeyboard((Activity) getContext());
        // The whole menu, including copy, depends on this report permission check. If it fails, no
        // menu appears.
        if (PermissionManager.checkPermission(getContext(), R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) {
            ActionMenu menu = new ActionMenu(getContext());
            menu.addItem("复制内容", false, new OnClickListener() {
                public void onClick(View v) {
                    menu.dismiss();
                    // Empty content leaves the clipboard unchanged.
                    ClipboardManager clipboard = (ClipboardManager) ReplyListPage.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (!TextUtils.isEmpty(content)) {
                        clipboard.setText(content);
                    }
                }
            });

            if (showDelete) {
                menu.addItem("删除内容", false, new DeleteMenuListener(this, menu, replyId));
            }

            if (showReport) {
                menu.addItem("举报内容", false, new OnClickListener() {
                    public void onClick(View v) {
                        menu.dismiss();
                        // Report checks permission again through PermissionChecker before firing
                        // tracker event "1280188" with the complaint request and title.
                        if (!PermissionChecker.hasPermission(getContext(), R.integer.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) return;
                        HashMap<String, Object> reportParams = new HashMap<String, Object>();
                        reportParams.put("request", ApiRequests.complainUrl(getContext(), "thread_complain", replyId, ""));
                        reportParams.put("TITLE_KEY", getContext().getString(R.string.complain_title_text));
                        AnalyticsTracker.onEventMap(getContext(), "1280188", reportParams);
                    }
                });
            }
            menu.show(this);
        }
    }

    // Click handler
    @Override
    public void onClick(View view) {
        if (!alive) return;

        if (view == sendButton) {
            sendComment();
        } else if (view == emojiButton) {
            // The stat is recorded before the permission check, so denied taps still count.
            StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击添加评论emoji);
            if (!PermissionChecker.hasPermission(getContext(), R.integer.聊天页_聊天窗口_表情_发emoji表情)) return;
            toggleEmojiPanel();
        } else if (view == inputEditText) {
            emojiShown = false;
            emojiLayout.setVisibility(View.GONE);
            emojiButton.clearColorFilter();
            emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
        } else if (view == addImageLayout) {
            StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击添加评论图片);
            if (!PermissionChecker.hasPermission(getContext(), R.integer.帖子发布_点击添加图片)) return;

            CommonUtils.hideKeyboardFromContext(getContext());
            // With images already picked, the selector opens on the current selection and its
            // result arrives in onImagePickerResult with request code 1. Otherwise a blurred
            // snapshot of this page is cached, reused unless it was recycled, and the picker popup
            // opens.
            if (this.hasImages) {
                openImageSelector(selectedImages);
            } else {
                if (addIconBitmap == null || addIconBitmap.isRecycled()) {
                    addIconBitmap = CommonUtils.getBlurBitmap(this, 0xDBFFFFFF);
                }
                openImagePicker();
            }
        } else if (view == backButton) {
            // Back finishes the Activity only when handleBackPressed did not consume it by showing
            // the cancel dialog or closing the emoji panel.
            if (!handleBackPressed()) {
                CommonUtils.hideKeyboardFromContext(getContext());
                finishPage();
            }
        }
    }

    private void sendComment() {
        if (!alive) return;
        // A send or retry still in progress blocks another send until a SPEAK_FINISH or
        // REFRESH_CIRCLE_SPEAKING event, or a cancel, clears sending.
        if (sending) return;

        StatAgent.onEventResId(getContext(), R.string.帖子_帖子所在页面_点击发送评论);
        // Without permission the text is cleared and the keyboard hidden, and nothing is sent.
        if (PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击评论输入框)) {
            if (quanId != null) {
                int imageCount = selectedImages.size();
                AliyunUploadManager.MultiUploadData uploadData = new AliyunUploadManager.MultiUploadData();
                uploadData.files = new ArrayList<UploadItem>();

                for (int i = 0; i < imageCount; i++) {
                    UploadItem item = new UploadItem();
                    item.path = selectedImages.get(i);
                    uploadData.files.add(item);
                }

                String content = inputEditText.getText().toString().trim();
                // The limit applies to the trimmed text. 1001 characters shows a toast and keeps
                // the input, while exactly 1000 is sent.
                if (content.length() > 1000) {
                    showToast("字数超过限制");
                } else if (TextUtils.isEmpty(content) && imageCount <= 0) {
                    inputEditText.setText("");
                    updateSendButton();
                } else {
                    CommonUtils.hideKeyboardFromContext(getContext());
                    hideEmojiPanel();
                    // threadId and quanId must both parse as integers here. Every selected path,
                    // not only the three previewed ones, goes into uploadData.
                    SpeakPublisher.createAndUploadSpeak(
                            getContext(),
                            Integer.valueOf(threadId),
                            Integer.valueOf(quanId),
                            content,
                            uploadData
                    );
                    // After the hand-off the text and the image selection are cleared, and sending
                    // blocks further sends.
                    inputEditText.setText("");
                    if (imageCount > 0) {
                        selectedImages.clear();
                        refreshImagePreviews();
                    }
                    this.sending = true;
                }
            }
        } else {
            CommonUtils.hideKeyboardFromContext(getContext());
            inputEditText.setText("");
        }
    }

    // Image preview
    protected void refreshImagePreviews() {
        if (!alive) {
            return;
        }
        // The send button is recalculated first, so an emptied selection dims it even when the
        // method returns early below.
        updateSendButton();
        this.previewImage1.setImageBitmap(null);
        this.previewImage2.setImageBitmap(null);
        this.previewImage3.setImageBitmap(null);
        // All three slots are cleared before the current selection is applied. One image shows the
        // first layout, two add the second, and three or more also show the third image.
        this.previewImage1.setBackgroundColor(-1184275);
        this.previewImage2.setBackgroundColor(-1184275);
        this.previewImage3.setBackgroundColor(-1184275);
        this.imageLayout1.setVisibility(View.GONE);
        this.imageLayout2.setVisibility(View.GONE);
        this.previewImage3.setVisibility(View.GONE);
        // hasImages mirrors whether the selection is non-empty. onClick uses it to choose between
        // the selector and the picker.
        this.hasImages = false;
        if (this.selectedImages == null || this.selectedImages.size() <= 0) {
            return;
        }
        this.hasImages = true;
        this.imageLayout1.setVisibility(View.VISIBLE);
        if (this.selectedImages.size() > 1) {
            this.imageLayout2.setVisibility(View.VISIBLE);
        }
        if (this.selectedImages.size() > 2) {
            this.previewImage3.setVisibility(View.VISIBLE);
        }
        // Decoding runs off the main thread on a copy of the selection. Results are applied by
        // handler on the main thread only if the selection is still the same.
        final List<String> paths = new ArrayList<String>(this.selectedImages);
        final Bitmap[] thumbs = new Bitmap[3];
        new Thread(new Runnable() {
            public void run() {
                // Each path is decoded with sampling at 45 dp and then scaled to 45 dp. A null
                // thumbnail leaves its slot on the placeholder color.
                Bitmap bitmap = CommonUtils.decodeSampledBitmap(paths.get(0), CommonUtils.dpToPx(45));
                thumbs[0] = BitmapUtils.scaleBitmap(bitmap, CommonUtils.dpToPx(45));
                if (paths.size() > 1) {
                    bitmap = CommonUtils.decodeSampledBitmap(paths.get(1), CommonUtils.dpToPx(45));
                    thumbs[1] = BitmapUtils.scaleBitmap(bitmap, CommonUtils.dpToPx(45));
                }
                if (paths.size() > 2) {
                    bitmap = CommonUtils.decodeSampledBitmap(paths.get(2), CommonUtils.dpToPx(45));
                    thumbs[2] = BitmapUtils.scaleBitmap(bitmap, CommonUtils.dpToPx(45));
                }
                ReplyListPage.this.handler.post(new Runnable() {
                    public void run() {
                        if (!ReplyListPage.this.alive || !paths.equals(ReplyListPage.this.selectedImages)) {
                            return;
                        }
                        if (thumbs[0] != null) {
                            ReplyListPage.this.previewImage1.setImageBitmap(thumbs[0]);
                        }
                        if (thumbs[1] != null) {
                            ReplyListPage.this.previewImage2.setImageBitmap(thumbs[1]);
                        }
                        if (thumbs[2] != null) {
                            ReplyListPage.this.previewImage3.setImageBitmap(thumbs[2]);
                        }
                    }
                });
            }
        }).start();
    }

    public void openImageSelector(List<String> imagePaths) {
        // The list is cast to ArrayList for the extra, so a different List implementation would
        // throw ClassCastException. Request code 1 routes the result to onImagePickerResult.
        Intent intent = new Intent(getContext(), SelectImageActiviy.class);
        intent.putExtra("IMAGE_SELECTED", (ArrayList<String>) imagePaths);
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    public void addSelectedImages(String[] paths, boolean forceNoDedup) {
        if (!alive) {
            return;
        }
        // When forceNoDedup is true the current selection is cleared first. Otherwise paths are
        // appended as given, so ["a"] plus ["a", "b"] becomes ["a", "a", "b"].
        if (forceNoDedup) {
            selectedImages.clear();
        }
        for (String path : paths) {
            selectedImages.add(path);
        }
        refreshImagePreviews();
    }

    public boolean handleBackPressed() {
        // While sending, back always shows the cancel dialog and is consumed. Unlike the progress
        // bar's cancel, this dialog neither hides the bar when no task exists nor posts
        // SPEAK_HIDE_LOADING.
        if (sending) {
            DialogUtils.showOkCancelDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
                public void onClick(View v) {
                    PublishManager.PublishTask task = getCurrentSpeakTask();
                    if (task != null) {
                        task.started = false;
                        task.canceled = true;
                        setProgressVisi(task);
                    }
                    sending = false;
                }
            });
            return true;
        }
        if (hideEmojiPanel()) {
            return true;
        }
        return false;
    }

    @Override
    public void onThreadDeleted(String deletedId) {
        // The success tip appears first. Replies whose thread_id equals the deleted id are then
        // removed from the shared list and the adapter is refreshed.
        DialogUtils.showTipsWithType(getContext(), "删除成功", 0, 1);
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).thread_id.equals(deletedId)) {
                replies.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setParams(HashMap<String, String> params) {
        // Both thread_id and quan_id keys are required. Without them nothing loads and permission
        // is not applied.
        if (params == null || !params.containsKey("thread_id") || !params.containsKey("quan_id")) {
            return;
        }
        String threadId = params.get("thread_id");
        String quanId = params.get("quan_id");
        String postPermission = params.get("post_permission");
        loadThread(threadId, quanId, false);
        // A missing or non-numeric post_permission makes Integer.valueOf throw. The exception is
        // caught, and the bottom bar keeps its inflated visibility.
        try {
            setPostPermission(Integer.valueOf(postPermission));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPostPermission(int permission) {
        if (!alive) return;
        // 0 hides the composer. 2 shows it without the add-image button. 6 shows it with that
        // button. Any other value leaves visibility unchanged.
        switch (permission) {
            case 0:
                bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                addImageLayout.setVisibility(View.GONE);
                break;
            case 6:
                bottomLayout.setVisibility(View.VISIBLE);
                addImageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Reacts to login and speak-upload events
    public void onEventReceived(EventMessage message) {
        // REFRESH_CIRCLE_SPEAKING and SPEAK_FINISH expect a PublishTask at args[0], and
        // SPEAK_LOADING expects an Integer progress there. Any other type fails the cast.
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();
        if (eventId == EventId.REFRESH_AFTER_LOGIN) {
            reloadReplies();
        } else if (eventId == EventId.REFRESH_CIRCLE_SPEAKING) {
            sending = false;
            lastThreadId = "0";
            reloadReplies();
            setProgressVisi((PublishManager.PublishTask) args[0]);
        } else if (eventId == EventId.SPEAK_LOADING) {
            // Progress is applied to the latest queued task for this thread, not to a task carried
            // by the event.
            PublishManager.PublishTask taskLoading = getCurrentSpeakTask();
            if (taskLoading != null) {
                updateUploadProgress((Integer) args[0], taskLoading);
            }
        } else if (eventId == EventId.SPEAK_FINISH) {
            sending = false;
            handleSpeakFinish((PublishManager.PublishTask) args[0]);
        }
    }

    // Presenter callbacks
    @Override
    public void setReplies(List<ThreadReplyInfo> replyList) {
        if (!alive) {
            return;
        }
        this.listView.stopLoading();
        this.refreshLayout.setRefreshing(false);
        this.refreshLayout.setNotPullDownRefresh(false);
        // A null or empty page only stops the loading indicators and leaves the list unchanged.
        // Otherwise the list is replaced, and the cursor moves to the last reply's thread_id, so a
        // page ending in "812" makes the next load-more send "812".
        if (replyList != null && replyList.size() > 0) {
            this.lastThreadId = replyList.get(replyList.size() - 1).thread_id;
            this.replies.clear();
            this.replies.addAll(replyList);
            this.adapter.notifyDataSetChanged();
            this.listView.setHasMore(true);
        }
    }

    @Override
    public void appendReplies(List<ThreadReplyInfo> replyList) {
        if (!alive) {
            return;
        }
        this.listView.stopLoading();
        this.refreshLayout.setRefreshing(false);
        this.refreshLayout.setNotPullDownRefresh(false);
        // A null page marks the end of the list. A non-null page is appended and advances the
        // cursor the same way setReplies does.
        if (replyList == null) {
            this.listView.setHasMore(false);
            return;
        }
        this.lastThreadId = replyList.get(replyList.size() - 1).thread_id;
        this.replies.addAll(replyList);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFail() {
        // After a failure only the indicators stop. The list, the cursor and hasMore are
        // unchanged, so a later load-more retries from the same cursor.
        this.refreshLayout.setRefreshing(false);
        this.listView.stopLoading();
    }

    @Override
    public void noMore() {
        this.refreshLayout.setRefreshing(false);
        this.listView.stopLoading();
        this.listView.setHasMore(false);
    }

    @Override
    public void showToast(String message) {
        DialogUtils.showTipsForDuration(getContext(), message, 0);
    }

    // Image picker result
    protected void onImagePickerResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1 is the selector started by openImageSelector, and its CHOOSE_IMAGE array
        // replaces the whole selection. Any other code goes to the picker popup from
        // openImagePicker, if one has been created.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            String[] paths = data.getStringArrayExtra("CHOOSE_IMAGE");
            this.selectedImages.clear();
            for (int i = 0; i < paths.length; i++) {
                this.selectedImages.add(paths[i]);
            }
            refreshImagePreviews();
        } else if (this.imagePicker != null) {
            this.imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void finishPage() {
        ((Activity) getContext()).finish();
    }

    // API actions
    private void reloadReplies() {
        if (!alive) {
            return;
        }
        // Resetting the cursor makes the next load-more after this refresh continue from the new
        // first page.
        this.lastThreadId = "0";
        this.presenter.refreshReplies(this.threadId, UserStore.getUserId(getContext()));
    }

    private void openImagePicker() {
        // A new popup replaces any earlier one, so only the latest receives forwarded activity
        // results.
        this.imagePicker = new PublishPopup(getContext());
        this.imagePicker.setOnResultListener(new ChooseImageCallback() {
            public void onResult(String[] paths, int resultType, String title, boolean isOriginal) {
                // Only results with resultType 1 are used, and they append to the current
                // selection.
                if (resultType == 1) {
                    ReplyListPage.this.addSelectedImages(paths, false);
                }
            }
        });
        HashMap<String, Object> pickerParams = new HashMap<String, Object>();
        pickerParams.put("choose_max_key", Integer.valueOf(9));
        pickerParams.put("choose_video_key", Boolean.valueOf(false));
        pickerParams.put("isContinue", Boolean.valueOf(false));
        pickerParams.put("isDialogAtQuite", Boolean.valueOf(false));
        pickerParams.put("isLimit", Boolean.valueOf(true));
        // The picker opens through the tracker with choose_max_key 9, choose_video_key false and
        // request code 33. onImagePickerResult forwards that code to the popup.
        AnalyticsTracker.openForResult(getContext(), "1280021111", pickerParams, 33, 0);
    }

    // Inner classes / listeners
    private ThreadReplyAdapter.OnContentLongClickListener longPressListener = new ThreadReplyAdapter.OnContentLongClickListener() {
        @Override
        public void onContentLongClick(String replyId, String content, boolean showDelete, boolean showReport) {
            showStaticCommentMenu(replyId, content, showDelete, showReport);
        }
    };

    private ThreadReplyAdapter.OnReplyClickListener itemClickListener = new ThreadReplyAdapter.OnReplyClickListener() {
        @Override
        public void onReplyClick(ThreadReplyInfo reply) {
            // The flag makes the next refreshOnResume reload the list from the first page. Tapping
            // a reply also fires tracker event "1280113" with that reply's thread_id.
            ReplyListPage.this.needsRefresh = true;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("thread_id", reply.thread_id);
            AnalyticsTracker.onEventMap(ReplyListPage.this.getContext(), "1280113", params);
        }
    };

    // State
    public boolean needsRefresh = false;

    // Views
    private FrameLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    private CircleProgressBar progressBar;
    private PullRefreshLayout refreshLayout;
    private PullupRefreshListview listView;
    private LinearLayout bottomLayout;
    private FrameLayout addImageLayout;
    private ImageView previewImage1;
    private ImageView previewImage2;
    private ImageView previewImage3;
    private LinearLayout imageLayout1;
    private LinearLayout imageLayout2;
    private ImageView addIconView;
    private ImageView emojiButton;
    private LinearLayout emojiLayout;
    private SmileyView1 emojiPanel;
    private EditText inputEditText;
    private CustomImageButton sendButton;

    // Data
    private String threadId;
    private String quanId;
    /**
     * Paging cursor sent with each load-more request. It holds the thread_id of the last loaded
     * reply, and "0" means start from the first page.
     */
    private String lastThreadId = "0";
    /**
     * Set to null by release, so any use after release depends on the alive checks.
     */
    private List<ThreadReplyInfo> replies = new ArrayList<ThreadReplyInfo>();
    /**
     * Picked image paths in order. All of them are uploaded on send, but only the first three are
     * previewed.
     */
    private List<String> selectedImages = new ArrayList<String>();

    // State
    private boolean hasImages = false;
    /**
     * Intended panel state. It can change up to 200 ms before the panel's visibility does.
     */
    private boolean emojiShown = false;
    /**
     * True from a send or retry until a finish or refresh event or a cancel. It blocks sendComment
     * and makes back ask to cancel.
     */
    private boolean sending = false;
    /**
     * Cleared only by release. Methods that check it return early once it is false.
     */
    private boolean alive = true;

    // Utils
    private Handler handler = new Handler();
    private TextChangeWatcher inputWatcher = new TextChangeWatcher();
    private Bitmap addIconBitmap;

    // Presenter & adapter
    ThreadReplyPresenter presenter;
    /**
     * Created in inflateViews over replies, and released and set to null by release.
     */
    private ThreadReplyAdapter adapter;

    // Dialogs
    private ProgressDialog loadingDialog;
    /**
     * The most recent popup from openImagePicker. It receives activity results with request codes
     * other than 1.
     */
    private PublishPopup imagePicker;

}
