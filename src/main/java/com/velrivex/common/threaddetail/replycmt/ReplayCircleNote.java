/*
 * Shows a thread's replies in a list that loads more pages when pulled up, with a bottom bar for
 * posting a comment or a reply to one entry, plus an emoji panel. It acts as the view for a
 * ThreadReplyPresenter: setThreadId starts the first load, the view calls loadReplies, postReply
 * and deletePost, and the presenter answers through showReplies, noMore, loadFail, onReplyPosted
 * and onPostDeleted. The page counter advances on every delivered batch, and a successful post
 * resets it and sets refreshing so that the next batch replaces the list. Reply mode and the emoji
 * panel's state live in the replying and emojiPending flags, which the size-change callbacks also
 * update as the keyboard opens and closes. The hosting context must be an Activity, because the
 * keyboard helpers and the back button cast it to one.
 */
package com.velrivex.common.threaddetail.replycmt;

import account.UserStore;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.CircleCropTransform;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api2.ApiRequests;
import app.emoji.EmojiSelectListener;
import emojipanel.EmojiPanelData;
import emojipanel.EmojiPage;
import replyapi.ThreadReplyPresenter;
import replyapi.ThreadReplyPresenterImpl;
import replyapi.ThreadReplyView;
import app.smiley.EmojiItem;
import app.smiley.SmileyParser;
import stat.AnalyticsTracker;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

/**
 * Root view that builds its whole layout in code. It holds one presenter, which is attached in
 * initViews and detached in release.
 */
public class ReplayCircleNote extends RelativeLayout implements ThreadReplyView {

    private LinearLayout rootLayout;
    private TitleBarView titleBar;
    private LinearLayout listContainer;
    private PullupRefreshListview listView;
    private TextView listDivider;
    private LinearLayout inputBar;
    private LinearLayout emojiContainer;
    private TextView emojiTopDivider;
    private SmileyView1 smileyView;
    private ImageView emojiButton;
    private LinearLayout avatarBar;
    private EditText inputEdit;
    private LinearLayout actionBar;
    private CustomImageButton sendButton;

    /**
     * One shared backspace key-down event, replayed into the input field each time the emoji
     * panel's delete key is pressed.
     */
    private final KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
    /**
     * True while the input bar targets replyTo rather than the thread. A long-click sets it, and
     * the list container growing back to its recorded height clears it.
     */
    private boolean replying = false;
    /**
     * The first non-zero height seen by the list container. Later sizes are compared against it to
     * tell when the list has grown back after shrinking.
     */
    private int keyboardHeight = 0;
    /**
     * Set when the emoji panel is opened or an emoji is picked. While it is set, a list-container
     * resize does not leave reply mode. It is cleared when this view shrinks, when the panel is
     * closed, or when a reply is sent with the panel open.
     */
    private boolean emojiPending = false;
    /**
     * Read once when the view is built. It is compared against reply authors to block replying to
     * oneself.
     */
    private String currentUserId = UserStore.getUserId(getContext());
    private int pageIndex = 1;
    private boolean refreshing = false;
    private List<ThreadReplyInfo> replies = new ArrayList<>();
    private boolean loadingMore = false;
    /**
     * Next page to request. setThreadId loads page 1 without changing this field, and showReplies
     * then increments it to 2. So the first pull-up asks for page 2, and each further batch raises
     * it by one.
     */
    private int page = 1;
    private ThreadReplyPresenter presenter;
    private String threadId;
    private ThreadReplyAdapter adapter;
    /**
     * Set to the reply chosen for deletion just before the presenter is asked to delete it.
     */
    private ThreadReplyInfo pendingDelete;
    /**
     * Row currently highlighted after a tap. The handler and the menu actions pass it back to the
     * adapter to clear the highlight.
     */
    private ThreadReplyAdapter.ReplyItemView selectedView;
    private ThreadReplyInfo replyTo;
    /**
     * Reply picked by the last tap. The menu reads it, and a confirmed delete resets it to null.
     */
    private ThreadReplyInfo selectedInfo;
    private String copiedText;

