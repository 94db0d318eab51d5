/*
 * Shows one community thread as a full-screen custom view. The body is HTML in a WebView inside a
 * pull-to-refresh layout, under a sliding header with the circle's name and icon, above a bottom
 * bar with a quick-comment field and comment, collect and share icons. Construction builds the
 * view tree, attaches a ThreadDetailPresenter and wires up the WebView. setThreadId then asks the
 * presenter to load, and the presenter answers through showThreadDetail, noMore, loadFail and the
 * collect callbacks. Reply publishing reports its progress as EventMessage objects passed to
 * onEvent, which drive the progress bar while the speaking flag is set. The alive flag, cleared by
 * release, makes late clicks, animation ends and delayed runnables return early.
 */
package com.velrivex.common.threaddetail.threaddetail;

import account.AppInitializer;
import account.PermissionChecker;
import app.api2.ApiRequests;
import app.api2.AppConfig;
import org.greenrobot.eventbus.EventBus;
import event.EventMessage;
import publish.ChooseImageCallback;
import publish.PublishPopup;
import app.publish.GifView;
import app.publish.PublishManager;
import share.ShareDialog2;
import stat.AnalyticsTracker;
import thread.ThreadDetailPresenter;
import thread.ThreadDetailPresenterImpl;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.LinkRouter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatisticsHelper;

import com.bumptech.glide.Glide;
import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.bean.circle.ThreadDetailBean;
import com.velrivex.ctrls.ObservableWebView;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The view registers no lifecycle callbacks of its own, so back presses, activity results, pause,
 * resume and teardown reach it only through the public onBackPressed, handleActivityResult,
 * onPauseWebView, onResumeWebView and release methods.
 */
public class ThreadDetailView extends RelativeLayout implements thread.ThreadDetailView {
    int matchParentSize = ViewGroup.LayoutParams.MATCH_PARENT;
    int wrapContentSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    private ImageView backButton;
    private ImageView commentIcon;
    private ImageView collectIcon;
    private ImageView shareIcon;
    private TextView commentCount;
    private ObservableWebView webView;
    private FrameLayout headerBar;
    private FrameLayout inputBar;

    private PullRefreshLayout refreshLayout;
    private TextView circleName;
    private RoundedImageView circleIcon;

    private EditText commentInput;

