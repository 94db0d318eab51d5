/*
 * Shows a feed of article posts in a pull-to-refresh list with load-more, and keeps it in step
 * with app-wide events and with one queued post upload at a time. The presenter is built in
 * initView and asked for data with art_id cursors. Its replies arrive through showFirstPage,
 * appendItems, showRefreshed, noMore and loadFail. These change opusList in place, which is the
 * same list the adapter renders, and then notify the adapter. EventBus messages patch single items
 * by art_id. checkPendingPosts takes the first post queued in PostOpusManagerV2 and attaches
 * postListener, whose callbacks drive the progress bar through handler. A successful upload
 * refreshes the list and scrolls it to the top.
 */
package com.velrivex.common.friendpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import exposure.ExposureTracker;

import app.topic.ArticleListPresenter;
import app.topic.OpusListPresenter;
import app.topic.OpusListView;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.StatusBarUtil;

import account.AppInitializer;

import store.CommentStore;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import callback.LinkClickListener;

public class FriendFragment extends BaseFragment implements View.OnClickListener, OpusListView {

    /**
     * Built as an ArticleListPresenter in initView. refresh is given the newest item's art_id and
     * loadMore the oldest item's, with "0" when there is no item to give.
     */
    private OpusListPresenter presenter;
    private TitleBarView titleBar;
    private FriendDefaultView defaultView;
    private OpusListAdapter adapter;

    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private OpusProgressBar progressBar;
    private WrapperLinearLayoutManager layoutManager;
    /**
     * This instance is handed to OpusListAdapter in initView, so every change is made in place and
     * followed by a notify call. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<OpusListInfo> opusList = new ArrayList<>();
    /**
     * Stays true until the first appendItems. While it is true, pull-to-refresh is cancelled and
     * load-more sends no request.
     */
    private boolean isFirstLoad = true; //是否第一次加载进该页面

    /**
     * Receives the visible item count on scroll, on scroll idle and on resume. It is paused in
     * onPause and released in onDestroyView.
     */
    private ExposureTracker gifLoader;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    private Handler handler = new Handler();

