/*
 * Shows a slide-up comment panel for one article: it pages comments in through a CommentPresenter,
 * lets the user send text or emoji comments and replies, and offers report, delete and copy
 * actions on a long-pressed comment. The fragment acts as the presenter's view: showComments,
 * addComment, onCmtDeleted and noMore change the cmtList that the adapter renders, and each change
 * is followed by notifyDataSetChanged. getContentView creates commentView and the adapter, and
 * initView creates keyboardHelper, so both must run before initListener, which dereferences all
 * three. A local cmtCount is adjusted and posted over EventBus on each add or delete.
 */
package com.velrivex.common.meetpage.slide;

import account.PermissionChecker;
import account.UserStore;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import app.api2.ApiRequests;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.opusdetailpage.CommentListAdapter;
import com.velrivex.common.opusdetailpage.CommentListItem;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.CustomDialog;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.VerticalScrollLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.fragmentanim.DefaultVerticalAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;

import app.article.CommentPresenter;
import app.article.CommentView;

import org.greenrobot.eventbus.EventBus;

import app.emoji.EmojiSelectListener;

import event.EventMessage;

import callback.KeyboardHeightListener;

import app.smiley.EmojiItem;
import app.smiley.SmileyParser;

import stat.AnalyticsTracker;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.KeyboardResizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleCommentFragment extends BaseFragment implements CommentView
{
    /**
     * Custom view holding every widget plus UI state the listeners share: replyTarget,
     * smileyVisible and articleInfo, the comment the long-press menu acts on.
     */
    private ArticleCommentView commentView;
    private CommentListAdapter adapter;
    /**
     * Backing list handed to the adapter by reference in getContentView, so changing it here
     * changes what the list shows after a notify.
     */
    List<ArticleCmtInfo> cmtList = new ArrayList<>();

    private CommentPresenter presenter;
    /**
     * Page index starting at 1; initView loads page 1 and each pull-up increments it before
     * requesting, so the first pull-up asks for page 2.
     */
    private int page = 1;
    private String articleId;
    private Handler handler = new Handler();
    /**
     * Row last long-pressed; its checked highlight is cleared by the menu actions and on
     * dismissal, and its images are cleared in onDestroyView.
     */
    private CommentListItem selectedItem;
    /**
     * True while the panel is dragged past 1% of its range; item taps and long-presses are ignored
     * then, so a drag does not open a reply or the menu.
     */
    private boolean isScrolled;
    /**
     * Running comment count, seeded from the arguments and moved by one on each add or delete,
     * e.g. 5 becomes 6 after addComment.
     */
    private int cmtCount;

    /**
     * Created and attached in initView, detached and set to null in onDestroyView.
     */
    private KeyboardResizer keyboardHelper;

    /**
     * Packs the article id, the like count as a string and the comment count into arguments;
     * initView reads them back under the same keys, so the keys must stay in step.
     */
    public static ArticleCommentFragment newInstance(String artId, String likeCount, int cmtCount)
    {
        Bundle bundle = new Bundle();
        bundle.putString("art_id", artId);
        bundle.putString("like_count", likeCount);
        bundle.putInt("cmt_count", cmtCount);
        ArticleCommentFragment fragment = new ArticleCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Removes list entries whose cmt_id equals cmtId, refreshes the list, then lowers cmtCount by
     * exactly one and posts it; cmtId must not be null because equals is called on it.
     */
    @Override
    public void onCmtDeleted(String cmtId)
    {
        for (int i = 0; i < cmtList.size(); i++)
        {
            if (cmtId.equals(cmtList.get(i).cmt_id))
            {
                cmtList.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        // Pre-decrement, so the event and the label both carry the new value: 5 comments become 4
        // in each.
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_CMT_COUNT, articleId, --cmtCount));
        commentView.commentCount.setText("共" + cmtCount + "条评论");
    }

    /**
     * Appends a loaded page after the comments already shown and stops the footer's loading state
     * started by the pull-up listener.
     */
    @Override
    public void showComments(List<ArticleCmtInfo> list)
    {
        commentView.listView.stopLoading();
        cmtList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the complaint URL for the given type and ids and opens it through AnalyticsTracker,
     * passing the URL under "request" and the report title under "TITLE_KEY".
     */
    public void reportComment(String type, String cmtId, String artId)
    {
        HashMap<String, Object> params = new HashMap<>();
        String url = ApiRequests.complainUrl(context, type, cmtId, artId);
        params.put("request", url);
        params.put("TITLE_KEY", getContext().getString(R.string.community_report));
        AnalyticsTracker.openPage(getContext(), "1280188", params);
    }

    /**
     * Builds an ActionMenu with up to three items: report only when the comment's author is not
     * the current user, delete only when action.del is "1", copy only when the type is not "2".
     * Item handlers read commentView.articleInfo rather than info; the long-press handler sets
     * both to the same comment before calling. A null info shows nothing.
     */
    public void showCommentMenu(final ArticleCmtInfo info)
    {
        if (info == null)
        {
            return;
        }
        final ActionMenu menu = new ActionMenu(getContext());

        // user_id must be non-null, since equals is called on it.
        if (!info.user_id.equals(UserStore.getUserId(getContext())))
        {
            menu.addItem(getString(R.string.slide_cmt_report_tips), false, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    menu.dismiss();
                    // The highlight is cleared before the permission check, so a denied permission
                    // still leaves the row unchecked.
                    adapter.setItemChecked(selectedItem, false);
                    if (!PermissionChecker.hasPermission(context, R.string.用户秀_举报))
                    {
                        return;
                    }
                    reportComment("article_comm_complain", commentView.articleInfo.cmt_id,commentView.articleInfo.art_id);
                }
            });
        }
        // Constants sit on the left of equals, so a null del simply hides the item.
        if (info.action != null && "1".equals(info.action.del))
        {
            menu.addItem(getString(R.string.community_delete), true, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    menu.dismiss();

                    if (!PermissionChecker.hasPermission(context, R.string.用户秀_举报))
                    {
                        return;
                    }
                    // Unlike the report item, this guards against a null selection before
                    // unchecking.
                    if (selectedItem != null)
                        {
                            adapter.setItemChecked(selectedItem, false);
                        }
                    // Deletion asks for confirmation first; the list and cmtCount change only when
                    // onCmtDeleted is called, not in this handler.
                    final CustomDialog dialog = new CustomDialog(getContext(), null);
                    dialog.setContentBold(false);
                    dialog.showMessageDefault("", getString(R.string.slide_cmt_delete_tips));
                    dialog.setConfirmMode(true);
                    dialog.setConfirmButton(getString(R.string.slide_cmt_delete_yes), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            presenter.deleteComment(articleId, commentView.articleInfo.cmt_id);
                        }
                    });
                    dialog.setCancelButton(getString(R.string.slide_cmt_delete_no), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
        // Type "2" is the type emoji comments are sent with elsewhere in this class, so the copy
        // item is offered only for the other types.
        if (!"2".equals(commentView.articleInfo.type))
        {
            menu.addItem(getString(R.string.slide_cmt_copy_tips), false, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    menu.dismiss();

                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if ("2".equals(commentView.articleInfo.type))
                    {
                        presenter.sendComment(articleId, commentView.articleInfo.content, "2", null);
                    } else
                    {
                        // Only non-empty content is copied; otherwise the clipboard is left as it
                        // was.
                        if (!TextUtils.isEmpty(commentView.articleInfo.content))
                        {
                            cmb.setText(commentView.articleInfo.content);
                        }
                    }
                    handler.sendEmptyMessage(10);
                }
            });
        }
        // Any dismissal, including tapping outside the menu, clears the row highlight.
        menu.setOnDismissListener(new ActionMenu.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                adapter.setItemChecked(selectedItem, false);
            }
        });
        // The menu is anchored to the fragment's root view.
        menu.show(getView());
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator()
    {
        return new DefaultVerticalAnimator();
    }

    @Override
    public void loadFail()
    {

    }

    /**
     * Stops the footer and turns off further pull-up loading; if no comment was ever loaded, swaps
     * the list for the empty-state text, which addComment reverses.
     */
    @Override
    public void noMore()
    {
        commentView.listView.stopLoading();
        commentView.listView.setHasMore(false);
        if (cmtList.size() <= 0)
        {
            commentView.listView.setVisibility(View.INVISIBLE);
            commentView.emptyCommentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String msg)
    {
        DialogUtils.showTips(getContext(), msg);
    }

    /**
     * Inserts the new comment at index 0, so the newest shows first, and first undoes any empty
     * state noMore may have set.
     */
    @Override
    public void addComment(ArticleCmtInfo bean)
    {
        commentView.listView.setVisibility(View.VISIBLE);
        commentView.emptyCommentText.setVisibility(View.GONE);
        commentView.updateHint();
        cmtList.add(0, bean);
        adapter.notifyDataSetChanged();
        try
        {
            // Scrolls to index 1 only when at least one older comment exists; an exception from
            // scrolling is caught so the count update below still runs.
            if (cmtList.size() > 1)
            {
                commentView.listView.smoothScrollToPosition(1);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Pre-increment, so the event and label carry the new count, e.g. 4 becomes 5.
        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_AFTER_CMT_COUNT, articleId, ++cmtCount));
        commentView.commentCount.setText("共" + cmtCount + "条评论");
    }

    @Override
    protected void initListener()
    {
        // A tap on the root view outside the inner content closes the panel.
        commentView.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popChild();
            }
        });
        // The offset decides two things: above 0.01 marks the panel as being dragged, and at 1 or
        // more closes it; e.g. 0.005 leaves isScrolled false, 0.3 sets it, 1.0 pops the fragment.
        commentView.scrollLayout.setOnScrollListener(new VerticalScrollLayout.OnScrollListener()
        {
            @Override
            public void onScroll(int curIndex, int oldIndex, float offset)
            {
                if (offset > 0.01)
                {
                    isScrolled = true;
                } else
                {
                    isScrolled = false;
                }
                if (offset >= 1)
                {
                    popChild();
                }
            }
        });
        // Does nothing while the list is empty, so an empty panel never requests page 2.
        commentView.listView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener()
        {
            @Override
            public void onPullupRefresh()
            {
                if (cmtList.size() <= 0)
                {
                    return;
                }
                presenter.loadComments(articleId, ++page);
                commentView.listView.startLoading();
            }
        });
        // Panel dragging is enabled only when the first row is at index 0 with its top edge at 0,
        // i.e. the list is scrolled fully up; otherwise a vertical swipe scrolls the list.
        commentView.listView.setCustomOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {

                if (firstVisibleItem == 0)
                {
                    View firstVisibleItemView = commentView.listView.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0)
                    {
                        commentView.scrollLayout.setDragable(true);
                    } else
                    {
                        commentView.scrollLayout.setDragable(false);
                    }
                } else
                {
                    commentView.scrollLayout.setDragable(false);
                }
            }
        });
        // The top handle turns dragging on for the length of a touch and off on release; returning
        // false lets the event reach other handlers.
        commentView.topLine.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        commentView.scrollLayout.setDragable(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        commentView.scrollLayout.setDragable(false);
                        break;
                }

                return false;
            }
        });
        // Send from the expanded input. A denied permission clears the draft. Then, in order:
        // empty after trimming shows a tip; over 1000 characters shows the limit tip; replying to
        // one's own comment shows a tip and closes the panel without sending. Otherwise sends as
        // type "1" with the reply target and resets the input, reply target, emoji icon and bottom
        // layout.
        commentView.sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!PermissionChecker.hasPermission(context, R.integer.秀详情_点击发送评论))
                {
                    commentView.commentEdit.setText("");
                    return;
                }
                StatAgent.onEventResId(context, R.string.秀_秀详情页面_点击发送评论);
                CommonUtils.hideKeyboardFromContext(getContext());
                String content = commentView.commentEdit.getText().toString().trim();
                ArticleCmtInfo replyUser = commentView.replyTarget;
                if (TextUtils.isEmpty(content))
                {
                    showToast(getString(R.string.slide_cmt_input_tips));
                    return;
                }
                // Counts characters of the trimmed text: 1000 is accepted, 1001 rejected.
                if (content.length() > 1000)
                {
                    showToast(getString(R.string.cmt_words_limit));
                    return;
                }
                // getUserId is the receiver of equals here, so a null user_id on the target does
                // not throw.
                if (replyUser != null && UserStore.getUserId(getContext()).equals(replyUser.user_id))
                {
                    showToast(getString(R.string.reply_self_tips));
                    popChild();
                } else
                {
                    presenter.sendComment(articleId, content, "1", replyUser);
                    commentView.commentEdit.setText("");
                    commentView.replyTarget = null;
                    commentView.emojiButton.clearColorFilter();
                    commentView.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
                    commentView.resetBottom();
                }
            }
        });
        // Toggles the emoji panel. Closing hides it at once, then 150 ms later resets the bottom
        // area and drops the reply target. Opening hides the keyboard and focuses the editor
        // first, then shows the tinted icon and panel 200 ms later rather than in the same pass.
        commentView.emojiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!PermissionChecker.hasPermission(context, R.integer.秀详情_点击发送评论))
                {
                    return;
                }
                StatAgent.onEventResId(context, R.string.秀_秀详情页面_点击添加emoji);
                if (commentView.smileyVisible)
                {
                    commentView.smileyVisible = false;
                    commentView.smileyLayout.setVisibility(View.GONE);
                    commentView.emojiButton.clearColorFilter();
                    commentView.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            commentView.resetBottom();
                            commentView.replyTarget = null;
                            commentView.updateHint();
                        }
                    }, 150);
                } else
                {
                    CommonUtils.hideKeyboardFromContext(getContext());
                    commentView.commentEdit.requestFocus();
                    commentView.resetBottom();
                    commentView.smileyVisible = true;
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            CommonUtils.applyThemeTint(getContext(), commentView.emojiButton);
                            commentView.emojiButton.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
                            commentView.smileyLayout.setVisibility(View.VISIBLE);
                            commentView.showBottomContainer();
                        }
                    }, 200);
                }
            }
        });
        // The send button is half transparent while the editor is empty and opaque once it has any
        // text.
        commentView.commentEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (commentView.commentEdit.getText().length() > 0)
                {
                    commentView.sendButton.setAlpha(1.0f);
                } else
                {
                    commentView.sendButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Same opacity rule for the collapsed bar's editor and send button.
        commentView.staticEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (commentView.staticEdit.getText().length() > 0)
                {
                    commentView.staticSendButton.setAlpha(1.0f);
                } else
                {
                    commentView.staticSendButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Choosing from this listener sends the emoji at once as its own type "2" comment to the
        // current reply target, then clears the editor and restores the default hint; the reply
        // target is left as it was.
        commentView.smileyView.setOnItemChooseListener(new EmojiSelectListener()
        {
            @Override
            public void onEmojiSelected(EmojiItem item)
            {
                if(!PermissionChecker.hasPermission(context, R.integer.秀详情_点击发送评论))
                {
                    commentView.commentEdit.setText("");
                    return;
                }
                commentView.emojiButton.clearColorFilter();
                commentView.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
                commentView.resetBottom();
                commentView.smileyVisible = false;

                // 发送表情
                presenter.sendComment(articleId, item.text, "2", commentView.replyTarget);
                commentView.commentEdit.setText("");
                commentView.commentEdit.setHint(R.string.slide_cmt_input_tips);
                commentView.resetBottom();
            }

            @Override
            public void onDeleteClicked()
            {

            }
        });

        // This listener edits the draft instead of sending: the emoji's spans are inserted at the
        // cursor, with 34 passed to applyEmojiSpans as is.
        commentView.smileyView.setOnEmojiChooseListener(new EmojiSelectListener()
        {
            @Override
            public void onEmojiSelected(EmojiItem item)
            {
                commentView.smileyVisible = true;
                int index = commentView.commentEdit.getSelectionStart();
                Editable editable = commentView.commentEdit.getText();
                editable.insert(index, new SmileyParser(getContext()).applyEmojiSpans(item.text,34));
            }

            // Delete simulates a DEL key press, so the editor removes text the same way a
            // backspace would; skipped when the draft is empty.
            @Override
            public void onDeleteClicked()
            {
                String content = commentView.commentEdit.getText().toString();
                if (content != null && content.length() > 0)
                {
                    commentView.commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }
        });
        // Any touch on the list hides the keyboard; if the emoji panel is open, it is closed and
        // the touch is consumed, so that touch neither scrolls nor taps a row.
        commentView.listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                CommonUtils.hideKeyboardFromContext(getContext());
                if (commentView.smileyLayout.getVisibility() == View.VISIBLE)
                {
                    commentView.smileyVisible = false;
                    commentView.emojiButton.clearColorFilter();
                    commentView.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
                    commentView.smileyLayout.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // Tapping a comment makes it the reply target, updates the hint, opens the keyboard and
        // closes the emoji panel, then after 200 ms scrolls to position + 2.
        adapter.setOnItemActionListener(new CommentListAdapter.OnItemActionListener()
        {
            @Override
            public void onItemAction(View view, final ArticleCmtInfo info, final int position)
            {
                if (isScrolled)
                {
                    return;
                }
                StatAgent.onEventResId(context, R.string.秀_秀所在页面_秀_点击评论内容);
                commentView.replyTarget = info;
                commentView.updateHint();
                CommonUtils.showKeyboard(commentView.commentEdit);
                commentView.emojiButton.clearColorFilter();
                commentView.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
                commentView.smileyLayout.setVisibility(View.GONE);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        commentView.listView.smoothScrollToPosition(position + 2);
                    }
                }, 200);
            }
        });
        // Long-press records the row and comment before showCommentMenu, whose items read
        // commentView.articleInfo; the view must be a CommentListItem or the cast throws.
        adapter.setOnItemLongClickListener(new CommentListAdapter.OnItemLongClickListener()
        {
            @Override
            public void onItemLongClick(View view, ArticleCmtInfo info)
            {
                if (isScrolled)
                {
                    return;
                }
                CommonUtils.hideKeyboardFromContext(context);
                selectedItem = (CommentListItem) view;
                adapter.setItemChecked(selectedItem, true);
                commentView.articleInfo = info;
                showCommentMenu(info);
            }
        });
        // The collapsed bar's editor is only an entry point: tapping it reveals the bottom
        // container and opens the keyboard on the real editor.
        commentView.staticEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论))
                {
                    return;
                }
                StatAgent.onEventResId(context, R.string.滑一滑_滑一滑页面_点击评论_输入评论);
                commentView.bottomContainer.setVisibility(View.VISIBLE);
                CommonUtils.showKeyboard(commentView.commentEdit);
            }
        });
        // Keyboard hidden: unless the emoji panel is open, the reply target is dropped and the
        // draft is copied to the collapsed editor so it stays visible. Height change: the bottom
        // container's bottomMargin is set to the keyboard height, e.g. 800 px, lifting the input
        // above the keyboard.
        keyboardHelper.setListener(new KeyboardHeightListener()
        {
            @Override
            public void onKeyboardHidden()
            {
                if (!commentView.smileyVisible)
                {
                    commentView.replyTarget = null;
                    commentView.updateHint();
                    commentView.staticEdit.setText(commentView.commentEdit.getText());
                }
                commentView.resetBottom();
            }

            @Override
            public void onKeyboardHeightChanged(int keyBoardHeight)
            {
                commentView.resetBottom();
                commentView.bottomContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentView.bottomContainer.getLayoutParams();
                params.bottomMargin = keyBoardHeight;
                commentView.requestLayout();
                commentView.commentEdit.requestFocus();
            }
        });
        // Opens the bottom container straight onto the emoji panel, with the tinted icon and
        // without the keyboard.
        commentView.staticEmojiButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!PermissionChecker.hasPermission(getContext(), R.integer.秀详情_点击发送评论))
                {
                    return;
                }
                commentView.smileyVisible = true;
                commentView.bottomContainer.setVisibility(View.VISIBLE);
                CommonUtils.applyThemeTint(getContext(), commentView.emojiButton);
                commentView.emojiButton.setImageResource(R.drawable.chat_page_emoji_selected_btn_normal);
                commentView.smileyLayout.setVisibility(View.VISIBLE);
            }
        });
        commentView.staticAvatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        // Send from the collapsed bar: same permission and empty checks as the main send, but it
        // sends staticEdit's trimmed text and then clears both editors and the reply target.
        commentView.staticSendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!PermissionChecker.hasPermission(context, R.integer.秀详情_点击发送评论))
                {
                    commentView.staticEdit.setText("");
                    return;
                }
                StatAgent.onEventResId(context, R.string.秀_秀详情页面_点击发送评论);
                CommonUtils.hideKeyboardFromContext(getContext());
                if (TextUtils.isEmpty(commentView.staticEdit.getText().toString().trim()))
                {
                    showToast(getString(R.string.slide_cmt_input_tips));
                    return;
                }
                presenter.sendComment(articleId, commentView.staticEdit.getText().toString().trim(), "1", commentView.replyTarget);
                commentView.commentEdit.setText("");
                commentView.updateHint();
                commentView.staticEdit.setText("");
                commentView.replyTarget = null;
                commentView.emojiButton.clearColorFilter();
                commentView.emojiButton.setImageResource(R.drawable.framework_emoji_icon_normal_white);
                commentView.resetBottom();
            }
        });
    }

    /**
     * Attaches the keyboard helper to the activity's content view, which needs context to be an
     * Activity, reads the arguments from newInstance and starts loading page 1. Avatars are loaded
     * only for a logged-in user and hidden otherwise.
     */
    @Override
    protected void initView(View view)
    {
        keyboardHelper = new KeyboardResizer();
        Activity activity = (Activity) context;
        keyboardHelper.attach(activity.findViewById(android.R.id.content));
        articleId = getArguments().getString("art_id");
        String likeCount = getArguments().getString("like_count");
        cmtCount = getArguments().getInt("cmt_count");
        // The like count arrives as a string and is formatted into the like label as given.
        commentView.likeCount.setText(String.format(getString(R.string.like_count), likeCount));
        commentView.commentCount.setText(String.format(getString(R.string.cmt_count), cmtCount));
        presenter = new CommentPresenter(context);
        presenter.attachView(this);
        presenter.loadComments(articleId, page);

        if (UserStore.isLoggedIn(getContext()))
        {
            Glide.with(context).load(UserStore.getUserIcon(getContext())).dontAnimate().into(commentView.avatar);
            Glide.with(context).load(UserStore.getUserIcon(getContext())).dontAnimate().into(commentView.staticAvatar);
        } else
        {
            commentView.avatar.setVisibility(View.GONE);
            commentView.staticAvatar.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the view and an adapter over cmtList and connects them; initView and initListener
     * depend on both.
     */
    @Override
    protected Object getContentView()
    {
        commentView = new ArticleCommentView(context);
        adapter = new CommentListAdapter(context, cmtList, true);
        commentView.listView.setAdapter(adapter);
        return commentView;
    }

    /**
     * Asks the keyboard helper to ignore its next change, since a configuration change such as a
     * rotation also changes the content layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.i("aaa", "aaaaaaaaonConfigurationChanged: ");
        keyboardHelper.ignoreNextChange();
    }

    /**
     * Hides the keyboard, detaches and drops the keyboard helper, clears the avatar loads and the
     * selected row's images, then detaches from the presenter attached in initView.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        CommonUtils.hideKeyboardFromContext(getContext());
        keyboardHelper.detach();
        keyboardHelper = null;
        Glide.with(getContext()).clear(commentView.avatar);
        Glide.with(getContext()).clear(commentView.staticAvatar);
        if (selectedItem != null)
            selectedItem.clearImages();
        presenter.detachView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