    /**
     * Runs UI updates by message code. 1 puts a reply hint naming replyTo's author into the input
     * field, 2 restores the default prompt, 8, 9 and 10 clear the tapped row's highlight, and 9
     * also shows msg.obj as a tip.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A nickname longer than 8 characters is cut with substring(0, 9) and followed by
                // an ellipsis. A shorter one is shown whole, followed by a colon.
                if (replyTo.user_info.nickname.length() > 8) {
                    String shortName = replyTo.user_info.nickname.substring(0, 9);
                    inputEdit.setHint("回复" + shortName + "…");
                } else {
                    inputEdit.setHint("回复" + replyTo.user_info.nickname + ":");
                }
            }
            if (msg.what == 2) {
                inputEdit.setHint("请输入评论内容");
            }
            if (msg.what == 8) {
                adapter.applyLikeState(selectedView, false);
            }
            if (msg.what == 9) {
                adapter.applyLikeState(selectedView, false);
                DialogUtils.showTipsWithType(getContext(), (String) msg.obj, 0, 0);
            }
            if (msg.what == 10) {
                adapter.applyLikeState(selectedView, false);
            }
        }
    };

    public ReplayCircleNote(Context context) {
        super(context);
        initViews(getContext());
    }

    public ReplayCircleNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getContext());
    }

    /**
     * Order matters here. The presenter must exist before anything can request data. Views must be
     * built before bindListeners attaches handlers to them, and initEmojiData needs smileyView.
     */
    public void initViews(Context context) {

        presenter = new ThreadReplyPresenterImpl(context);
        presenter.attachView(this);

        this.setBackgroundColor(0xFFFFFFFF);

        buildViews(context);
        bindListeners(context);
        initEmojiData();

    }

    /**
     * Builds, from top to bottom: the title bar, a weighted list area, a thin divider, the input
     * bar (avatar, text field, emoji and send buttons) and a hidden emoji panel. It then creates
     * the adapter over the shared replies list.
     */
    private void buildViews(final Context context) {
        LinearLayout.LayoutParams lp;
        RelativeLayout.LayoutParams relativeLp;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rootFl = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootFl);

        titleBar = new TitleBarView(context);
        final RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar.setTitle("全部评论");

        rootLayout.addView(titleBar, titleLp);

        // A height of 0 with weight 1 lets the list area take whatever height the title and input
        // bar leave. This is why its height changes when the keyboard or the emoji panel appears.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        // Records the container's first non-zero height. When the height later grows back to
        // exactly that value, the field returns to its default prompt and reply mode ends, unless
        // the emoji panel is pending.
        listContainer = new LinearLayout(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);

                // After this assignment the field is zero only if h is zero, so the next check
                // returns early when no usable height has been seen yet.
                if (keyboardHeight == 0) {
                    keyboardHeight = h;
                }

                if (keyboardHeight == 0) {
                    return;
                }