    private boolean isUploading = false;
    /**
     * Keys are post ids as strings. The POST_OPUS branch checks them so it does not add
     * postListener a second time to a post that checkPendingPosts already attached it to.
     */
    private Map<String, Boolean> postedIds = new HashMap<>();
    /**
     * The one post whose upload this fragment follows. It is null when none is tracked. While it
     * is set and not cancelled, checkPendingPosts returns early.
     */
    private PostOpusManagerV2.PostOpusInfo pendingPost;
    /**
     * Upload callbacks may arrive off the handler's thread, so each one re-posts its UI work
     * through handler instead of touching progressBar directly.
     */
    private PostOpusManagerV2.PostOpusListener postListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onFail() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUploadFailed();
                }
            });
        }

        @Override
        public void onProgress(final long progress, final long sumBytes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUploadProgress(progress, sumBytes);
                }
            });
        }

        @Override
        public void onSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetAfterPost();
                }
            });
        }
    };

    private Context context;

    /**
     * Arguments are an empty Bundle. The fragment reads nothing from them.
     */
    public static FriendFragment newInstance() {
        Bundle args = new Bundle();
        FriendFragment fragment = new FriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The long byte counts are cast to int for the bar, so values above Integer.MAX_VALUE wrap to
     * other numbers.
     */
    private void showUploadProgress(long progress, long sumBytes) {
        isUploading = true;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showProgress((int) progress, (int) sumBytes);
    }

    /**
     * The bar stays visible on failure and pendingPost is kept. Because of that, checkPendingPosts
     * keeps returning early until the user cancels through the bar.
     */
    private void showUploadFailed() {
        isUploading = false;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.show();
    }

    /**
     * pendingPost is cleared before checkPendingPosts so that the scan can move on to the next
     * queued post. The list is then refreshed from the newest art_id so the new post can appear at
     * the top.
     */
    private void resetAfterPost() {
        pendingPost = null;
        isUploading = false;
        progressBar.setVisibility(View.GONE);
        progressBar.hide();
        checkPendingPosts();

        //刷新
        if (opusList.size() <= 0) {
            presenter.refresh("0");
        } else {
            presenter.refresh(((ArticleDetailInfo) opusList.get(0).opusData).art_id);
        }

        try {
            // When the list is far down it jumps to position 2 first, so the smooth scroll only
            // animates a short way. For example, a first visible position of 40 jumps to 2, then
            // smooth-scrolls to 0. A first visible position of 0 uses an instant scroll.
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisiblePosition > 2) {
                recyclerView.scrollToPosition(2);
            }
            if (firstVisiblePosition != 0) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTitleBar() {
        titleBar.refreshTheme();
        // STYLE_MINE hides the back button. This runs from initView and again each time the page
        // becomes visible, so it also follows theme changes.
        if (AppInitializer.appType == STYLE_MINE) {
            titleBar.setBackBtnVisibility(View.GONE);
        }
    }

    /**
     * Returns when the fragment has no context. A cancelled pendingPost is removed from the
     * manager and dropped. A pendingPost that is still active ends the method, so only one upload
     * is followed at a time.
     */
    private void checkPendingPosts() {
        if (getContext() == null) {
            return;
        }

        if (pendingPost != null) {
            if (pendingPost.cancelled) {
                //已经取消了，移除已经发布的帖子记录
                PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeOpus(pendingPost.id);
                pendingPost = null;
            } else {
                //还在上传中|未完成状态
                return;
            }
        }
        //还没有上传的
        ArrayList<PostOpusManagerV2.PostOpusInfo> opusList = PostOpusManagerV2.getInstance(getContext()).getOpusList();
        // The first non-null entry becomes pendingPost, gets the listener and is recorded in
        // postedIds. The rest wait for a later scan.
        for (int i = 0; i < opusList.size(); i++) {
            if (opusList.get(i) != null) {
                pendingPost = opusList.get(i);
                postedIds.put(String.valueOf(pendingPost.id), true);
                // The runnable reads pendingPost when it runs, not when it is posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setSendData(pendingPost);
                    }
                });
                opusList.get(i).addOnPostListener(postListener);
                break;
            }
        }
    }

    /**
     * EventBus calls this on the main thread. What args holds depends on the event id. Most
     * branches find the item by art_id, change its ArticleDetailInfo in place and notify only that
     * row. The like and follow branches notify the whole data set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId eventId = msg.getEventId();
        Object[] args = msg.getArgs();
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // Holds art_id, a score string and the full remaining comment list, in that order.
            String art_id = (String) args[0];
            String first_score = (String) args[1];
            ArrayList<ArticleCmtInfo> list = (ArrayList<ArticleCmtInfo>) args[2];
            ArrayList<ArticleCmtInfo> hotList;
            // Example: five comments where the second has type "2". hotList then keeps the 1st,
            // 3rd and 4th. more becomes 1 because 5 > 3, and cmt_count becomes 5, since the type
            // "2" comment is also counted.
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                if (info.art_id.equals(art_id)) {
                    hotList = new ArrayList<>();
                    int num = 0;
                    //过滤掉类型为"2"的评论
                    for (int j = 0; j < list.size(); j++) {
                        ArticleCmtInfo cmtBean = list.get(j);
                        if (!("2".equals(cmtBean.type))) {
                            hotList.add(cmtBean);
                            if (++num == 3) {   //总热评的条数最多限制在3条
                                break;
                            }
                        }
                    }
                    if (info.cmt == null) {
                        info.cmt = new ArticleDetailInfo.CmtBean();
                    }
                    info.cmt.list = hotList;
                    info.cmt.more = list.size() > 3 ? 1 : 0;
                    info.stats.cmt_count = list.size();
                    opusList.get(i).opusData = info;
                    recyclerView.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {   //删除帖子
            String delOpusArtId = (String) args[0];
            // Only the first item that matches is removed. When the list ends up empty, the
            // default view replaces the list view.
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                if (info.art_id.equals(delOpusArtId)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                    if (opusList.size() <= 0) {
                        defaultView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else if (eventId == EventId.REFRESH_AFTER_CMT) {   //发布评论
            Object obj = args[0];
            // args[0] is used only when it is an ArticleDetailInfo. Anything else is ignored.
            if (obj instanceof ArticleDetailInfo) {
                ArticleDetailInfo infoReply = (ArticleDetailInfo) obj;
                if (infoReply == null) {
                    return;
                }
                for (int i = 0; i < opusList.size(); i++) {
                    ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (info.art_id.equals(infoReply.art_id)) {

                        // This branch reuses info.cmt and its list, creating them when missing.
                        info.ensureCommentList();
                        // When the reply has no comment list, the old hot comments stay, but likes
                        // and counts are still copied below.
                        if (infoReply.cmt != null && infoReply.cmt.list != null) {
                            //更新评论数据集合，过滤掉类型为"2"的评论，最多3条
                            info.cmt.list.clear();
                            for (int j = 0; j < infoReply.cmt.list.size(); j++) {
                                if (!"2".equals(infoReply.cmt.list.get(j).type)) {
                                    info.cmt.list.add(infoReply.cmt.list.get(j));
                                    if (info.cmt.list.size() == 3) {
                                        break;
                                    }
                                }
                            }
                        }
                        info.actions.is_like = infoReply.actions.is_like;
                        info.stats.like_count = infoReply.stats.like_count;
                        info.stats.cmt_count = infoReply.stats.cmt_count;
                        // more follows the server's total rather than the filtered list. A
                        // cmt_count of 4 gives 1, and a count of 3 gives 0.
                        if (info.stats.cmt_count > 3) {
                            info.cmt.more = 1;
                        } else {
                            info.cmt.more = 0;
                        }
                        recyclerView.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        // This starts a second if/else chain, so REFRESH_AFTER_LIKE and the events below are
        // tested after the first chain. The like branch copies the reply's comment list whole,
        // with no type filter and no limit of three.
        if (eventId == EventId.REFRESH_AFTER_LIKE) {   //点赞
            ArticleDetailInfo infoReply = (ArticleDetailInfo) args[0];
            if (infoReply == null) {
                return;
            }
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                if (info.art_id.equals(infoReply.art_id)) {
                    //更新评论数据集合
                    if (infoReply.cmt != null && infoReply.cmt.list != null) {
                        info.ensureCommentList();
                        info.cmt.list.clear();
                        info.cmt.list.addAll(infoReply.cmt.list);
                    }

                    info.actions.is_like = infoReply.actions.is_like;
                    info.stats.like_count = infoReply.stats.like_count;
                    info.stats.cmt_count = infoReply.stats.cmt_count;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        } else if (eventId == EventId.POST_OPUS) {
            //开始发布
            try {
                // args[0] is adopted only when no post is already pending. The id checked below is
                // always pendingPost's id. An empty args array or a cast failure is caught and
                // printed.
                if (pendingPost == null) {
                    pendingPost = (PostOpusManagerV2.PostOpusInfo) args[0];
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setSendData(pendingPost);
                        }
                    });
                }

                if (!postedIds.containsKey(String.valueOf(pendingPost.id)) || !postedIds.get(String.valueOf(pendingPost.id))) {
                    pendingPost.addOnPostListener(postListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eventId == EventId.REFRESH_NEW_OPUS) {
            //更新帖子
            refreshLayout.autoRefresh();
        } else if (eventId == EventId.CHANGE_FOLLOW) {
            try {
                // args holds the user id and the new follow state string. Messages with fewer than
                // two entries are ignored. Every item by that user is updated, not only the first
                // one.
                if (args.length > 1) {
                    String userid = (String) args[0];
                    String is_follow = (String) args[1];
                    for (int i = 0; i < opusList.size(); i++) {
                        ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                        if (info.user_info.user_id.equals(userid)) {
                            info.follow_state = is_follow;
                        }
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scrolls to the top once the enter animation ends, jumping to position 2 first when the list
     * is far down, the same way resetAfterPost does.
     */
    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        try {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisiblePosition > 2) {
                recyclerView.scrollToPosition(2);
            }
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String str) {
        DialogUtils.showTips(context, str);
    }

    @Override
    public void showFirstPage(ArrayList<OpusListInfo> list) {
        // loadMore("0") is requested straight away. If its reply comes back through appendItems
        // while isFirstLoad is still true, a non-empty reply clears the items added here and
        // replaces them.
        presenter.loadMore("0");
        if (list != null) {
            if (list.size() > 0) {
                opusList.addAll(list);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In STYLE_NEWRONG the back button switches the parent MainFragment to tab 0. In
                // other app types it sends back to the hosting Activity.
                if (AppInitializer.appType == STYLE_NEWRONG) {
                    MainFragment parentFragment = (MainFragment) getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.switchTab(0, null);
                    }
                } else {
                    ((Activity) getContext()).onBackPressed();
                }

            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onPull(float progress) {

            }

            @Override
            public void onRefresh() {
                // Before the first appendItems, the spinner is stopped and no request is made.
                if (isFirstLoad) {
                    refreshLayout.setRefreshing(false);
                    return;
                }

                if (opusList.size() <= 0) {
                    presenter.refresh("0");
                } else {
                    presenter.refresh(((ArticleDetailInfo) opusList.get(0).opusData).art_id);
                }
            }

        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                if (opusList != null) {
                    // Needs more than one item, so a list with a single item never loads more. The
                    // cursor is the art_id of the last, oldest item.
                    if (opusList.size() > 1) {
                        if (!isFirstLoad) {
                            presenter.loadMore(((ArticleDetailInfo) opusList.get(opusList.size() - 1).opusData).art_id);
                        }
                    }
                }

            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible items span the first to the last position. For example, first 3 and last
                // 5 gives 5 - 3 + 1 = 3.
                int visibleSize =
                        layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                toggleGifPlayback(recyclerView, visibleSize);
                gifLoader.onScrolled(visibleSize);
                // Pull-to-refresh is enabled only when the top item is first and the list cannot
                // scroll further up, so a downward drag in mid-list scrolls the list instead.
                refreshLayout.setEnabled(layoutManager.findFirstVisibleItemPosition() == 0
                        && !recyclerView.canScrollVertically(-1));
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int visibleSize =
                            layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                    gifLoader.onScrollIdle(recyclerView, visibleSize);
                }
            }
        });

        progressBar.setOnCancelClick(new LinkClickListener() {
            @Override
            public void onClick(View view, Object... obj) {
                // Clearing pendingPost first lets checkPendingPosts scan the queue instead of
                // returning early.
                pendingPost = null;
                isUploading = false;
                checkPendingPosts();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    // 可见区域内的GIF开始播放，其余的停止
    private void toggleGifPlayback(RecyclerView recyclerView, int visibleCount) {
        if (visibleCount > 1) {
            for (int i = 0; i < visibleCount; i++) {
                try {
                    RecyclerView.ViewHolder holder =
                            recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder baseHolder = (OpusArticleHolder) holder;
                        Drawable drawable = baseHolder.getContentImage().getDrawable();
                        if (baseHolder.getItemView().getTop() > -400 && baseHolder.getItemView().getTop() < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                        } else {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).stop();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (visibleCount > 1) {
            for (int i = 0; i < visibleCount; i++) {
                try {
                    RecyclerView.ViewHolder holder =
                            recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder baseHolder = (OpusArticleHolder) holder;
                        Drawable drawable = baseHolder.getContentImage().getDrawable();
                        if (baseHolder.getItemView().getTop() > -400 && baseHolder.getItemView().getTop() < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start();
                            }
                        } else {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).stop();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void initView(View v) {
        EventBus.getDefault().register(this);
        ((ViewGroup) v).addView(StatusBarUtil.createStatusBarView(getContext()), 0);
        context = v.getContext();
        presenter = new ArticleListPresenter(context);
        presenter.attachView(this);
        titleBar = (TitleBarView) v.findViewById(R.id.friend_title_view);
        titleBar.setTitle(getString(R.string.friend_page_title_text));
        titleBar.setTitleSize(1, 17.0F);
        titleBar.setBtnMoreIcon(R.drawable.meet_publish_entry_selector);
        defaultView = (FriendDefaultView) v.findViewById(R.id.friend_default_view);

        refreshLayout = (PullRefreshLayout) v.findViewById(R.id.friend_layout_refresh);
        recyclerView = (LoadMoreRecyclerView) v.findViewById(R.id.friend_recyclerview);
        progressBar = (OpusProgressBar) v.findViewById(R.id.friend_progress_bar);
        layoutManager = new WrapperLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OpusListAdapter(context, opusList);
        adapter.setDisplayMode(202);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListItemDecoration(CommonUtils.dpToPx(20), 1));
        gifLoader = new ExposureTracker();
        setupTitleBar();
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);
        presenter.loadFirstPage();
        checkPendingPosts();
    }

    @Override
    protected Object getContentView() {
        return R.layout.fragment_friend_page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        gifLoader.release();
        if (pendingPost != null && postListener != null) {
            pendingPost.removeOnPostListener(postListener);
        }
    }

    @Override
    public void loadFail() {
        recyclerView.finishLoadMore();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void noMore() {
        recyclerView.finishLoadMore();
        refreshLayout.setRefreshing(false);
        recyclerView.setHasMore(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            StatAgent.onPageStartResId(getContext(), R.string.页面_关心_关心页面);
            gifLoader.resume(recyclerView, layoutManager.findLastVisibleItemPosition() -
                    layoutManager.findFirstVisibleItemPosition() + 1);
            checkPendingPosts();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        gifLoader.pause();
    }

    /**
     * These are compared with AppInitializer.appType in setupTitleBar and in the back button
     * handler.
     */
    private static final int STYLE_NEWRONG = 3;
    private static final int STYLE_MINE = 4;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isViewCreated()) {
            setupTitleBar();
        }
    }

    @Override
    public void appendItems(ArrayList<OpusListInfo> list) {
        // 刷新|上拉加载成功|
        CommentStore.getInstance().reset();
        recyclerView.finishLoadMore();
        if (isFirstLoad) {
            isFirstLoad = false;
            if (list.size() > 0) {
                opusList.clear();
            }
        }
        opusList.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (opusList.size() <= 0) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }

    @Override
    public void showRefreshed(ArrayList<OpusListInfo> list) {
        CommentStore.getInstance().reset();
        refreshLayout.setRefreshing(false);
        if (list.size() > 0) {
            if (list.size() == 1) {
                for (int i = 0; i < opusList.size(); i++) {
                    if (((ArticleDetailInfo) list.get(0).opusData).art_id
                            .equals(((ArticleDetailInfo) opusList.get(i).opusData).art_id)) {
                        return;
                    }
                }
            }
            ArrayList<OpusListInfo> oldlist = new ArrayList<>(opusList);
            opusList.clear();
            opusList.addAll(list);
            opusList.addAll(oldlist);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Only the default view is toggled here. The list's own visibility is left as it is.
     */
    public void setEmptyViewVisible(boolean visible) {
        if (visible) {
            defaultView.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
        }
    }

}
