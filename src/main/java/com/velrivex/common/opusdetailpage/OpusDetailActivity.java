/*
 * Runs the detail screen for one opus: a list whose header rows are the opus view and a
 * comment-count row, followed by paged comments, with a bottom bar for typing text or picking
 * emoji. Input reaches CommentPresenter calls, and results return through the ArticleView
 * callbacks that update the lists, counts and visibility. Shared state decides behaviour:
 * firstLoad separates the first page from later pages, replyToOpus and replyTarget pick between
 * commenting on the opus and replying to a comment, and inputPanelShown tracks whether the emoji
 * picker is open. setParams starts loading with bottomInput and presenter, so initView must
 * already have run.
 */
package com.velrivex.common.opusdetailpage;

import account.PermissionChecker;
import account.UserStore;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api2.ApiRequests;
import app.comment.ArticleCommentPresenter;
import app.comment.ArticleView;
import app.comment.CommentPresenter;
import app.emoji.EmojiSelectListener;
import app.smiley.CommentPanelFactory;
import app.smiley.EmojiItem;
import app.smiley.SmileyParser;
import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.KeyboardResizer;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.browser.ImageBrowserData;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.BottomInputView;
import com.velrivex.ctrls.CustomDialog;
import com.velrivex.ctrls.CustomManageMemberDialog;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import share.ShareDialog2;

import listadapter.HeaderListAdapter;

import detail.OnOpusDetailClickListener;

import callback.KeyboardHeightListener;

import stat.AnalyticsTracker;

import org.greenrobot.eventbus.ThreadMode;

/*
 秀详情
 */
public class OpusDetailActivity extends BaseActivity implements View.OnClickListener, ArticleView {
    /**
     * Opus detail screen.
     */
    private TitleBarView titleBar;
    private OpusDetailView detailView;
    private PullupRefreshListview listView;
    private HeaderListAdapter adapter;

    private LinearLayout commentLayout;
    private LinearLayout commentRow;
    private TextView commentCountView;
    private CommentListAdapter commentAdapter;
    private CommentListItem selectedItem;
    private BottomInputView bottomInput;

    private View containerView;
    /**
     * Id of the opus this screen shows, read from the "art_id" extra and sent with every load,
     * comment, like and delete request.
     */
    private String artId;
    /**
     * Comment being replied to. It comes from the launch intent or a tap on a comment, and is
     * cleared when the keyboard or emoji panel closes back to plain opus commenting.
     */
    private ArticleCmtInfo replyTarget;
    /**
     * True while the emoji picker is open. Back presses, list touches and the emoji button read it
     * to close the picker instead of doing their normal action.
     */
    private boolean inputPanelShown;
    private final int unsetFlagA = -1;
    private final int unsetFlagB = -2;
    /**
     * One shared DEL key-down event, replayed into the input field each time the emoji panel's
     * delete key is pressed.
     */
    private final KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
    /**
     * Two-thread pool passed to the exposure-monitor reports that the detail view triggers.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);
    //为0时才根据滚动位置控制视频播放
    int scrollFlag;
    private OpusDetailMissDefaultView missDefaultView;
    private KeyboardResizer layoutHelper;
    private boolean autoScrollFlag=true;
    /**
     * Set from the "IS_OPEN_KEY_BOARD_KEY" extra, which defaults to false. When true, the keyboard
     * opens after the first page arrives if it has comments.
     */
    private boolean openKeyboardOnLoad=true;
    /**
     * True when the next comment is posted to the opus itself. False after startReply, so sends
     * carry replyTarget's cmt_id and nickname.
     */
    private boolean replyToOpus=true;
    /**
     * True until the first detail response is handled, or a comment is posted. The first response
     * fills the header, and later ones only append comments. A load failure while true replaces
     * the whole list with the miss view.
     */
    private boolean firstLoad = true;
    private Handler handler = new Handler();
    /**
     * Next comment page to request. The first request asks for page 1 directly, and each response
     * adds one, so the first pull-up asks for page 2.
     */
    private int pageNum = 1;
    /**
     * Set once a comment posts successfully. Back navigation and onDestroy then post
     * REFRESH_AFTER_CMT with the updated detail.
     */
    private boolean commentPosted = false;
    /**
     * Backing list for commentAdapter. It is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<ArticleCmtInfo> commentList = new ArrayList<>();
    /**
     * Detail from the first response. It stays null until then, and several handlers return early
     * while it is null.
     */
    private ArticleDetailInfo articleDetailInfo;
    private CommentPresenter presenter;
    private ArticleCmtInfo deleteTarget;//删除的评论