    // 进度条
    private ProgressView2 progressBar;
    /**
     * Created on the thread that builds the view, so runnables posted here run where views may be
     * touched. release sets it to null, which is why each later use checks for null first.
     */
    private Handler handler = new Handler();
    /**
     * Set before a reload triggered by pull-to-refresh or by the login event. showThreadDetail
     * consumes it to re-show the header and end the refresh state.
     */
    private boolean pendingRefresh = false;
    private boolean hasLoaded = false;
    private String threadId;
    /**
     * Stays null until the first showThreadDetail. The click handlers and the comment touch
     * listener return early while it is null, so nothing acts before the data exists.
     */
    private ThreadDetailBean.MainThreadBean mainThread = null;
    private boolean shareEnabled = false;
    private boolean collectEnabled = false;
    private boolean isOwner = false;
    private String quanId;
    private boolean commentEnabled = false;
    private int pageIndex = 0;
    private PublishPopup uploadHelper;
    /**
     * Created lazily on the first touch of the comment field, then reused. It is added to and
     * removed from this layout each time the reply panel opens and closes.
     */
    private ReplyInputView replyInput;
    private boolean useDefaultIcon = true;
    private LinearLayout replyContainer;
    private Bitmap blankBitmap = null;
    /**
     * Running sum of the vertical scroll deltas the WebView reports. A value of 0 means the page
     * is back at its top, and the header logic in setupWebView relies on that.
     */
    private int scrollY = 0;
    /**
     * Cleared by release. Listeners, animation callbacks and delayed runnables check it so that
     * none of them touch views that have been torn down.
     */
    private boolean alive = true;
    /**
     * True while the reply panel is attached. The comment field ignores touches while it is set,
     * so a second panel is never added.
     */
    private boolean replyShowing = false;
    /**
     * True from the moment a reply is published until the publish events report success, finish or
     * hidden loading. While it is set, back and the back button ask before cancelling instead of
     * leaving.
     */
    private boolean speaking = false;
    private boolean inputReady = false;       // 页面创建3秒后才允许点击加载动画返回
    /**
     * headerVisible is flipped only when a header animation ends, and headerAnimating is true
     * between start and end. Callers start a new animation only when headerAnimating is false, so
     * each toggle matches exactly one finished animation.
     */
    private boolean headerVisible = false;
    private boolean headerAnimating = false;
    private RelativeLayout deletedLayout;
    private TextView deletedText;
    /**
     * These two flags drive the back button animation, not the bottom bar. bottomBarVisible flips
     * at each animation end, and circleClosed is true only while that animation runs.
     */
    private boolean bottomBarVisible = true;
    private boolean circleClosed = false;
    private ThreadDetailBean threadDetail = null;
    private ProgressDialog loadingDialog;
    private FrameLayout fullscreenContainer;
    /**
     * Shared static layout params that make both the fullscreen container and the view inside it
     * fill their parent.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private GifView bottomBar;

    /**
     * Single listener for the header, back button, icons and loading GIF, telling them apart by
     * view identity. Clicks that arrive after release are dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!alive) {
                return;
            }
            // The header only shows a "circle closed" tip, and only when permission is granted, a
            // circle id is known and no circle icon URL came with the data.
            if (view == headerBar) {
                if (!PermissionChecker.hasPermission(getContext(), R.integer.帖子详情_点击进入圈子)) {
                    return;
                }
                if (quanId != null && useDefaultIcon) {
                    DialogUtils.showTipsWithType(getContext(),
                            getResources().getString(R.string.this_circle_has_closed), 0, 0);
                }
            } else if (view == backButton) {
                // While a reply is publishing, back asks for confirmation instead of leaving.
                // Confirming marks the newest task for this thread as not started and canceled,
                // then removes it through setProgressVisi.
                if (speaking) {
                    DialogUtils.showOkCancelDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PublishManager.PublishTask info = getCurrentInfo();
                            if (info != null) {
                                info.started = false;
                                info.canceled = true;
                                setProgressVisi(info);
                            }
                            speaking = false;
                        }
                    });
                    return;
                }
                StatisticsHelper.trackClick(getContext(), R.string.帖子_帖子详情页面_点击返回);
                CommonUtils.hideKeyboardFromContext(getContext());
                finishActivity();
            } else if (view == collectIcon) {
                // Collect toggles on is_collect. Cancelling needs no permission check, but
                // collecting goes through PermissionChecker first. The icon changes only when
                // onLikeSuccess or onDeleteSuccess reports back.
                if (mainThread == null) {
                    return;
                }
                if (mainThread.actions.is_collect == 1) {
                    presenter.cancelCollect(threadId);
                } else if (PermissionChecker.hasPermission(getContext(),
                        R.integer.圈子首页_圈子主页_帖子主页_右上角____收藏)) {
                    presenter.collect(threadId);
                }
            } else if (view == shareIcon) {
                if (mainThread == null) {
                    return;
                }
                showSharePopup();
            } else if (view == commentIcon) {
                if (mainThread == null) {
                    return;
                }
                // Opens the comment page with the thread id, circle id, post permission as a
                // string and show_input set to true. threadDetail is set together with mainThread,
                // so it is non-null here.
                HashMap<String, Object> params = new HashMap<>();
                params.put("thread_id", threadId);
                params.put("quan_id", threadDetail.quan_info.quan_id);
                params.put("post_permission", String.valueOf(mainThread.actions.post_permission));
                params.put("show_input", Boolean.TRUE);
                AnalyticsTracker.openPage(getContext(), "1000057", params);
            } else if (view == bottomBar && inputReady) {
                StatisticsHelper.trackClick(getContext(), R.string.帖子_帖子详情页面_点击返回);
                CommonUtils.hideKeyboardFromContext(getContext());
                onBackPressed();
            }
        }
    };

    //=====================================initViews=============================================
    public ThreadDetailView(Context context) {
        this(context, null);
    }

    public ThreadDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreadDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenterAndViews(context);
    }

    /**
     * Hands any download the WebView starts to the system as an ACTION_VIEW intent on the URL and
     * keeps no state of its own.
     */
    private class DownloadIntentListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri data = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, data);
            getContext().startActivity(intent);
        }
    }

    /**
     * Black backdrop for a fullscreen custom view. onTouchEvent returns true, so touches not
     * handled by the child stop here and never reach the activity views beneath it in the decor
     * view.
     */
    static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Builds the whole view tree in code. Inside a FrameLayout, later children draw on top, so the
     * order of the addView calls sets the stacking: the content column first, then the header, the
     * bottom group, the loading GIF, and last the back button.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews(final Context context) {
        // Main view
        setBackgroundColor(0xfff0f0f0);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIcon(R.drawable.progressbar_anim_dark);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(getResources().getString(R.string.thread_detail_dialog_wait));
        // The root content frame. The deleted-thread overlay and, later, the reply panel are added
        // beside it on this RelativeLayout so they can cover it.
        RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(matchParentSize, wrapContentSize);
        FrameLayout content = new FrameLayout(context);
        this.addView(content, contentLayout);

        // Topic container
        FrameLayout.LayoutParams topicParams = new FrameLayout.LayoutParams(matchParentSize, matchParentSize);
        LinearLayout topicContainer = new LinearLayout(context);
        topicContainer.setId(R.id.ciecle_replay_topic_layout);
        topicContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(topicContainer, topicParams);

        //圈子标题栏父布局
        FrameLayout.LayoutParams topic = new FrameLayout.LayoutParams(matchParentSize, wrapContentSize);
        // Holds the circle header. applyAppTypeSettings hides the whole container when the app
        // type is not 1.
        replyContainer = new LinearLayout(context);
        replyContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(replyContainer, topic);

        // Header group
        LinearLayout.LayoutParams headerParamsOuter = new LinearLayout.LayoutParams(matchParentSize, CommonUtils.scaleByScreenWidth(80));
        headerBar = new FrameLayout(context);
        headerBar.setBackgroundColor(0xffffffff);
        headerBar.setOnClickListener(clickListener);
        // The header starts hidden. HeaderAnimationListener makes it visible when a show animation
        // starts and hides it again after a hide animation ends.
        headerBar.setVisibility(View.GONE);
        replyContainer.addView(headerBar, headerParamsOuter);

        // Circle icon
        FrameLayout.LayoutParams circleIconParams = new FrameLayout.LayoutParams(
                CommonUtils.scaleByScreenWidth(48), CommonUtils.scaleByScreenWidth(48));
        circleIconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        circleIconParams.leftMargin = CommonUtils.scaleByScreenWidth(28);
        circleIcon = new RoundedImageView(context);
        circleIcon.setCornerRadius(CommonUtils.scaleByScreenWidth(6));
        circleIcon.setBorderWidth(CommonUtils.scaleByScreenWidth(1));
        circleIcon.setBorderColor(0xffe5e5e5);
        circleIcon.setBackgroundResource(R.drawable.default_circle_icon_bg);
        headerBar.addView(circleIcon, circleIconParams);

        // Circle name
        FrameLayout.LayoutParams circleNameParams = new FrameLayout.LayoutParams(
                wrapContentSize, wrapContentSize);
        circleNameParams.leftMargin = CommonUtils.scaleByScreenWidth(96);
        circleNameParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        circleName = new TextView(context);
        circleName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        circleName.setTextColor(0xff4c4c4c);
        circleName.setMaxEms(12);
        circleName.setSingleLine();
        circleName.setEllipsize(TextUtils.TruncateAt.END);
        headerBar.addView(circleName, circleNameParams);
        FrameLayout.LayoutParams replayparams = new FrameLayout.LayoutParams(CommonUtils.dpToPx(76), CommonUtils.dpToPx(76));
        replayparams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ImageView circle_replay = new ImageView(context);
        circle_replay.setScaleType(ImageView.ScaleType.FIT_CENTER);
        circle_replay.setImageResource(R.drawable.circle_replay_selector);
        headerBar.addView(circle_replay, replayparams);

        FrameLayout.LayoutParams headerLineParams = new FrameLayout.LayoutParams(matchParentSize,
                (int) getResources().getDimension(R.dimen.thread_comment_line));
        headerLineParams.gravity = Gravity.BOTTOM;
        View headerLine = new View(context);
        headerLine.setBackgroundColor(0xffe5e5e5);
        headerBar.addView(headerLine, headerLineParams);

        //刷新器
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(matchParentSize, wrapContentSize);
        refreshLayout = new PullRefreshLayout(context);
        // The bottom margin matches the 100-unit height given to inputBar below, so the end of the
        // web content is not hidden behind the input bar.
        refreshParams.bottomMargin = CommonUtils.scaleByScreenWidth(100);
        topicContainer.addView(refreshLayout, refreshParams);

        // Content (WebView)
        LinearLayout.LayoutParams topicContentParams = new LinearLayout.LayoutParams(matchParentSize, wrapContentSize);
        topicContentParams.gravity = Gravity.TOP | Gravity.LEFT;
        // If building the WebView with the given context throws, it is built again with the
        // application context so the screen still gets a WebView.
        try {
            webView = new ObservableWebView(context);
        } catch (Exception e) {
            webView = new ObservableWebView(context.getApplicationContext());
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setDownloadListener(new DownloadIntentListener());
        refreshLayout.addView(webView, topicContentParams);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //webChromeClient定义
        WebChromeClient webChromeClient = new WebChromeClient();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        //这个用来支持 <meta name="viewport" content="width=device-width, user-scalable=no" /> 适配屏幕的标签。
        webSettings.setUseWideViewPort(false);
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(true);
        //是否支持 window.localStorage 或 window.sessionStorage
        webSettings.setDomStorageEnabled(true);
        // 是否阻塞加载网络图片  Sets whether the WebView should not load image resources from the network (resources accessed via http and https URI schemes)
        webSettings.setBlockNetworkImage(false);
        // 加载JS完成后可以进入调试模式（右键审查）
        WebView.setWebContentsDebuggingEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Only on devices whose Build.BRAND, trimmed and upper-cased, is not LEECO does this
        // install a chrome client. That client routes custom-view show and hide to
        // showFullscreenView and exitFullscreen.
        if (!Build.BRAND.toUpperCase().trim().equals("LEECO")) {
            webView.setWebChromeClient(webChromeClient);
            webView.setWebChromeClient(new WebChromeClient() {
                //WebChromeClient类有默认的视频loading视图，
                // 如果像我们项目一样没有自定义loading视图，就需要把默认的这个覆盖掉，返回一个透明view
                @Override
                public View getVideoLoadingProgressView() {
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    return frameLayout;
                }

                @Override
                public void onHideCustomView() {
                    exitFullscreen();
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    showFullscreenView(view, callback);
                }
            });
        }

        // Returning true consumes every long press on the page, so the WebView's default
        // long-press handling never runs.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The bottom group is anchored to the bottom of the content frame and stacks the thin
        // progress bar above the input bar.
        FrameLayout.LayoutParams bottomGroupParams = new FrameLayout.LayoutParams(matchParentSize, wrapContentSize);
        bottomGroupParams.gravity = Gravity.START | Gravity.BOTTOM;
        LinearLayout bottomGroup = new LinearLayout(context);
        bottomGroup.setOrientation(LinearLayout.VERTICAL);
        content.addView(bottomGroup, bottomGroupParams);

        //底部加载条
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(matchParentSize, CommonUtils.scaleByScreenWidth(4));
        // Starts reset and hidden. The reply close listener and the publish events show it and set
        // its progress.
        progressBar = new ProgressView2(context);
        progressBar.reset();
        progressBar.setVisibility(View.GONE);
        bottomGroup.addView(progressBar, progressBarParams);
        //中间输入栏
        LinearLayout.LayoutParams actionBarParams = new LinearLayout.LayoutParams(matchParentSize, CommonUtils.scaleByScreenWidth(100));
        actionBarParams.gravity = Gravity.START | Gravity.TOP;
        inputBar = new FrameLayout(context);
        inputBar.setBackgroundColor(0xfffafafa);
        bottomGroup.addView(inputBar, actionBarParams);

        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(
                CommonUtils.scaleByScreenWidth(350), wrapContentSize);
        inputParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        inputParams.leftMargin = CommonUtils.scaleByScreenWidth(20);

        // The field is inflated from a layout resource rather than built in code. Its touch
        // listener below consumes every touch, so typing happens in ReplyInputView, not here.
        commentInput = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.base_edittext, null);
        commentInput.setHint(getResources().getString(R.string.thread_detail_quick_comment_hint));
        commentInput.setHintTextColor(0xff999999);
        commentInput.setOnClickListener(clickListener);
        inputBar.addView(commentInput, inputParams);
        // Opens the reply panel on ACTION_DOWN. The listener returns true for every event, even
        // when it does nothing, so the field itself never takes focus or shows a keyboard.
        commentInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel opens only while the view is alive, no panel is already showing, no
                // reply is publishing and the thread data has loaded.
                if (alive && !replyShowing && !speaking && mainThread != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Without comment permission, any text in the field is cleared and the
                        // touch is swallowed.
                        if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论)) {
                            commentInput.setText("");
                            return true;
                        }
                        // A post_permission of 0 means the touch is swallowed and no panel opens.
                        // showThreadDetail also blanks the hint in that case.
                        if (mainThread.actions.post_permission == 0) {
                            return true;
                        }
                        replyShowing = true;
                        // The thread ids, post permission and parent are set only when the panel
                        // is first created, so later changes to threadId or quanId do not reach an
                        // existing panel.
                        if (replyInput == null) {
                            replyInput = new ReplyInputView(getContext());
                            replyInput.setThreadIds(threadId, quanId);
                            replyInput.setPostPermission(mainThread.actions.post_permission);
                            replyInput.setParent(ThreadDetailView.this);
                        }
                        android.widget.RelativeLayout.LayoutParams qrLp = new android.widget.RelativeLayout.LayoutParams(matchParentSize, matchParentSize);
                        addView(replyInput, qrLp);
                        if (mainThread.actions.post_permission != 0) {
                            replyInput.focusInput();
                        }
                        // The close listener is replaced on each open. Closing always detaches the
                        // panel and hides the keyboard. A close that published starts the speaking
                        // state and shows the bar at setProgress(1, 0) until onEvent takes over.
                        replyInput.setReplyCloseListener(new ReplyInputView.ReplyCloseListener() {
                            @Override
                            public void onReplyClose(boolean isPublish) {
                                CommonUtils.hideKeyboardFromContext(getContext());
                                removeView(replyInput);
                                replyShowing = false;
                                if (isPublish && !speaking) {
                                    speaking = true;
                                    progressBar.reset();
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(1, 0);
                                }
                            }
                        });
                    }
                }
                return true;
            }
        });

        //评论

        FrameLayout.LayoutParams shareItemParams = new FrameLayout.LayoutParams(wrapContentSize, wrapContentSize);
        // The action group sits at the right end of the input bar. Its icons are placed by left
        // margins inside it: comment at 0, count at 54, collect at 112 and share at 211 scaled
        // units.
        shareItemParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        shareItemParams.rightMargin = CommonUtils.scaleByScreenWidth(22);
        FrameLayout actionGroup = new FrameLayout(context);
        inputBar.addView(actionGroup, shareItemParams);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(wrapContentSize, wrapContentSize);
        iconParams.gravity = Gravity.START | Gravity.TOP;
        commentIcon = new ImageView(context);
        commentIcon.setImageResource(R.drawable.detailinfo_comment_icon);
        commentIcon.setOnClickListener(clickListener);
        actionGroup.addView(commentIcon, iconParams);

        FrameLayout.LayoutParams shareCountParams = new FrameLayout.LayoutParams(wrapContentSize, wrapContentSize);
        shareCountParams.gravity = Gravity.START | Gravity.TOP;
        shareCountParams.leftMargin = CommonUtils.scaleByScreenWidth(54);
        commentCount = new TextView(context);
        commentCount.setTextColor(0xff6b6b6b);
        commentCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        actionGroup.addView(commentCount, shareCountParams);

        FrameLayout.LayoutParams collectIconParams = new FrameLayout.LayoutParams(wrapContentSize, wrapContentSize);
        collectIconParams.gravity = Gravity.START | Gravity.TOP;
        collectIconParams.leftMargin = CommonUtils.scaleByScreenWidth(112);
        collectIcon = new ImageView(context);
        collectIcon.setOnClickListener(clickListener);
        actionGroup.addView(collectIcon, collectIconParams);

        FrameLayout.LayoutParams shareIconParams = new FrameLayout.LayoutParams(wrapContentSize, wrapContentSize);
        shareIconParams.gravity = Gravity.START | Gravity.TOP;
        shareIconParams.leftMargin = CommonUtils.scaleByScreenWidth(211);
        shareIcon = new ImageView(context);
        shareIcon.setImageResource(R.drawable.detailinfo_share_icon);
        shareIcon.setOnClickListener(clickListener);
        actionGroup.addView(shareIcon, shareIconParams);

        TextView inputBarLine = new TextView(context);
        inputBarLine.setBackgroundColor(0xffe5e5e5);
        FrameLayout.LayoutParams inputBarLineParams = new FrameLayout.LayoutParams(matchParentSize, 1);
        inputBarLineParams.gravity = Gravity.START | Gravity.TOP;
        inputBar.addView(inputBarLine, inputBarLineParams);
        //删除贴子显示ui
        android.widget.RelativeLayout.LayoutParams parentLt = new android.widget.RelativeLayout.LayoutParams(
                matchParentSize, matchParentSize);
        parentLt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Full-screen overlay for a deleted thread, added to this RelativeLayout above the
        // content. It starts GONE and showThreadDetail sets it GONE again.
        deletedLayout = new RelativeLayout(context);
        deletedLayout.setLayoutParams(parentLt);
        deletedLayout.setBackgroundColor(0xffededed);
        deletedLayout.setVisibility(GONE);
        this.addView(deletedLayout);

        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
                wrapContentSize, wrapContentSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView circle_topic_icon = new ImageView(context);
        circle_topic_icon.setImageResource(R.drawable.delete_thread_default_icon);
        circle_topic_icon.setId(R.id.ciecle_replay_topic_icon);
        deletedLayout.addView(circle_topic_icon, layoutParams);

        android.widget.RelativeLayout.LayoutParams layoutParams2 = new android.widget.RelativeLayout.LayoutParams(
                wrapContentSize, wrapContentSize);
        layoutParams2.topMargin = CommonUtils.scaleByScreenWidth(42);
        layoutParams2.addRule(RelativeLayout.BELOW, (circle_topic_icon.getId()));
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        deletedText = new TextView(context);
        deletedText.setText(getResources().getString(R.string.thread_detail_deleted));
        deletedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        deletedLayout.addView(deletedText, layoutParams2);

        // The loading GIF is added after the content column and the bottom group, so it covers
        // them until onProgressChanged hides it when the page reaches 100.
        FrameLayout.LayoutParams gifParams = new FrameLayout.LayoutParams(matchParentSize, wrapContentSize);
        gifParams.gravity = Gravity.LEFT | Gravity.TOP;
        bottomBar = new GifView(context);
        bottomBar.setBackgroundColor(Color.WHITE);
        bottomBar.setOnClickListener(clickListener);
        content.addView(bottomBar, gifParams);

        // 返回按钮
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                wrapContentSize, wrapContentSize);
        backParams.gravity = Gravity.START | Gravity.TOP;
        backParams.topMargin = CommonUtils.scaleByScreenWidth(24);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.detailinfo_back);
        backButton.setPadding(CommonUtils.dpToPx(27), CommonUtils.dpToPx(27), CommonUtils.dpToPx(27), CommonUtils.dpToPx(27));
        backButton.setOnClickListener(clickListener);
        content.addView(backButton, backParams);
        // The GIF is loaded in a posted runnable, after this construction pass has finished.
        post(new Runnable() {
            @Override
            public void run() {
                bottomBar.loadFromAssets("webview_loading_anime1080p.gif", context.getResources());
            }
        });
    }


    /**
     * Entry point for EventMessage objects. The REFRESH_CIRCLE_SPEAKING and SPEAK_FINISH events
     * must carry a PublishManager.PublishTask as their first argument, and SPEAK_LOADING an
     * Integer, because these casts are unchecked.
     */
    public void onEvent(EventMessage message) {
        EventId eventId = message.getEventId();
        Object[] returnParams = message.getArgs();
        // After login, the thread reloads like a pull-to-refresh, so pendingRefresh makes
        // showThreadDetail re-show the header.
        if (eventId == EventId.REFRESH_AFTER_LOGIN) {
            pageIndex = 0;
            pendingRefresh = true;
            presenter.loadThreadDetail(threadId);
        } else if (eventId == EventId.REFRESH_CIRCLE_SPEAKING) {
            showToast("发布成功");
            speaking = false;
            setProgressVisi((PublishManager.PublishTask) returnParams[0]);
            incrementCommentCount();
            if (replyInput != null) {
                replyInput.clearInput();
            }
        } else if (eventId == EventId.SPEAK_LOADING) {
            PublishManager.PublishTask info = getCurrentInfo();
            if (info != null) {
                updateLoadingProgress((Integer) returnParams[0], info);
            }
        } else if (eventId == EventId.SPEAK_FINISH) {
            speaking = false;
            onSpeakFinished((PublishManager.PublishTask) returnParams[0]);
        } else if (eventId == EventId.SPEAK_HIDE_LOADING) {
            speaking = false;
            progressBar.reset();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters: applyAppTypeSettings and setupWebView use the webView, replyContainer and
     * refreshLayout that initViews creates, so both must run after it.
     */
    public void initPresenterAndViews(Context context) {
        presenter = new ThreadDetailPresenterImpl(context);
        presenter.attachView(this);
        this.initViews(context);
        applyAppTypeSettings();
        setupWebView(getContext());
        if (handler != null) {
            // The delay sets inputReady three seconds after construction. The runnable stays
            // queued until then, unless release clears the handler first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputReady = true;
                }
            }, 3000);
        }
    }

    /**
     * Results that are not RESULT_OK are ignored. Request code 1 carries image paths in the
     * CHOOSE_IMAGE extra for the reply panel. Any other code goes to the picker popup when one
     * exists.
     */
    protected void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode != 1) {
            if (uploadHelper != null) {
                uploadHelper.onActivityResult(requestCode, resultCode, data);
                return;
            }
        } else {

            if (data == null) {
                return;
            }

            // A missing extra yields null paths, which are passed on to the reply panel unchanged.
            String[] paths = data.getStringArrayExtra("CHOOSE_IMAGE");
            if (replyInput != null) {
                replyInput.addImages(paths, true);
            }
        }
    }

    /**
     * 有设计可以拦截系统返回按键的事件.
     *
     * @return true 阻止点击事件向上传递
     */
    public boolean onBackPressed() {
        // Closing happens in stages. An open emoji panel closes first and consumes the press, and
        // a second press detaches the reply panel.
        if (replyInput != null && replyShowing) {
            if (replyInput.closeEmojiPanel()) {
                return true;
            }
            CommonUtils.hideKeyboardFromContext(getContext());
            removeView(replyInput);
            replyShowing = false;
            return true;
        } else if (speaking) {
            DialogUtils.showOkCancelDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublishManager.PublishTask info = getCurrentInfo();
                    if (info != null) {
                        info.started = false;
                        info.canceled = true;
                        setProgressVisi(info);
                    }
                    speaking = false;
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Teardown order: the presenter is detached and alive is cleared first, so callbacks already
     * on their way return early. Then views, the reply panel, the WebView and the GIF are
     * released, and pending runnables are dropped.
     */
    public void release() {
        this.presenter.detachView();
        alive = false;
        try {
            Glide.get(getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes every child of this view, so it cannot be shown again after release.
        removeAllViews();
        blankBitmap = null;
        if (replyInput != null) {
            replyInput.release();
            replyInput = null;
        }
        // The WebView's own children are removed before destroy is called.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (bottomBar != null) {
            bottomBar.releaseMovie();
            bottomBar = null;
        }
        // Clears a static field through reflection after the WebView is destroyed.
        this.clearBrowserFrameCallback();

        // Drops every queued runnable, including the delayed inputReady set and the
        // progress-hiding posts, before the handler is set to null.
        if (handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // The progress bar is set to null last. The runnable in setProgressVisi checks alive
        // first, so it never reaches this null.
        progressBar = null;
    }

    public void onPauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Looks up the android.webkit.BrowserFrame class and sets its static sConfigCallback field to
     * null. When the class or the field does not exist on the running platform, the caught
     * exceptions make this do nothing.
     */
    public void clearBrowserFrameCallback() {
        try {
            Class<?> browserFrameCls = Class.forName("android.webkit.BrowserFrame");
            Field sConfigCallback = browserFrameCls.getDeclaredField("sConfigCallback");
            if (sConfigCallback != null) {
                sConfigCallback.setAccessible(true);
                sConfigCallback.set(null, null);
            }
        } catch (NoSuchFieldException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * A new picker popup replaces any earlier one, and handleActivityResult sends results to that
     * popup. The page opens with a maximum of 9 items, video excluded and the limit on.
     */
    public void pickImages() {
        uploadHelper = new PublishPopup(getContext());
        uploadHelper.setOnResultListener(new ChooseImageCallback() {
            @Override
            public void onResult(String[] paths, int from, String selectType, boolean isEnough) {
                // Only results with a from value of 1 reach the reply panel, and a panel that was
                // never created ignores them.
                if (from == 1) {
                    if (replyInput != null) {
                        replyInput.addImages(paths, false);
                    }
                }
            }

        });
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("choose_max_key", 9);
        parms.put("choose_video_key", false);
        parms.put("isContinue", false);
        parms.put("isDialogAtQuite", false);
        parms.put("isLimit", true);
        AnalyticsTracker.openPageForResult(getContext(), "1280021111", parms, 33, 0);
    }

    // 取该帖子的最后一个发言任务
    private PublishManager.PublishTask getCurrentInfo() {
        // threadId must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException on null or other text. The loop walks to the end of the list, so
        // the last task is returned, or null for an empty or null list.
        ArrayList<PublishManager.PublishTask> tasks = PublishManager.getInstance(getContext().getApplicationContext())
                .getTasksByType(Integer.valueOf(threadId));
        PublishManager.PublishTask info = null;
        if (tasks != null && tasks.size() > 0) {
            Iterator<PublishManager.PublishTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                info = iterator.next();
            }
        }
        return info;
    }

    /**
     * Shows publish progress only for a task whose threadId matches this view's thread. Its values
     * come from the task's stepProgress and lastStep fields.
     */
    private void updateLoadingProgress(Integer progress, PublishManager.PublishTask info) {
        if (!alive) {
            return;
        }
        if (!TextUtils.isEmpty(threadId) && info.threadId == Integer.valueOf(threadId)) {
            // A task in state 10009 hides and resets the bar instead of showing progress.
            if (info.state != 10009) {
                progressBar.setVisibility(View.VISIBLE);
                // noFiles is true only when upload data exists with a non-null, empty file list.
                // Missing upload data or a null list counts as having files.
                boolean noFiles = false;
                AliyunUploadManager.MultiUploadData uploadData = info.uploadData;
                if (uploadData != null) {
                    ArrayList<UploadItem> files = uploadData.files;
                    if (files != null && files.size() == 0) {
                        noFiles = true;
                    }
                }
                // With no files, the task's step values are used while the bar's max value is
                // still negative. Once the bar has a max, it is pinned at setProgress(1, 1).
                if (noFiles && progressBar.getProgressMaxValue() < 0) {
                    progressBar.setProgress(info.stepProgress, info.lastStep);
                    return;
                }
                if (noFiles) {
                    progressBar.setProgress(1, 1);
                } else {
                    progressBar.setProgress(info.stepProgress, info.lastStep);
                }
            } else {
                progressBar.reset();
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 发布完成
     *
     * @param info
     */
    private void onSpeakFinished(PublishManager.PublishTask info) {
        if (!alive) {
            return;
        }
        // A null task, one for another thread, or state 0 falls through to the final reset that
        // hides the bar.
        if (!TextUtils.isEmpty(threadId) && info != null && info.threadId == Integer.valueOf(threadId)) {
            int state = info.state;
            if (state != 0) {
                // Any state other than 0, 10009 and -1 keeps the bar visible and updated by the
                // same noFiles rules as updateLoadingProgress.
                if (state != 10009 && state != -1) {
                    progressBar.setVisibility(View.VISIBLE);
                    boolean noFiles = false;
                    AliyunUploadManager.MultiUploadData uploadData = info.uploadData;
                    if (uploadData != null) {
                        ArrayList<UploadItem> files = uploadData.files;
                        if (files != null && files.size() == 0) {
                            noFiles = true;
                        }
                    }
                    if (noFiles && progressBar.getProgressMaxValue() < 0) {
                        progressBar.setProgress(info.stepProgress, info.lastStep);
                        return;
                    }
                    if (noFiles) {
                        progressBar.setProgress(1, 1);
                        return;
                    }
                    progressBar.setProgress(info.stepProgress, info.lastStep);
                    return;
                }
                // States 10009 and -1 show the task's statusText as a tip and then hide the bar.
                showToast(info.statusText);
                progressBar.reset();
                progressBar.setVisibility(View.GONE);
                return;
            }
        }
        progressBar.reset();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Removes the given task from PublishManager at once, but hides the bar one second later. The
     * delayed runnable checks alive again, because release may run in between.
     */
    private void setProgressVisi(PublishManager.PublishTask info) {
        if (!alive) {
            return;
        }
        if (info != null) {
            PublishManager.getInstance(getContext().getApplicationContext()).removeTask(info);
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!alive) {
                        return;
                    }
                    progressBar.reset();
                    progressBar.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Adds one to the comment count kept as a string. An empty or "null" value becomes "1", "5"
     * becomes "6", and a value that fails to parse, such as "abc", is reset to "1". The new value
     * is then shown.
     */
    private void incrementCommentCount() {
        try {
            if (TextUtils.isEmpty(mainThread.post_count) || "null".equals(mainThread.post_count)) {
                mainThread.post_count = "1";
            } else {
                int commentCount = Integer.parseInt(mainThread.post_count);
                commentCount += 1;
                mainThread.post_count = commentCount + "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mainThread.post_count = "1";
        }
        this.commentCount.setText(mainThread.post_count);
    }

    /**
     * Created in initPresenterAndViews before any view exists, and detached in release.
     */
    private ThreadDetailPresenter presenter;

    /**
     * Stores the id and starts loading. The id returned in the loaded data later replaces it in
     * showThreadDetail.
     */
    public void setThreadId(String threadId) {
        this.threadId = threadId;
        presenter.loadThreadDetail(threadId);
    }

    @Override
    public void showThreadDetail(final ThreadDetailBean bean) {
        refreshLayout.setRefreshing(false);
        threadDetail = bean;
        this.threadId = bean.main_thread.thread_id;
        this.mainThread = bean.main_thread;
        quanId = bean.quan_info.quan_id;
        deletedLayout.setVisibility(GONE);
        circleName.setText(bean.quan_info.name);
        if (mainThread.actions.post_permission == 0) {
            commentInput.setHint("");
        }
        // useDefaultIcon records whether an icon URL was present. The header click uses it to
        // decide whether to show the "circle closed" tip.
        if (!TextUtils.isEmpty(bean.quan_info.quan_icon)) {
            useDefaultIcon = false;
            loadCircleIcon(bean.quan_info.quan_icon, circleIcon, 100);
        } else {
            useDefaultIcon = true;
            circleIcon.setBackgroundResource(R.drawable.default_circle_icon_bg);
        }

        if (this.mainThread.actions.is_collect == 1) {
            this.collectIcon.setImageResource(R.drawable.detailinfo_collection_finish_icon);
        } else {
            this.collectIcon.setImageResource(R.drawable.detailinfo_collection_icon);
        }

        // A null or empty post_count clears the count text rather than showing "0".
        if (mainThread.post_count != null && mainThread.post_count.length() > 0) {
            commentCount.setText(mainThread.post_count);
        } else {
            commentCount.setText("");
        }
        if (!TextUtils.isEmpty(this.mainThread.content)) {
            this.webView.loadDataWithBaseURL("file:///android_asset/", this.mainThread.content, "text/html", "utf-8", "");
        }
        // Only reloads requested by pull-to-refresh or by login re-show the header and reset the
        // refresh layout. The first load leaves the header hidden until the user scrolls.
        if (pendingRefresh) {
            pendingRefresh = false;
            showHeaderBar();
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }
    }

    /**
     * Clears the old bitmap first so a stale icon is not shown while Glide loads. The image is
     * requested at size by size pixels, 100 by 100 from showThreadDetail. Nothing is loaded after
     * release.
     */
    private void loadCircleIcon(String url, RoundedImageView imageView, int size) {
        if (!alive) {
            return;
        }
        imageView.setImageBitmap(null);
        Glide.with(getContext()).asBitmap().load(url).override(size, size).into(imageView);
    }

    private void prepareShareImage(String url, int type) {
    }

    /**
     * Builds the share dialog from the thread's share_detail, then appends menu items in order:
     * set or cancel top when can_top is 1, report, and delete when isOwner is set.
     */
    private void showSharePopup() {
        prepareShareImage(mainThread.share_detail.share_img_url, 1);
        ShareDialog2 sharePopup = new ShareDialog2(getContext());
        sharePopup.setShareType(9);
        sharePopup.setShareInfo(mainThread.share_detail);
        // The label depends on is_top being the string "1". Both top items call presenter.setTop
        // with the same thread id.
        if (mainThread.actions.can_top == 1) {
            if ("1".equals(threadDetail.main_thread.is_top)) {
                sharePopup.addMenuItem(R.drawable.circle_thread_top, getResources().getString(R.string.thread_detail_cancel_set_top),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.setTop(threadId);
                            }
                        });
            } else {
                sharePopup.addMenuItem(R.drawable.top_img_selector, getResources().getString(R.string.circle_set_top),
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendThreadIdRequest();
                                presenter.setTop(threadId);
                            }
                        });
            }
        }
        // Report needs permission and opens a page with a complaint request URL built from the
        // thread id.
        sharePopup.addMenuItem(R.drawable.report_img_selector, "举报", new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionChecker.hasPermission(getContext(),
                        R.integer.圈子首页_圈子主页_帖子主页_点击右上角___)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("request", ApiRequests.complainUrl(getContext(), "thread_complain", threadId, null));
                    params.put("TITLE_KEY", "举报");
                    AnalyticsTracker.openPage(getContext(), "1280188", params);
                }
            }
        });
        // Delete asks for confirmation before presenter.deleteThread is called.
        if (isOwner) {
            sharePopup.addMenuItem(R.drawable.delete_img_selector, getResources().getString(R.string.community_delete),
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.showOkCancelDialog(getContext(), "",
                                    getResources().getString(R.string.thread_detail_sure_delete_thread),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            presenter.deleteThread(threadId);
                                        }
                                    });
                        }
                    });
        }
        // The dialog is shown anchored to this view.
        sharePopup.show(this);
    }

    /**
     * Requires the view's context to be an Activity, otherwise the cast throws ClassCastException.
     */
    private void finishActivity() {
        ((Activity) getContext()).finish();
    }

    /**
     * Both noMore and loadFail only stop the refresh spinner and leave the current content as it
     * is.
     */
    @Override
    public void noMore() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadFail() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Collect succeeded: updates the cached flag so the next click cancels instead of collecting
     * again, then swaps in the filled icon.
     */
    @Override
    public void onLikeSuccess() {
        showToast("收藏成功");
        mainThread.actions.is_collect = 1;
        collectIcon.setImageResource(R.drawable.detailinfo_collection_finish_icon);

    }

    /**
     * Un-collect result: sets is_collect back to 0 and restores the empty icon, so the next click
     * collects again.
     */
    @Override
    public void onDeleteSuccess() {
        showToast("取消收藏成功");
        mainThread.actions.is_collect = 0;
        collectIcon.setImageResource(R.drawable.detailinfo_collection_icon);
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(getContext(), msg);
    }

    /**
     * Posts a DELETE_NOTE_REFRESH_NOTE_LIST event carrying the thread id, then closes the
     * activity.
     */
    @Override
    public void onReportSuccess() {
        EventBus.getDefault().post(new EventMessage(EventId.DELETE_NOTE_REFRESH_NOTE_LIST, threadId));
        finishActivity();
    }


    /**
     * Puts the WebView's custom view into a black FullscreenContainer added to the activity's
     * decor view, hides the status bar, and keeps the callback for exitFullscreen.
     */
    private void showFullscreenView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // Only one custom view is shown at a time. A second request is turned down by telling its
        // callback the view is hidden.
        if (customView != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }

        // Adding to the decor view puts the container above the whole activity layout, not only
        // above this view.
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(getContext());
        fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, FULL_SCREEN_PARAMS);

        customView = view;
        setStatusBarVisibility(false);
        this.customViewCallback = customViewCallback;
    }

    /**
     * Does nothing when no custom view is shown. Otherwise it restores the status bar, removes the
     * container, clears the stored view and reports the stored callback as hidden.
     */
    private void exitFullscreen() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask sets that flag when visible is false and clears it
     * when visible is true.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    //=====================================Event=============================================

    private void sendThreadIdRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("thread_id", threadId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Wires the WebView after initViews: a JavaScript bridge for image and link clicks, the
     * refresh listener, scroll-driven header and back-button animations, and a chrome client that
     * hides the loading GIF.
     */
    public void setupWebView(Context context) {
        ContentClickBridge bridge = new ContentClickBridge();
        bridge.setListener(new ContentClickBridge.ContentClickListener() {

            @Override
            public void onImageClick(final int index) {
                CommonUtils.hideKeyboardFromContext(getContext());
                // Image taps open the browser at the index the page reports, over every URL in
                // img_source. The call is posted to the handler because JavaScript interface
                // methods are invoked off the UI thread.
                if (mainThread.img_source != null && mainThread.img_source.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.openImageBrowser(getContext(),
                                    mainThread.img_source.toArray(new String[mainThread.img_source.size()]),
                                    index, true);
                        }
                    });
                }
            }

            @Override
            public void onLinkClick(final String url) {
                CommonUtils.hideKeyboardFromContext(getContext());
                // Links whose text starts with "javascript" are ignored. Others are trimmed and
                // passed to LinkRouter.
                if (url != null && !url.startsWith("javascript")) {
                    LinkRouter.getInstance().openUrl(getContext(), url.trim());
                }
            }

        });
        // Page scripts reach the bridge under the global name clickOnAndroid.
        webView.addJavascriptInterface(bridge, "clickOnAndroid");
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDistance(float scrollY) {
                // Pulling down more than 80 scaled units hides a visible header so it does not sit
                // over the refresh indicator.
                if (scrollY > CommonUtils.scaleByScreenWidth(80)) {
                    if (headerVisible && !headerAnimating) {
                        hideHeaderBar();
                    }
                }
            }

            @Override
            public void onRefresh() {
                pageIndex = 0;
                pendingRefresh = true;
                presenter.loadThreadDetail(threadId);
            }
        });

        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t) {
                // t is treated as a delta and added to scrollY. Scrolling down, or returning to 0,
                // hides the header. Scrolling up while not at the top shows it.
                scrollY += t;
                if (t > 0 || scrollY == 0) {
                    if (headerVisible && !headerAnimating) {
                        hideHeaderBar();
                    }
                } else if (t < 0) {
                    if (scrollY > 0) {
                        if (!headerVisible && !headerAnimating) {
                            showHeaderBar();
                        }
                    }
                }
                
                // The back button hides on downward scroll and returns on upward scroll. A new
                // animation starts only when circleClosed shows none is running, which keeps
                // bottomBarVisible in step with what is shown.
                if(t > 0){
                    if(bottomBarVisible && !circleClosed){
                        hideBackButton();
                    }
                }else if(t < 0){
                    if(!bottomBarVisible && !circleClosed){
                        showBackButton();
                    }
                }
            }
        });

        // Hides and frees the loading GIF once the page reports 100 percent. The alive and null
        // checks cover calls that come after release.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    if (alive && bottomBar != null) {
                        bottomBar.releaseMovie();
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * The back button slides in from 120 scaled units above while fading in, over 300 ms. The
     * listener flips bottomBarVisible when the animation ends.
     */
    private void showBackButton(){
        if (backButton == null) {
            return;
        }
        AnimationSet as = new AnimationSet(true);
        Animation hideBackButtonAnimation = new TranslateAnimation(0, 0,
                -CommonUtils.scaleByScreenWidth(120), 0);
        hideBackButtonAnimation.setDuration(300);
        hideBackButtonAnimation.setFillAfter(true);
        hideBackButtonAnimation.setAnimationListener(new BackButtonAnimationListener());
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);
        as.addAnimation(hideBackButtonAnimation);
        as.addAnimation(alphaAnim);
        backButton.startAnimation(as);
    }
    
    /**
     * The reverse of showBackButton: it slides up 120 units while fading out, and the listener
     * sets the button GONE once bottomBarVisible becomes false.
     */
    private void hideBackButton(){
        if (backButton == null) {
            return;
        }
        AnimationSet as = new AnimationSet(true);
        Animation hideBackButtonAnimation = new TranslateAnimation(0, 0,
                0, -CommonUtils.scaleByScreenWidth(120));
        hideBackButtonAnimation.setDuration(300);
        hideBackButtonAnimation.setFillAfter(true);
        hideBackButtonAnimation.setAnimationListener(new BackButtonAnimationListener());
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);
        as.addAnimation(hideBackButtonAnimation);
        as.addAnimation(alphaAnim);
        backButton.startAnimation(as);
    }

    /**
     * The header drops in from 80 scaled units above, its own height, while fading in over 300 ms.
     * fillAfter holds the end frame until the listener clears the animation.
     */
    private void showHeaderBar() {
        if (headerBar == null) {
            return;
        }

        AnimationSet as = new AnimationSet(true);
        Animation a = new TranslateAnimation(0, 0,
                -CommonUtils.scaleByScreenWidth(80), 0);
        a.setDuration(300);
        a.setFillAfter(true);
        a.setAnimationListener(new HeaderAnimationListener());
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);
        as.addAnimation(a);
        as.addAnimation(alphaAnim);
        headerBar.startAnimation(as);
    }

    /**
     * The header slides up by its 80-unit height while fading out. The listener then flips
     * headerVisible to false and sets the header GONE.
     */
    private void hideHeaderBar() {
        if (headerBar == null) {
            return;
        }

        AnimationSet as = new AnimationSet(true);
        Animation a = new TranslateAnimation(0, 0,
                0, -CommonUtils.scaleByScreenWidth(80));
        a.setDuration(300);
        a.setFillAfter(true);
        a.setAnimationListener(new HeaderAnimationListener());
        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);
        as.addAnimation(a);
        as.addAnimation(alphaAnim);
        headerBar.startAnimation(as);
    }

    // 标题栏动画处理
    private class HeaderAnimationListener implements Animation.AnimationListener {
        /**
         * 动画开始
         */
        @Override
        public void onAnimationStart(Animation animation) {
            if (!alive) {
                return;
            }
            // The header becomes VISIBLE at the start of both show and hide animations, so a show
            // from GONE is drawn during its run.
            headerAnimating = true;
            headerBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * 动画结束
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            if (!alive) {
                return;
            }
            headerBar.clearAnimation();
            // Each finished animation flips the flag. For example, hidden false plus a show gives
            // true, then a hide gives false. The animation is cleared first, so the fillAfter
            // transform does not stay on top of the visibility change.
            headerVisible = !headerVisible;
            headerAnimating = false;
            if (!headerVisible) {
                headerBar.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Same flip-at-end scheme as the header listener, applied to the back button through
     * bottomBarVisible, with circleClosed marking a running animation.
     */
    private class BackButtonAnimationListener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {
            if (!alive) {
                return;
            }
            circleClosed = true;
            backButton.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            if (!alive) {
                return;
            }
            backButton.clearAnimation();
            bottomBarVisible = !bottomBarVisible;
            circleClosed = false;
            if (!bottomBarVisible) {
                backButton.setVisibility(View.GONE);
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        
        }
    }
    
    
    /**
     * App type 1 keeps the header container. Any other type hides it and applies a non-zero theme
     * color to the refresh indicator. Type 3 also appends a token and AppConfig.userId to the
     * WebView user agent.
     */
    private void applyAppTypeSettings() {
        if (AppInitializer.appType != 1) {
            this.replyContainer.setVisibility(View.GONE);
            if(CommonUtils.getThemeColor() != 0){
                refreshLayout.setLoadColor(CommonUtils.getThemeColor());
            }
        }
        if(AppInitializer.appType == 3) {
            // The addition is appended to the current user agent string. It runs once per view, so
            // the token appears a single time.
            String ua = webView.getSettings().getUserAgentString() + " zaldeZo/" + AppConfig.userId;
            webView.getSettings().setUserAgentString(ua);
        }
    }

}