                // Growing back to the initial height means the soft keyboard was closed
                if (h > oldh && h == keyboardHeight) {
                    String inputString = inputEdit.getText().toString();
                    TextUtils.isEmpty(inputString);
                    // Opening the emoji panel also changes this container's height, so reply mode
                    // is kept while the panel is pending.
                    if (emojiPending) {
                        return;
                    }
                    replying = false;
                    uiHandler.sendEmptyMessage(2);
                }
            }
        };
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setLayoutParams(lp);
        rootLayout.addView(listContainer);

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView = new PullupRefreshListview(context);
        listView.setCacheColorHint(0x00000000);
        ColorDrawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        listView.setSelector(drawable);
        listView.setDividerHeight(0);
        listContainer.addView(listView, lp);

        // A one-pixel line between the list and the input bar, added hidden.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        listDivider = new TextView(context);
        listDivider.setVisibility(GONE);
        listDivider.setBackgroundColor(0xffcccccc);
        rootLayout.addView(listDivider, lp);

        inputBar = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputBar.setGravity(Gravity.CENTER);
        inputBar.setBackgroundColor(0xFFFAFAFA);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(inputBar, lp);


        avatarBar = new LinearLayout(context);
        // Both side bars are a fixed 99 dp tall with bottom gravity. This keeps the avatar and the
        // buttons aligned to the bottom while the text field grows up to four lines.
        LinearLayout.LayoutParams avatar_bar_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(99));
        avatarBar.setGravity(Gravity.BOTTOM);
        avatar_bar_lp.gravity = Gravity.BOTTOM;
        avatarBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.addView(avatarBar, avatar_bar_lp);


        lp = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(76), CommonUtils.scaleByScreenWidth(76));
        lp.leftMargin = CommonUtils.scaleByScreenWidth(30);
        lp.bottomMargin = CommonUtils.scaleByScreenWidth(10);
        ImageView avatarView = new ImageView(context);
        avatarView.setBackgroundResource(R.drawable.notice_user_img_bg);

        avatarBar.addView(avatarView, lp);
        Glide.with(context).load(UserStore.getUserIcon(getContext())).transform(new CircleCropTransform(context)).into(avatarView);


        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1;

        // The text field is inflated from a layout resource rather than built in code. It is added
        // with weight 1 so it fills the width between the avatar and the action buttons.
        inputEdit = (EditText) layoutInflater.inflate(R.layout.custom_edittext, null);
        inputEdit.setPadding(CommonUtils.scaleByScreenWidth(25), CommonUtils.scaleByScreenWidth(30), 0, CommonUtils.scaleByScreenWidth(30));
        inputEdit.setHint(R.string.thread_reply_cmt_input_hint);
        inputEdit.setMaxLines(4);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputBar.addView(inputEdit, lp);

        CommonUtils.setThemeCursorColor(inputEdit);
        actionBar = new LinearLayout(context);
        LinearLayout.LayoutParams rightbar_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(99));
        rightbar_lp.gravity = Gravity.BOTTOM;
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.addView(actionBar, rightbar_lp);
        emojiButton = new ImageView(context);
        lp = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT), (ViewGroup.LayoutParams.WRAP_CONTENT));
        lp.gravity = Gravity.CENTER;
        emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
        emojiButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        actionBar.addView(emojiButton, lp);

        sendButton = new CustomImageButton(context);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = CommonUtils.dpToPx(10);
        lp.rightMargin = CommonUtils.dpToPx(20);
        // Starts dimmed at half alpha. The text watcher raises it to full alpha only while the
        // field has text.
        sendButton.setAlpha(0.5f);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText(getContext().getString(R.string.thread_reply_cmt_send_text));
        sendButton.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_DIP, 14f);
        sendButton.setTextColor(0xFFFFFFFF);
        sendButton.setBackgroundResource(R.drawable.chatpage_send_btn_normal);

        actionBar.addView(sendButton, lp);

        // Hidden emoji panel below the input bar. The emoji button and the emoji callbacks switch
        // its visibility, together with emojiPending.
        emojiContainer = new LinearLayout(context);
        relativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLp.topMargin = 5;
        emojiContainer.setVisibility(GONE);
        emojiContainer.setOrientation(LinearLayout.VERTICAL);
        emojiContainer.setLayoutParams(relativeLp);
        rootLayout.addView(emojiContainer);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1));
        emojiTopDivider = new TextView(context);
        emojiTopDivider.setBackgroundColor(0xFFE5E5E5);
        emojiContainer.addView(emojiTopDivider, lp);
        smileyView = new SmileyView1(context);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emojiContainer.addView(smileyView, lp);

        addView(rootLayout);


        // The adapter and this view share the replies list. Changes made in showReplies and
        // onPostDeleted take effect after notifyDataSetChanged.
        adapter = new ThreadReplyAdapter(context, replies);
        listView.setAdapter(adapter);


    }

    /**
     * Gives the smiley view a panel with a single page, which has only a tab icon set.
     */
    private void initEmojiData() {
        EmojiPanelData emojiPanelData = new EmojiPanelData();
        emojiPanelData.pages = new ArrayList<>();
        EmojiPage emoji = new EmojiPage();
        emoji.iconRes = R.drawable.chat_page_emoji_choose_btn;
        emojiPanelData.pages.add(emoji);
        smileyView.setData(emojiPanelData);
    }

    /**
     * Connects every widget and adapter callback. It relies on all fields set by buildViews being
     * non-null.
     */
    private void bindListeners(final Context context) {
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard((Activity) getContext());
            }
        });

        listView.setPullupRefreshListener(new PullupRefreshListview.LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Pull-up loading stays off until the first batch has arrived. This prevents a
                // page request before setThreadId has loaded page 1.
                if (replies.size() <= 0) {
                    return;
                }

                presenter.loadReplies(threadId, page);
                listView.startLoading();
            }
        });
        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiContainer.setVisibility(View.GONE);
                emojiButton.setImageResource(R.drawable.framework_emoji_icon_selector);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current length instead of the count argument. A field left
                // with only spaces still enables the button, and the send handler then rejects it
                // after trimming.
                if (inputEdit.getText().length() > 0) {
                    sendButton.setAlpha(1f);
                    sendButton.setClickable(true);
                } else {
                    sendButton.setAlpha(0.5f);
                    sendButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: a thread must be set, the trimmed text must be non-empty,
                // and both the trimmed and the raw text must be at most 1000 characters. Example:
                // 995 characters plus 10 trailing spaces trims to 995 but is rejected because the
                // raw length is 1005.
                if (threadId == null) {
                    return;
                }

                String content;
                content = inputEdit.getText().toString();
                content = content.trim();
                if (TextUtils.isEmpty(content)) {
                    DialogUtils.showTipsInternal(context, "请输入评论内容", 0, 0);
                    return;
                } else if (content.length() > 1000) {
                    DialogUtils.showTipsWithType(ReplayCircleNote.this.getContext(), "字数超过限制", 0, 0);
                    return;
                } else if (inputEdit.getText().length() > 1000) {
                    DialogUtils.showTipsWithType(ReplayCircleNote.this.getContext(), "字数超过限制", 0, 0);
                    return;
                }
                // In reply mode the target's post_id is sent as the parent, and replying to one's
                // own entry is refused before any request. Otherwise the parent is null.
                if (replying) {
                    if (currentUserId.equals(replyTo.user_info.user_id)) {
                        DialogUtils.showTipsWithType(ReplayCircleNote.this.getContext(), "不能回复自己", 0, 0);
                        return;
                    }
                    presenter.postReply(threadId, content, replyTo.post_id);
                } else {
                    presenter.postReply(threadId, content, null);
                }

                // After a send, a visible emoji panel is closed and the button icon reset, and
                // emojiPending is cleared. The field is emptied and the keyboard hidden right
                // away, without waiting for the presenter's result.
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiPending = false;
                    emojiContainer.setVisibility(View.GONE);
                    emojiButton.clearColorFilter();
                    emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
                }
                inputEdit.setText("");
                CommonUtils.hideKeyboard((Activity) getContext());

            }
        });

        // A long-press turns a row into the reply target. It clears any tap highlight, sets the
        // reply hint through the handler, toggles the soft keyboard and focuses the field.
        adapter.setLongClickListener(new ThreadReplyAdapter.OnReplyLongClickListener() {
            @Override
            public void onReplyLongClick(View view, ThreadReplyInfo replyInfo) {
                adapter.applyLikeState(selectedView, false);
                replyTo = replyInfo;
                replying = true;
                uiHandler.sendEmptyMessage(1);
                InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                inputEdit.requestFocus();
            }
        });

        adapter.setReplyActionListener(new ThreadReplyAdapter.OnReplyActionListener() {
        });

        // A tap highlights the row, remembers its text for copying and the entry itself in
        // selectedInfo, and opens the action menu. showReplyMenu reads these fields, so they must
        // be set before it is called.
        adapter.setClickListener(new ThreadReplyAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(View view, final ThreadReplyInfo replyInfo) {
                CommonUtils.hideKeyboard((Activity) getContext());
                selectedView = (ThreadReplyAdapter.ReplyItemView) view;
                adapter.applyLikeState(selectedView, true);
                copiedText = replyInfo.content;
                selectedInfo = replyInfo;
                CommonUtils.hideKeyboard((Activity) getContext());
                showReplyMenu(replyInfo);

            }
        });

        // Toggles the emoji panel. If it is pending, the panel is hidden and the keyboard reopens
        // 150 ms later. If not, the keyboard is hidden, the field takes focus, and 200 ms later
        // the panel is shown and the button is tinted.
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPending) {
                    emojiContainer.setVisibility(View.GONE);
                    emojiButton.clearColorFilter();
                    emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showKeyboard(inputEdit);
                        }
                    }, 150);
                } else {
                    CommonUtils.hideKeyboard((Activity) getContext());

                    inputEdit.requestFocus();

                    emojiPending = true;

                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.applyThemeTint(getContext(), emojiButton);
                            emojiButton.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
                            emojiContainer.setVisibility(View.VISIBLE);

                        }
                    }, 200);
                }
            }
        });

        // A chosen emoji is turned into spans at size 34 and inserted at the selection start, so
        // it goes at the cursor rather than at the end.
        smileyView.setOnEmojiChooseListener(new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(EmojiItem model) {
                emojiPending = true;
                int start = inputEdit.getSelectionStart();
                Editable editable = inputEdit.getText();
                SmileyParser parser = new SmileyParser(getContext());
                editable.insert(start, parser.applyEmojiSpans(model.text, 34));
            }

            @Override
            public void onDeleteClicked() {
                // Backspace is sent only when there is text. It goes through onKeyDown with the
                // shared event, so the field removes the character before the cursor just as a
                // hardware delete would.
                String text = inputEdit.getText().toString();
                if (text != null && text.length() > 0) {
                    inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, deleteKeyEvent);
                }
            }
        });

        titleBar.setOnBackBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardFromContext(getContext());
                ReplayCircleNote.this.finishHost();
            }
        });
        // Any touch on the list hides the keyboard. If the emoji panel was open, the touch only
        // closes it and returns true, so the list does not handle that touch.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard((Activity) getContext());
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    emojiPending = false;
                    emojiButton.clearColorFilter();
                    emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
                    emojiContainer.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds a menu for the tapped reply. Copy is always offered. Delete is added when can_del is
     * "1" or the entry is the user's own. Report is added only for other users' entries.
     */
    private void showReplyMenu(final ThreadReplyInfo replyInfo) {
        final ActionMenu menu = new ActionMenu(getContext());
        menu.addItem("复制内容", false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copy writes to the clipboard only when the remembered text is non-empty. In both
                // cases it sends message 10 to clear the row highlight.
                if (!TextUtils.isEmpty(copiedText)) {
                    clip.setText(copiedText);
                }
                uiHandler.sendEmptyMessage(10);
            }
        });
        if ("1".equals(replyInfo.actions.can_del) || UserStore.getUserId(getContext()).equals(replyInfo.user_info.user_id)) {
            menu.addItem("删除内容", false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    adapter.applyLikeState(selectedView, false);
                    DialogUtils.showOkCancelDialog(getContext(), "", "确定要删除此内容？", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // selectedInfo is copied to pendingDelete before the request and then
                            // cleared. The list row stays until onPostDeleted removes it by
                            // post_id.
                            pendingDelete = selectedInfo;
                            presenter.deletePost(selectedInfo.post_id);
                            selectedInfo = null;
                        }
                    });
                }
            });
        }
        if (!selectedInfo.user_info.user_id.equals(UserStore.getUserId(getContext()))) {
            menu.addItem("举报内容", false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    // The report action fills a map with a complaint request for this post and a
                    // title, then passes it to the analytics tracker under a fixed event id.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("request", ApiRequests.complainUrl(getContext(), "thread_comm_complain", selectedInfo.post_id, null));
                    hashMap.put("TITLE_KEY", "举报");
                    AnalyticsTracker.trackEvent(getContext(), "1280188", hashMap);
                }
            });
        }
        menu.show(this);

    }

    public void hideKeyboard() {
        CommonUtils.hideKeyboard((Activity) getContext());
    }

    /**
     * After a successful post, the counter goes back to 1 and refreshing is set. The next
     * showReplies call then replaces the list instead of adding to it, and leaves page at 2.
     */
    @Override
    public void onReplyPosted() {
        showToast(getContext().getString(R.string.thread_reply_cmt_success_text));
        inputEdit.setText("");
        emojiContainer.setVisibility(View.GONE);
        refreshing = true;
        page = 1;
        presenter.loadReplies(threadId, page);
    }

    /**
     * Both failure and end-of-data stop the loading indicator and turn further pull-up loads off.
     * A later refresh in showReplies turns them back on.
     */
    @Override
    public void loadFail() {
        listView.finishLoading();
        listView.setHasMore(false);
    }

    @Override
    public void noMore() {
        listView.finishLoading();
        listView.setHasMore(false);
    }

    /**
     * The view shrinking while emojiPending is set means the keyboard took space, so the pending
     * flag is dropped. The flag is updated before the superclass sees the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (emojiPending) {
            if (h < oldh) {
                emojiPending = false;
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onPostDeleted(String postId) {
        // Removes each entry whose post_id matches, then redraws the list. The search uses the id
        // the presenter reports, not pendingDelete.
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).post_id.equals(postId)) {
                replies.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A null id is ignored. Otherwise the id is stored and page 1 is requested directly, while the
     * page field stays as it was.
     */
    public void setThreadId(String threadId) {
        if (threadId != null) {
            this.threadId = threadId;
            presenter.loadReplies(threadId, 1);
        }
    }

    @Override
    public void showToast(String text) {
        DialogUtils.showTips(getContext(), text);
    }

    /**
     * Each batch stops the loader and moves page forward by one. On a refresh it re-enables
     * pull-up loads and empties the list first. An empty batch still advances the page.
     */
    @Override
    public void showReplies(ArrayList<ThreadReplyInfo> replyList) {
        listView.finishLoading();

        page++;

        if (refreshing) {
            listView.setHasMore(true);
            refreshing = false;
            replies.clear();
        }
        replies.addAll(replyList);
        adapter.notifyDataSetChanged();
    }

    private void finishHost() {
        ((Activity) getContext()).finish();
    }

    /**
     * Closes the emoji panel and resets its button if the panel is visible. It returns whether
     * anything was closed, so the caller can tell if the event was used.
     */
    public boolean hideEmojiIfShown() {
        if (emojiContainer.getVisibility() == VISIBLE) {
            emojiPending = false;
            emojiButton.clearColorFilter();
            emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal);
            emojiContainer.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Detaches this view from the presenter, hides the keyboard and releases the adapter if one
     * exists.
     */
    public void release() {
        presenter.detachView();
        CommonUtils.hideKeyboard((Activity) getContext());
        if (adapter != null) {
            adapter.release();
        }
    }

}