    @Override
    public Object getContentView() {
        return R.layout.activity_opus_detail;
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        artId = intent.getStringExtra("art_id");
        if (intent.hasExtra("send_user_id")) {
            String cmtId = intent.getStringExtra("cmt_id");
            String sendUserId = intent.getStringExtra("send_user_id");
            String userName = intent.getStringExtra("user_name");
            setDataWithReply(artId, sendUserId, userName, cmtId);
        } else {
            setData(artId);
        }
        openKeyboardOnLoad = intent.getBooleanExtra("IS_OPEN_KEY_BOARD_KEY", false);
    }

    /**
     * Loads page 1 of the given opus without a reply target.
     */
    public void setData(String artId) {
        loadOpusData(artId, 1);
    }

    public void setDataWithReply(String artId, String userId, String userName, String cmtId) {
        // Builds a minimal ArticleCmtInfo that holds only what startReply and a send need: the
        // nickname for the hint, and cmt_id and user_id for the request and the self-reply check.
        this.artId = artId;
        replyTarget = new ArticleCmtInfo();
        replyTarget.art_id = artId;
        replyTarget.user_id = userId;
        replyTarget.nickname = userName;
        replyTarget.cmt_id = cmtId;
        loadOpusData(artId, 1);
    }

    /**
     * Starts the request for one page and refreshes the input bar's avatar. It touches bottomInput
     * and presenter, so it can only run after initView has assigned them.
     */
    private void loadOpusData(final String artId, int page) {
        // When the user is logged out the avatar is hidden, but setAvatar still runs with whatever
        // icon UserStore returns.
        if (!UserStore.isLoggedIn(getContext())) {
            //未登录隐藏头像
            bottomInput.setAvatarVisibility(View.GONE);
        }
        presenter.loadOpusDetail(artId, page);
        bottomInput.setAvatar(UserStore.getUserIcon(getContext()));
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        layoutHelper = new KeyboardResizer();
        layoutHelper.attach(this.findViewById(android.R.id.content));

        // The presenter gets this activity as its view. The ArticleView callbacks below are where
        // its results arrive.
        presenter = new ArticleCommentPresenter(this);
        presenter.attachView(this);

        titleBar = (TitleBarView) findViewById(R.id.opus_detail_title_bar);
        listView = (PullupRefreshListview) findViewById(R.id.opus_detail_listview);
        bottomInput = (BottomInputView) findViewById(R.id.opus_detail_bottom_bar);
        containerView = findViewById(R.id.opus_detail_container);
        missDefaultView = (OpusDetailMissDefaultView) findViewById(R.id.opus_detail_miss_default_view);

        titleBar.setTitle(getString(R.string.opus_detail_title_text));
        titleBar.setTitleSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleBar.setMoreBtnVisibility(true);
        titleBar.setBtnMoreIcon(R.drawable.func_btn_img_selector2);

        adapter = new HeaderListAdapter();
        detailView = new OpusDetailView(this);
        adapter.addView(detailView);
        // The detail header stays hidden until the first response fills it, and the comment row
        // stays hidden until comments exist.
        adapter.setViewVisible(detailView, false);

        commentLayout = new LinearLayout(this);
        commentLayout.setOrientation(LinearLayout.HORIZONTAL);
        commentLayout.setBackgroundColor(Color.WHITE);
        adapter.addView(commentLayout);
        adapter.setViewVisible(commentLayout, false);

        // Inner row with a 28dp left margin that holds the bold comment-count label.
        commentRow = new LinearLayout(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        params.leftMargin = CommonUtils.dpToPx(28);
        params.bottomMargin = CommonUtils.dpToPx(14);
        commentRow.setOrientation(LinearLayout.HORIZONTAL);
        commentRow.setBackgroundColor(Color.WHITE);
        commentLayout.addView(commentRow, params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dpToPx(8);
        params.bottomMargin = CommonUtils.dpToPx(16);
        commentCountView = new TextView(this);
        // The count label starts gone and only appears once the comment count is known to be above
        // zero.
        commentCountView.setVisibility(View.GONE);
        params.gravity = Gravity.CENTER_VERTICAL;
        commentCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        commentCountView.setTextColor(Color.BLACK);
        commentCountView.getPaint().setFakeBoldText(true);
        commentRow.addView(commentCountView, params);

        commentAdapter = new CommentListAdapter(this, commentList, false);
        adapter.addAdapter(commentAdapter);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setFooterViewBgk(Color.WHITE);
        bottomInput.setEmojiData(CommentPanelFactory.buildPanels(getContext()));
    }

    @Override
    public void onResponseOpusDetailData(ArticleDetailData data) {
        listView.stopLoading();
        pageNum++;
        if (firstLoad) {
            firstLoad = false;
            adapter.setViewVisible(detailView, true);
            articleDetailInfo = data.article;
            detailView.setData(articleDetailInfo);
            // With a comment count of 0 or less, the comment row stays hidden and noMore turns off
            // paging, so pull-up never requests a page 2.
            if (data.article.stats.cmt_count <= 0) {
                adapter.setViewVisible(commentLayout, false);
                commentCountView.setVisibility(View.GONE);
                noMore();
            } else {
                adapter.setViewVisible(commentLayout, true);
                commentCountView.setText(CommonUtils.formatString(getContext(), R.string.opus_details_commtent, String.valueOf(data.article.stats.cmt_count)));
                commentCountView.setVisibility(View.VISIBLE);
                // The first page replaces any earlier content instead of appending to it.
                commentList.clear();
                commentList.addAll(data.cmt_list);
                // A one-pixel smooth scroll is issued right after the data swap, before the
                // adapter is notified.
                listView.smoothScrollBy(1, 1);
                commentAdapter.notifyDataSetChanged();
                // A reply target from the launch intent opens the reply as if the first comment
                // (position 0) had been tapped.
                if (replyTarget != null) {
                    startReply(replyTarget, 0);
                }
                //打开输入框
                if (openKeyboardOnLoad) {
                    bottomInput.setKeyBoardVisibility(true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Index 2 is the first comment row, after the two header rows. The
                            // scroll is skipped when the adapter has no row there.
                            if (adapter.getCount() > 2) {
                                listView.smoothScrollToPosition(2);
                            }
                        }
                    }, 200);
                }
            }
        } else {
            // An empty later page is ignored and the list is left unchanged.
            if (data.cmt_list.size() <= 0)
                return;
            commentList.addAll(data.cmt_list);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        detailView.setOnOpusDetailClickListener(opusListener);
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh event is posted only if a comment was sent here and the detail
                // loaded, so other screens can update their copy of this opus.
                finish();
                CommonUtils.hideKeyboardFromContext(getContext());
                StatAgent.onEventResId(getContext(), R.string.秀_秀详情页面_点击返回);
                //刷新页面
                if (commentPosted) {
                    if (articleDetailInfo != null) {
                        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_CMT, articleDetailInfo));
                    }
                }
            }
        });

        titleBar.setOnMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission check comes before the keyboard is hidden and the click is
                // logged. A refused user sees no change.
                if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击更多)) return;

                bottomInput.resetLayout();
                CommonUtils.hideKeyboardFromContext(getContext());
                StatAgent.onEventResId(OpusDetailActivity.this.getContext(), R.string.秀_秀所在页面_秀_点击更多);

                if(articleDetailInfo == null){
                    return;
                }

                showOpusMenu(articleDetailInfo);

            }
        });

        listView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {

            @Override
            public void onLoadMore() {
                // Pull-up does nothing when no comments have been shown, so an empty or failed
                // first load never asks for a second page.
                if (commentList.size() <= 0)
                    return;
                presenter.loadOpusDetail(artId, pageNum);
                listView.startLoadingMore();
            }
        });

        // Any touch on the list hides the keyboard. If the emoji panel is open, the touch is
        // consumed to close it and does not reach the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                CommonUtils.hideKeyboardFromContext(getContext());

                //隐藏表情面板
                if (bottomInput.getSmileyLayoutVisibility() == View.VISIBLE) {
                    inputPanelShown = false;
                    bottomInput.resetLayout();
                    return true;
                }
                return false;
            }
        });

        listView.setCustomOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Video resumes only when scrolling settles, while pausing is checked on every
                // scroll step.
                if (scrollState == SCROLL_STATE_IDLE) {
                    updateVideoOnScroll(view, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateVideoOnScroll(view, false);
            }
        });

        commentAdapter.setOnItemActionListener(new CommentListAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(View view, ArticleCmtInfo info, int position) {

                if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论)) return;

                StatAgent.onEventResId(OpusDetailActivity.this.getContext(), R.string.秀_秀所在页面_秀_点击评论内容);
                // The tapped comment becomes the reply target, and startReply scrolls it into view
                // above the keyboard.
                replyTarget = info;
                startReply(info, position);
            }
        });

        commentAdapter.setOnItemLongClickListener(new CommentListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, ArticleCmtInfo info) {
                if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论)) return;

                // The long-pressed row is kept so its checked highlight can be cleared when the
                // menu closes or an item is chosen. pendingCmt records the comment that the menu
                // acts on.
                selectedItem = (CommentListItem) view;
                commentAdapter.setItemChecked(selectedItem, true);
                pendingCmt = info;
                showCommentMenu(info);
            }
        });

        bottomInput.setSendBtnClickListener(new View.OnClickListener() {
            // Validates the typed text and submits a text comment of type "1". The check order
            // matters: text that is empty after trimming is rejected first, then untrimmed text
            // longer than 1000 characters. In both cases the field is cleared and a toast is
            // shown.
            @Override
            public void onClick(View v) {

                if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论)) {
                    bottomInput.getInputView().setText("");
                    return;
                }

                StatAgent.onEventResId(OpusDetailActivity.this.getContext(), R.string.秀_秀详情页面_点击发送评论);
                bottomInput.setKeyBoardVisibility(false);
                String inputString = bottomInput.getInputView().getText().toString().trim();
                if (TextUtils.isEmpty(inputString)) {

                    bottomInput.getInputView().setText("");
                    showToast("请输入评论内容");
                } else if (bottomInput.getInputView().getText().length() > 1000) {
                    bottomInput.getInputView().setText("");
                    showToast("字数超过限制");
                } else {
                    if (replyToOpus) {
                        presenter.submitComment(artId, inputString, "1", null, null);
                    } else {
                        // Replying to a comment you wrote yourself is refused before any request.
                        // The typed text stays in the field.
                        if (UserStore.getUserId(getContext()).equals(replyTarget.user_id)) {
                            showToast("不能回复自己");
                            return;
                        }
                        presenter.submitComment(artId, inputString, "1", replyTarget.cmt_id, replyTarget.nickname);
                    }
                    // The detail's count rises before the server answers. onCommentFail calls
                    // updateCommentCount(false) to take it back.
                    detailView.updateCommentCount(true);
                    bottomInput.resetLayout();
                    bottomInput.getInputView().setText("");
                }
            }
        });

        bottomInput.setOnInputViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatAgent.onEventResId(OpusDetailActivity.this.getContext(), R.string.秀_秀详情页面_点击评论输入框);
                if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论)) return;
                // Tapping the field closes the emoji picker, so the keyboard is the only panel
                // showing.
                bottomInput.hideEmojiPicker();
                inputPanelShown = false;
            }
        });

        bottomInput.setOnEmojiBtnClickListener(new View.OnClickListener() {
            // Toggles the emoji picker. Closing it also drops any reply target after 150 ms.
            // Opening it first asks for the keyboard to hide, then shows the picker 200 ms later.
            @Override
            public void onClick(View v) {
                if (!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论)) return;

                StatAgent.onEventResId(OpusDetailActivity.this.getContext(), R.string.秀_秀详情页面_点击添加emoji);

                if (inputPanelShown) {
                    inputPanelShown = false;
                    bottomInput.hideSmileyPanel();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSmileyPanel();
                            replyTarget = null;
                            replyToOpus = true;
                            bottomInput.setHintText("请输入评论内容", false);
                        }
                    }, 150);

                } else {
                    bottomInput.setKeyBoardVisibility(false);
                    hideSmileyPanel();
                    inputPanelShown = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomInput.showEmojiPicker();
                        }
                    }, 200);
                }
            }
        });

        // Selecting from the smiley panel sends that item at once as a type "2" comment instead of
        // inserting it. Afterwards the bar returns to commenting on the opus.
        bottomInput.setOnSmileyChooseListener(new EmojiSelectListener() {
            @Override
            public void onDeleteClicked() {
            }

            @Override
            public void onEmojiSelected(EmojiItem item) {
                bottomInput.resetLayout();
                inputPanelShown = false;
                if (replyToOpus) {
                    presenter.submitComment(artId, item.text, "2", null, null);
                } else {
                    if (UserStore.getUserId(getContext()).equals(replyTarget.user_id)) {
                        showToast("不能回复自己");
                        return;
                    }
                    presenter.submitComment(artId, item.text, "2", replyTarget.cmt_id, replyTarget.nickname);
                }
                detailView.updateCommentCount(true);
                bottomInput.getInputView().setText("");
                replyToOpus = true;
                bottomInput.setHintText("请输入评论内容", false);
            }
        });

        bottomInput.setOnEmojiChooseListener(new EmojiSelectListener() {
            @Override
            public void onDeleteClicked() {
                // The delete key does nothing on an empty field. Otherwise it is replayed as a DEL
                // key press, so the field removes one character or span at the cursor.
                if (bottomInput.getInputView().getText().toString().length() > 0) {
                    bottomInput.getInputView().onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
                }
            }

            @Override
            public void onEmojiSelected(EmojiItem item) {
                // The chosen emoji is inserted at the cursor as spans rendered at size 34, and
                // inputPanelShown stays true because the picker remains open.
                inputPanelShown = true;
                int cursor = bottomInput.getInputView().getSelectionStart();
                bottomInput.getInputView().getText().insert(cursor,
                        new SmileyParser(getContext()).applyEmojiSpans(item.text, 34));
            }
        });

        // Keyboard events from the helper decide the bar's layout. When a height is reported, the
        // bar's container is shown at that height. When the keyboard hides, reply mode is dropped
        // unless the emoji picker is open or the first page has not arrived, which keeps a reply
        // target from the launch intent alive.
        layoutHelper.setListener(new KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                hideSmileyPanel();
                bottomInput.showContainer(keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                if (!inputPanelShown && !firstLoad) {
                    replyTarget = null;
                    replyToOpus = true;
                    bottomInput.setHintText(getString(R.string.opus_detail_default_input_hint), false);
                }
                hideSmileyPanel();
            }
        });
    }


    //首项滑出三分之二时暂停视频，停止滚动且回到可见范围时继续播放
    private void updateVideoOnScroll(AbsListView view, boolean isIdle) {
        // Only acts while scrollFlag equals SCROLL_STATE_IDLE, which is 0. It only inspects the
        // first visible child, and only when that child is a RelativeLayout.
        if (scrollFlag == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            try {
                View child = view.getChildAt(0);
                if (!(child instanceof RelativeLayout)) {
                    return;
                }
                // Example: a 900 px child gives a 600 px threshold. A top of -700 stops playback
                // while scrolling, and settling at a top of -500 or higher starts it again.
                float threshold = child.getHeight() * 0.6666667f;
                if (isIdle) {
                    if (child.getTop() >= -threshold) {
                        detailView.getVideoView().play();
                    }
                } else {
                    if (child.getTop() < -threshold) {
                        detailView.getVideoView().stopPlayer();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void hideSmileyPanel() {
        bottomInput.resetLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the keyboard helper is told to ignore its next change.
        layoutHelper.ignoreNextChange();
    }


    /**
     * Switches the bar into reply mode for info: the hint shows the nickname, the keyboard opens,
     * and the emoji picker and smiley layout are hidden. After 200 ms the list scrolls so the
     * comment at adapter position position, which is list index position + 2, comes into view. The
     * scroll is skipped if that index is past the end.
     */
    private void startReply(final ArticleCmtInfo info, final int position) {
        bottomInput.setHintText(info.nickname, true);
        replyToOpus = false;
        bottomInput.setKeyBoardVisibility(true);
        bottomInput.hideEmojiPicker();
        bottomInput.setSmileyLayoutVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() > position + 2) {
                    listView.smoothScrollToPosition(position + 2);
                }
            }
        }, 200);
    }

    /**
     * Builds the long-press menu for a comment. Report is offered only for other users' comments,
     * Delete only when the comment's action.del is "1", and Copy only when pendingCmt's type is
     * not "2". The menu relies on pendingCmt having been set by the long-press handler first.
     */
    private void showCommentMenu(final ArticleCmtInfo cmtInfo) {
        if (cmtInfo == null) {
            return;
        }
        final ActionMenu menu = new ActionMenu(getContext());
        if(!cmtInfo.user_id.equals(UserStore.getUserId(getContext()))){
            menu.addItem(getString(R.string.compain_btn_text), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    commentAdapter.setItemChecked(selectedItem, false);
                    StatAgent.onEventResId(OpusDetailActivity.this.getContext(), R.string.秀_秀所在页面_秀_点击举报);

                    // The complaint is logged before the permission check, so a refused click is
                    // still counted.
                    if (!PermissionChecker.hasPermission(getContext(), R.string.用户秀_举报)) return;

                    HashMap<String, Object> map = new HashMap<>();
                    // The complaint request for this comment and opus goes to AnalyticsTracker
                    // together with the title string.
                    map.put("request", ApiRequests.complainUrl(getContext(), "article_comm_complain", pendingCmt.cmt_id, artId));
                    map.put("TITLE_KEY", getString(R.string.complain_title_text));
                    AnalyticsTracker.trackEvent(getContext(), "1280188", map);
                }
            });
        }


        final Action action = cmtInfo.action;
        if (action != null && "1".equals(action.del)) {
            menu.addItem("删除", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    if (selectedItem != null) {
                        commentAdapter.setItemChecked(selectedItem, false);
                    }
                    final CustomDialog customDialog = new CustomDialog(getContext(), null);
                    customDialog.setContentBold(false);
                    customDialog.showMessageDefault("", getString(R.string.opus_detail_delete_cmt_tips_text));
                    customDialog.setConfirmMode(true);
                    customDialog.setConfirmButton(getString(R.string.btn_text_shi), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //发送删除评论请求
                            deleteTarget=pendingCmt;
                            presenter.deleteComment(pendingCmt.cmt_id, artId);
                        }
                    });
                    customDialog.setCancelButton(getString(R.string.opus_detail_delete_cmt_btn_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();

                }
            });

        }

        if (!"2".equals(pendingCmt.type)) {
            menu.addItem(getString(R.string.opus_detail_copy_text), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu.dismiss();
                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if ("2".equals(pendingCmt.type)) {
                                presenter.submitComment(artId, pendingCmt.content, "2", null, null);
                            } else {
                                // Only non-empty content is copied. An empty comment leaves the
                                // clipboard as it was.
                                if (!TextUtils.isEmpty(pendingCmt.content))
                                    cmb.setText(pendingCmt.content);
                            }
                            handler.sendEmptyMessage(10);
                        }
                    }
            );
        }

        // Any way of closing the menu clears the long-pressed row's highlight.
        menu.setOnDismissListener(new ActionMenu.DismissListener() {
            @Override
            public void onDismiss() {
                commentAdapter.setItemChecked(selectedItem, false);
            }
        });
        menu.show(containerView);
    }

    @Override
    public void onCommentFail() {
        bottomInput.setSendBtnClickable(true);
        detailView.updateCommentCount(false);
    }

    @Override
    public void onComment(ArticleCmtInfo info) {
        bottomInput.setSendBtnClickable(true);
        adapter.setViewVisible(commentLayout, true);
        if (articleDetailInfo == null)
            return;
        // A successful post counts as the end of first-load handling, so a later load failure no
        // longer swaps in the miss view, and keyboard hides reset the reply mode again.
        firstLoad = false;
        commentPosted = true;
        bottomInput.getInputView().setText("");
        commentList.add(0, info);
        if (articleDetailInfo != null && articleDetailInfo.cmt != null) {
            articleDetailInfo.cmt.list.add(0, info);
        } else {
            // With no cmt bean yet, one is created holding only this comment, so the count shown
            // becomes 1.
            articleDetailInfo.cmt = new ArticleDetailInfo.CmtBean();
            articleDetailInfo.cmt.list = new ArrayList<>();
            articleDetailInfo.cmt.list.add(info);
        }
        adapter.setViewVisible(commentLayout, true);
        commentCountView.setText(CommonUtils.formatString(getContext(), R.string.opus_details_commtent, String.valueOf(articleDetailInfo.cmt.list.size())));
        commentCountView.setVisibility(View.VISIBLE);
        commentAdapter.notifyDataSetChanged();

        try {
            listView.smoothScrollToPosition(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void noMore() {
        listView.stopLoading();
        listView.setHasMore(false);
    }

    @Override
    public void loadFail() {
        listView.stopLoading();
        if (firstLoad) {
            listView.setHasMore(false);
            missDefaultView.setVisibility(View.VISIBLE);
            bottomInput.setVisibility(View.GONE);
            adapter.setAdapterVisible(commentAdapter,false);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponseLike(boolean success) {
        detailView.onLikeResult(success);
    }

    @Override
    public void onResponseDisLike(boolean success) {
        detailView.onUnlikeResult(success);
    }

    @Override
    public void onResponseFollow() {
        detailView.playFollowHintAnimation();
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, articleDetailInfo.user_id, "follow"));
    }

    @Override
    public void onDeleteComment(String cmtId) {

        if (deleteTarget == null)
            return;

        for (int i = 0; i < commentList.size(); i++) {
            if (deleteTarget.equals(commentList.get(i))) {
                commentList.remove(i);

                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_DELETE_OPUS_CMT,artId,cmtId,commentList));

                if (articleDetailInfo.cmt != null && articleDetailInfo.cmt.list.size() > i) {
                    articleDetailInfo.cmt.list.remove(i);
                }
                commentAdapter.notifyDataSetChanged();
                detailView.updateCommentCount(false);
                // The header count comes from the size of cmt.list here, not from stats.cmt_count.
                // Without a cmt bean the comments came only through cmt_list, so the shown list counts.
                int remaining = articleDetailInfo.cmt != null ? articleDetailInfo.cmt.list.size() : commentList.size();
                if (remaining <= 0) {
                    adapter.setViewVisible(commentLayout, false);
                    commentCountView.setVisibility(View.GONE);
                } else {
                    adapter.setViewVisible(commentLayout, true);
                    commentCountView.setText(CommonUtils.formatString(getContext(), R.string.opus_details_commtent, String.valueOf(remaining)));
                    commentCountView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onDeleteOpus(String artId) {

        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_DELETE_OPUS, this.artId));

        finish();
    }

    @Override
    public void onBackPressed() {
        if (inputPanelShown) {
            inputPanelShown = false;
            bottomInput.resetLayout();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        layoutHelper.detach();
        layoutHelper = null;
        if (commentPosted && articleDetailInfo != null) {
            EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_CMT, articleDetailInfo));
        }
        if (detailView.getVideoView() != null)
            detailView.getVideoView().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bottomInput.getInputView().setFocusable(false);
        if (detailView.getVideoView() != null) {
            detailView.getVideoView().stopPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomInput.getInputView().setFocusable(true);
        bottomInput.getInputView().setFocusableInTouchMode(true);

        if (detailView.getVideoView() != null) {
            detailView.getVideoView().play();
        }
    }

    /**
     * Only stops the list's loading footer. No dialog is closed here.
     */
    public void hideDialog() {
        listView.stopLoading();
    }


    //长按菜单所操作的评论
    private ArticleCmtInfo pendingCmt;

    /**
     * Builds the top-right menu. Report appears when the opus belongs to someone else, and Delete
     * appears when it is the current user's own. Delete opens a confirmation dialog that calls
     * presenter.deleteOpus, and the result arrives in onDeleteOpus.
     */
    private void showOpusMenu(final ArticleDetailInfo opusInfo) {
        if (opusInfo == null) {
            return;
        }
        final ActionMenu menu = new ActionMenu(getContext());

        if(!UserStore.getUserId(getContext()).equals(opusInfo.user_id)){
            menu.addItem(getString(R.string.opus_detail_complain_opus_btn_text), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    // Here the permission check comes before the click is logged, the reverse of
                    // the comment report.
                    if (!PermissionChecker.hasPermission(getContext(), R.integer.用户秀_举报)) {
                        return;
                    }
                    StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击举报);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("request", ApiRequests.complainUrl(getContext(), "article_complain", artId, ""));
                    map.put("TITLE_KEY", getString(R.string.complain_title_text));
                    AnalyticsTracker.trackEvent(getContext(), "1280188", map);
                }
            });
        }


        if (UserStore.getUserId(getContext()).equals(opusInfo.user_id)) {
            menu.addItem("删除", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    final CustomManageMemberDialog dialog = new CustomManageMemberDialog(getContext());
                    dialog.setCustomStyle(true);
                    dialog.showTitleAndMessage("", getString(R.string.opus_detail_delete_opus_tips_text));
                    dialog.setConfirmButton(getContext().getString(R.string.ensure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatAgent.onEventResId(getContext(), R.string.秀_秀所在页面_秀_点击删除);
                            presenter.deleteOpus(artId);
                        }
                    });
                    dialog.setCancelButton(getContext().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    dialog.show();
                }
            });
        }

        menu.show(containerView);
    }

    @Override
    public void showToast(String tip) {
        DialogUtils.showTips(getContext(), tip);
        if (missDefaultView != null)
            missDefaultView.setTipsText(tip);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        EventId id = message.getEventId();
        Object[] args = message.getArgs();
        if (id == EventId.CHANGE_FOLLOW) {
            try {
                // When a detail screen is on top, which includes this one right after its own
                // follow, the event is skipped.
                if (ActivityStack.getTopActivity() instanceof OpusDetailActivity)
                    return;
                if (args.length > 1) {
                    String targetUserId = (String) args[0];
                    String followState = (String) args[1];
                    if (targetUserId.equals(articleDetailInfo.user_info.user_id)) {
                        articleDetailInfo.follow_state = followState;
                    }
                    detailView.updateFollowState(articleDetailInfo.follow_state);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on the opus author's id from the loaded detail, not on the userId argument. For the
     * current user it returns to main page 4. For anyone else it passes the author id to
     * AnalyticsTracker. Nothing happens before the detail loads.
     */
    public void openSomeOnePage(String userId) {
        if (articleDetailInfo == null)
            return;
        if (UserStore.getUserId(this).equals(articleDetailInfo.user_id)) {
            ActivityStack.returnToMainPage(4);
        } else {
            HashMap<String, Object> values= new HashMap<String, Object>();
            values.put("user_id", articleDetailInfo.user_id);
            AnalyticsTracker.trackEvent(this, "1280175", values);
        }
    }

    public void openActivity(String activityUrl) {
        ExerciseActivity.start(this, activityUrl, true);
    }


    public void openVideoBroswer(String videoId, String coverUrl, int ratio, int duration) {
        CommonUtils.playVideoWithPosition(this, videoId, coverUrl, ratio, duration);
    }

    /**
     * Wraps the image list in ImageBrowserData and sends it with the starting position to
     * AnalyticsTracker.
     */
    public void openImageBroswer(ArrayList<String[]> imgs, int position) {
        ImageBrowserData imageBrowserData = new ImageBrowserData();
        imageBrowserData.imgs = imgs;

        HashMap<String,Object> values = new HashMap<String,Object>();
        values.put("IMAGE_GROUP_LIST",imageBrowserData);
        values.put("POSITION",position);

        AnalyticsTracker.trackEvent(this, "1000001",values);
    }

    /**
     * Receives every tap from the detail header and routes it to the presenter, a dialog or one of
     * the open methods above.
     */
    private OnOpusDetailClickListener opusListener = new OnOpusDetailClickListener() {
        @Override
        public void onLocationClick(ArticleDetailInfo.LocationInfoBean locationPath) {
            CommonUtils.openLocation(getContext(), locationPath);
        }

        @Override
        public void onShareClick(ShareInfo info) {
            bottomInput.setKeyBoardVisibility(false);
            ShareDialog2 dialog = new ShareDialog2(OpusDetailActivity.this.getContext());
            dialog.setShareInfo(info);
            dialog.show(OpusDetailActivity.this.getView());
        }

        @Override
        public void onTemplateUrlClick(String url) {
            CommunityManager.getInstance().dispatchEvent(new CommunityEvent("OPEN_TEMPLATE_URL", OpusDetailActivity.this, url));
        }

        @Override
        public void onUserClick(String userId) {
            openSomeOnePage(userId);
        }

        @Override
        public void onVideoClick(String videoId, String coverUrl, int ratio, int duration) {
            openVideoBroswer(videoId, coverUrl, ratio, duration);
        }

        @Override
        public void onLikeClick(boolean isLike) {
            // isLike is the current state, so a tap on a liked opus sends a dislike and a tap on
            // an unliked one sends a like. The results return through onResponseLike and
            // onResponseDisLike.
            if (isLike) {
                presenter.dislikeOpus(artId);
            } else {
                presenter.likeOpus(artId);
            }
        }

        @Override
        public void onFollowClick(String targetId) {
            presenter.followUser(targetId);
        }

        @Override
        public void onImageClick(ArrayList<String[]> imgs, int position) {
            openImageBroswer(imgs, position);
        }

        @Override
        public void onActivityClick(String activityUrl) {
            openActivity(activityUrl);
        }

        @Override
        public void onFrameMonitorStart(ArticleDetailInfo info) {
            // The exposure report is sent only when the detail has a frame_monitor with at least
            // one start entry. It runs on the shared executor with the detail's begin and end
            // times.
            if(info == null)
                return;
            if(info.frame_monitor == null || info.frame_monitor.start.size() <=0)
                return;
            CommonUtils.reportExposureMonitor(getContext(),executor,info.begin_time,info.end_time,info.frame_monitor.start);
        }

        @Override
        public void onFrameMonitorEnd(ArticleDetailInfo info) {
            // Same as the start report, but with the end entries.
            if(info == null)
                return;
            if(info.frame_monitor == null || info.frame_monitor.end.size() <=0)
                return;
            CommonUtils.reportExposureMonitor(getContext(),executor,info.begin_time,info.end_time,info.frame_monitor.end);
        }

        @Override
        public void onInputRequested() {
            bottomInput.setKeyBoardVisibility(true);
        }
    };
}
