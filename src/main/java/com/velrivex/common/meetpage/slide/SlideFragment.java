/*
 * Shows a vertically paged feed of articles, each rendered as a video or image item, and drives
 * playback and animation of whichever item is first visible. The ArticleDetailPresenter loads
 * pages in batches and returns them through appendArticles or loadFail. Those methods update the
 * shared articles list, the adapter and the refresh and load-more state. Page-change events update
 * position, count article views and schedule autoplay through a single Handler. Lifecycle and
 * visibility hints pause or resume playback, and EventBus messages keep comment counts and follow
 * states in step with other screens.
 */
package com.velrivex.common.meetpage.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.meetpage.MeetFragment;
import com.velrivex.common.meetpage.slide.adapter.SlideAdapter;
import com.velrivex.ctrls.pulluptorefresh.SwipeRefreshLayout;
import com.velrivex.ctrls.recyclerviewpager.RecyclerViewPager;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import share.ShareDialog2;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.StatusBarUtil;
import app.util3.ScreenUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import listener.DrawableReceiver;
import listener.ImageLoadListener;
import listener.OnVideoPlayListener;

import app.api2.ApiRequests;

import stat.AnalyticsTracker;

import account.AppInitializer;
import account.PermissionChecker;
import account.UserStore;

import app.ui.AudioFocusHelper;

import app.article.ArticleDetailPresenter;
import app.article.ArticleDetailView;

import event.EventMessage;

/**
 * Implements ArticleDetailView so the presenter can push loaded pages, failures and toast messages
 * back into this fragment.
 */
public class SlideFragment extends BaseFragment implements ArticleDetailView {
    /**
     * List handed to SlideAdapter in initView; each mutation below is followed by
     * notifyDataSetChanged on the pager's adapter, and pager positions are used directly as
     * indexes into it.
     */
    private List<ArticleDetailInfo> articles = new ArrayList<>();
    private SlideView slideView;
    private SlideAdapter adapter;
    private ArticleDetailPresenter presenter;
    /**
     * True between onResume and onPause, or while the visibility hint is true; CHANGE_FOLLOW
     * events are ignored while it is true.
     */
    private boolean userVisible;
    /**
     * Per-article view tally keyed by art_id, incremented on page changes and video completion,
     * then sent to the presenter and cleared at the end of every appendArticles call.
     */
    private Map<String, Integer> viewCounts = new HashMap<>();
    /**
     * Written only by onPageChanged; it starts at -1 until the first page change is reported.
     */
    int selectedPosition = -1;
    /**
     * Item currently playing or animating; only the autoplay runnable sets it, and it is reset and
     * nulled when another page takes over or page 1 reloads.
     */
    private SlideItemView currentItem;
    private AudioManager audioManager;
    /**
     * Bound to the looper of the thread that constructs the fragment; scheduleAutoPlay clears it
     * before posting, so at most one autoplay runnable is pending.
     */
    private Handler handler = new Handler();

    /**
     * One-based number of the last requested batch: refresh sets it to 1, load-more pre-increments
     * it, and loadFail steps it back when it is above 1.
     */
    private int page = 1;
    /**
     * Index into articles of the page on screen, set by onPageChanged and reset to 0 when page 1
     * arrives; getCoverUrl and onComplete read it.
     */
    private int position;
    /**
     * 是否已经请求过数据
     */
    private boolean dataRequested;
    private int pageSize = 3;

    public static SlideFragment newInstance() {
        Bundle bundle = new Bundle();
        SlideFragment slideFragment = new SlideFragment();
        slideFragment.setArguments(bundle);
        return slideFragment;
    }

    @Override
    protected Object getContentView() {
        // Kept in a field because nearly every listener and presenter callback reaches into its
        // pager, refresh layout or progress bar.
        slideView = new SlideView(context);
        return slideView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册事件
        EventBus.getDefault().register(this);
        // Used only as a non-null guard before the AudioFocusHelper calls in pausePlayback and
        // resumePlayback.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //反注册事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before detaching so the pending autoplay runnable is cancelled and cannot touch the
        // pager after its views are gone.
        releaseResources();
        // Assumes initView has created presenter; otherwise this line throws a
        // NullPointerException.
        presenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisible = false;
        //暂停播放
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisible = true;
        // Resumes only when the hint is visible, an item is already current, and the parent is a
        // MeetFragment that is not hidden; with any other parent, nothing resumes.
        if (getUserVisibleHint()) {
            if (currentItem != null) {
                if(getParentFragment() instanceof MeetFragment && !((MeetFragment) getParentFragment()).isHiddenState()){//判断主页面状态
                    //埋点
                    StatAgent.onPageStartResId(getContext(), R.string.页面_滑一滑_滑一滑页面);
                    resumePlayback();
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        // The adapter must exist before initListener registers its video, image and click
        // listeners on it.
        adapter = new SlideAdapter(articles);
        slideView.pager.setAdapter(adapter);
        presenter = new ArticleDetailPresenter(context);
        presenter.attachView(this);

        // Because the flag is cleared after this load is issued, the first
        // setUserVisibleHint(true) issues another load of the same page, passing false instead of
        // true.
        dataRequested = false;
        if (presenter != null) {
            presenter.loadArticles(page, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps userVisible in step with the hint as well as with onResume and onPause.
        userVisible = isVisibleToUser;

        //首次可见时请求数据
        if (isVisibleToUser && !dataRequested) {
            dataRequested = true;
            // If the hint arrives before initView, presenter is still null: the flag is set but no
            // request is made here, so initView's own load is the only one.
            if (presenter != null) {
                presenter.loadArticles(page, false);
            }
        }

        // The else branch also runs when the fragment is visible but no item is current yet, so
        // pausePlayback can run on a visible page.
        if (isVisibleToUser && currentItem != null) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    @Override
    protected void initListener() {
        adapter.setVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onBufferingEnd() {
                showProgress();
            }

            @Override
            public void onBufferingStart() {
                hideProgress();
            }

            @Override
            public void onComplete() {
                // Guarded because a refresh can replace articles while a video finishes, leaving
                // position outside the list.
                if (position >= 0 && position < articles.size()) {
                    countArticleView(articles.get(position).art_id);
                }
            }

            @Override
            public void onLoadStart(String url) {
                // Forwards load progress to the external listener registered through
                // setPlaybackCallback, if any.
                if (getPlaybackCallback() != null) {
                    getPlaybackCallback().onLoadStart(url);
                }
            }

            @Override
            public void onLoadEnd(String tag) {
                if (getPlaybackCallback() != null) {
                    getPlaybackCallback().onLoadFinish(tag);
                }
            }

            @Override
            public void onProgress(long playedTime, long totalTime) {
                // Progress is drawn from the raw played and total times; resetProgress zeroes
                // both.
                slideView.progressBar.setProgressRatio(playedTime, totalTime);
            }

            @Override
            public void reset() {
                // Reports a finished load with a null tag, then zeroes and hides the progress bar.
                if (getPlaybackCallback() != null) {
                    getPlaybackCallback().onLoadFinish(null);
                }
                resetProgress();
            }
        });

        adapter.setImageLoadListener(new ImageLoadListener() {
            @Override
            public void onLoadStart(String tag) {
                if (getPlaybackCallback() != null) {
                    getPlaybackCallback().onLoadStart(tag);
                }
            }

            @Override
            public void onLoadFinish(String url) {
                // Forwards nothing unless a listener exists, position is in range and the current
                // article has a cover URL.
                if (getPlaybackCallback() == null || position < 0 || position >= articles.size() ||
                        TextUtils.isEmpty(articles.get(position).cover_img_url)) {
                    return;
                }
                // getCoverUrl formats the raw URL, so only a load for the formatted cover URL of
                // the current article is forwarded.
                if (getCoverUrl().equals(url)) {
                    getPlaybackCallback().onLoadFinish(url);
                }
            }
        });

        //ViewPager监听
        slideView.pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                //设置刷新是否可用
                selectedPosition = newPosition;
                // Pull-to-refresh stays enabled only on the first page, so a downward swipe
                // mid-feed pages back instead of refreshing.
                if (newPosition != 0) {
                    slideView.refreshLayout.setRefreshEnabled(false);
                } else {
                    slideView.refreshLayout.setRefreshEnabled(true);
                }

                position = newPosition;

                //滚动到指定页面
                slideView.pager.scrollToPosition(position);

                //记录访问计数
                if (position < articles.size()) {
                    countArticleView(articles.get(position).art_id);
                }

                // Returns null when the page is not laid out; null fails the instanceof check
                // below and takes the else branch.
                View itemView = slideView.pager.getLayoutManager().findViewByPosition(newPosition);

                //检测是否是当前项，当前项进行动画及自动播放/关闭
                if (itemView instanceof SlideItemView) {
                    // The old item is reset before autoplay picks a new one, so two items never
                    // animate or play at once.
                    if (currentItem != null && currentItem != itemView) {
                        currentItem.resetState();
                        currentItem = null;
                    }

                    // The runnable resolves its target from findFirstVisibleItemPosition when it
                    // runs, 100 ms later, not from newPosition.
                    scheduleAutoPlay(100);
                } else {
                    // For any view that is not a SlideItemView, or no view at all, the pager moves
                    // on by one page.
                    slideView.pager.smoothScrollToPosition(position + 1);
                }
            }

            @Override
            public void onPageChanging(int oldPosition, int newPosition) {
                //滑出时，暂停视频/重置
                View itemView = slideView.pager.getLayoutManager().findViewByPosition(newPosition);

                // Reacts only when the incoming page is a laid-out item within the list; otherwise
                // the current item keeps its state.
                if (!(itemView instanceof SlideItemView) || newPosition >= articles.size()) {
                    return;
                }

                if (currentItem != null && currentItem != itemView) {
                    currentItem.resetState();
                    currentItem = null;
                }
            }
        });

        //提示layout事件
        slideView.gesturesTipsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch hides the tips and consumes the event, so nothing underneath receives
                // it.
                slideView.gesturesTipsLayout.setVisibility(View.GONE);
                return true;
            }
        });
        slideView.refreshLayout.setRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onPull(int pullDistance) {

            }

            @Override
            public void onRefresh(View refreshView) {
                // Resetting to 1 routes the result into appendArticles' first-page branch, which
                // replaces the list.
                page = 1;
                presenter.loadArticles(page, false);
            }
        });

        //分页监听
        slideView.pager.setOnLoadMoreListener(new RecyclerViewPager.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing until the first page has filled the list.
                if (articles.size() <= 0) {
                    return;
                }

                slideView.pager.showLoadingMore();
                // Pre-increment requests the next batch; loadFail undoes the increment if it
                // fails.
                presenter.loadArticles(++page, false);
            }
        });

        adapter.setItemClickListener(new DrawableReceiver() {
            @Override
            public void onItemClick() {

            }

            @Override
            public void onTemplateClick(String content){
                StatAgent.onEventResId(context, R.string.滑一滑_滑一滑页面_点击拼同款);
                // Passes the template content to CommunityManager as an OPEN_TEMPLATE_URL event
                // with this fragment's context.
                CommunityEvent event = new CommunityEvent("OPEN_TEMPLATE_URL", getContext(), content);
                CommunityManager.getInstance().dispatchEvent(event);
            }

            @Override
            public void onUserClick(String userId) {
                logUserClick(userId);
            }

            @Override
            public void onCommentClick(ArticleDetailInfo articleDetailInfo) {
                // Dereferences stats without a null check, unlike the comment-count event handler
                // below.
                openComments(articleDetailInfo.art_id, articleDetailInfo.stats.like_count,
                        articleDetailInfo.stats.cmt_count);
            }

            @Override
            public void onLikeAnimation() {
                //播放喜欢的动画效果
                slideView.playLikeAnimation(slideView.likeBigIcon);
            }

            @Override
            public void onImageClick(Drawable drawable) {
                openImageBrowser(drawable);
            }

            @Override
            public void onShareClick(ShareInfo shareInfo, String articleId, String userId,int articleType) {
                showShareDialog(shareInfo, articleId, userId, articleType);
            }

            @Override
            public void onFollowClick(String userId, String followState) {
                StatAgent.onEventResId(context, R.string.滑一滑_滑一滑页面_点击关注);
            }
        });
    }

    public void openComments(String articleId, String likeCount, int cmtCount) {
        ArticleCommentFragment fragment = ArticleCommentFragment.newInstance(articleId, likeCount, cmtCount);
        startFragment(fragment, null);
    }

    public void openImageBrowser(Drawable drawable) {
        try {
            // Any exception while building or starting the browser is printed and swallowed, so
            // nothing opens.
            ImageBrowserFragment imageBrowserFragment = ImageBrowserFragment.newInstance();
            imageBrowserFragment.setBrowserImage(drawable);
            startFragment(imageBrowserFragment, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示普通分享对话框
     */
    public void showShareDialog(ShareInfo shareInfo, final String articleId, final String userId, int articleType) {

        //埋点
        StatAgent.onEventResId(context, R.string.滑一滑_滑一滑页面_点击分享);
        // A new dialog is built on each click with the article's share info.
        ShareDialog2 shareDialog = new ShareDialog2(context);
        shareDialog.setShareInfo(shareInfo);

        // Article type 2 (a video) is shared as its link.
        if (articleType == 2) {
            shareDialog.setVideoMode();
        }

        //可举报
        if (!TextUtils.isEmpty(userId) && !userId.equals(UserStore.getUserId(getContext()))) {
            shareDialog.addMenuItem(R.drawable.report_img_selector, "举报", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns silently when the permission check fails; playback is left running.
                    if (!PermissionChecker.hasPermission(context, R.integer.遇见页_用户秀_点击发布人的头像)) {
                        return;
                    }

                    //暂停视频播放
                    pausePlayback();

                    //举报
                    reportArticle(articleId);
                }
            });
        }

        shareDialog.show(getView());
    }

    public void reportArticle(String articleKey) {
        HashMap<String, Object> map = new HashMap<>();
        // Builds the complaint request URL for this article key under "article_complain", with an
        // empty last argument.
        String url_complain = ApiRequests.complainUrl(getContext(), "article_complain", articleKey, "");
        map.put("request", url_complain);
        map.put("TITLE_KEY", "举报");
        // Opens the complaint page, passing the request URL and title in the map.
        AnalyticsTracker.openPage(getContext(), "1280188", map);
    }

    public void logUserClick(String userId) {
        HashMap<String, Object> map = new HashMap<>();
        // Opens a page with the tapped user's id as its only argument.
        map.put("user_id", userId);
        AnalyticsTracker.openPage(context, "1280175", map);
    }

    public void resetProgress() {
        // Zeroes the ratio before hiding, so the bar starts empty when buffering shows it again.
        slideView.progressBar.setProgressRatio(0.0F, 0.0F);
        slideView.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void appendArticles(List<ArticleDetailInfo> articleDetailInfos) {
        // Page 1 replaces the feed and restarts at position 0; later pages append to it.
        if (page == 1) {
            // Marked as shown before it is displayed, so the gesture tips appear at most once per
            // stored flag.
            if (UserStore.shouldShowGuide(getContext(), "show_slide_page_tips")) {
                UserStore.markGuideShown(getContext(), "show_slide_page_tips");
                slideView.gesturesTipsLayout.setVisibility(View.VISIBLE);
            }

            if (currentItem != null) {
                currentItem.resetState();
                currentItem = null;
            }
            position = 0;
            slideView.refreshLayout.setRefreshing(false);
            slideView.refreshLayout.stopRefresh();
            slideView.pager.setHasMore(true);
            // An empty or null first page leaves the previous list in place, but refreshing stops
            // and has-more stays true.
            if (articleDetailInfos == null || articleDetailInfos.isEmpty()) {
            } else {
                articles.clear();
                articles.addAll(articleDetailInfos);
                slideView.pager.getAdapter().notifyDataSetChanged();
                slideView.pager.setHasMore(true);
            }
            // Autoplay starts for the reloaded first page only while the fragment is visible.
            if (getUserVisibleHint()) {
                scheduleAutoPlay(100);
            }
        } else {
            slideView.refreshLayout.setRefreshing(false);
            slideView.refreshLayout.stopRefresh();
            slideView.pager.hideLoadingMore();
            if (articleDetailInfos != null && articleDetailInfos.size() > 0) {
                // A lone entry with art_id "0" and an empty user_id is dropped before real results
                // are appended: list [{art_id "0"}] plus two new articles becomes just those two.
                if (articles.size() == 1) {
                    ArticleDetailInfo articleInfo = articles.get(0);
                    if (articleInfo != null) {
                        if ("0".equals(articleInfo.art_id) && TextUtils.isEmpty(articleInfo.user_id)) {
                            articles.clear();
                        }
                    }
                }
            }
            articles.addAll(articleDetailInfos);
            slideView.pager.getAdapter().notifyDataSetChanged();

            try {
                // Scrolls back to the current page only when it is beyond index 1.
                if (position > 1) {
                    slideView.pager.smoothScrollToPosition(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //上报计数
        try {
            // Counts collected since the previous load are sent with each load result.
            if (viewCounts != null && viewCounts.size() > 0) {
                JSONObject json = new JSONObject();
                for (String key : viewCounts.keySet()) {
                    // Each article id becomes a key with its count, for example {"a": 2, "b": 1}.
                    json.put(key, viewCounts.get(key));
                }
                presenter.reportVisitCount(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared even when building the JSON fails, so those counts are dropped.
        viewCounts.clear();
    }

    @Override
    public void showArticles(List<ArticleDetailInfo> articleDetailInfos) {
        // Appends without touching page, refresh state or viewCounts, unlike appendArticles.
        articles.addAll(articleDetailInfos);
        slideView.pager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void loadFail() {
        // Undoes load-more's increment: a failed request for page 3 returns page to 2, so the next
        // load-more asks for 3 again; page 1 is never decremented.
        if (page > 1) {
            page--;
        }
        slideView.refreshLayout.setRefreshing(false);
        slideView.refreshLayout.stopRefresh();
        // Has-more is restored so load-more can be tried again after a failure.
        slideView.pager.setHasMore(true);
        slideView.pager.hideLoadingMore();
    }

    @Override
    public void showToast(String message) {
        DialogUtils.showTips(getContext(), message);
    }

    public void countArticleView(String articleId) {
        // Empty ids are ignored, so they never reach the reported JSON.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }

        // The entry is seeded at 0 and then incremented, so the first view of an article gives 1.
        if (!viewCounts.containsKey(articleId)) {
            viewCounts.put(articleId, 0);
        }

        // The loop just finds the key just seeded or existing and adds one to it; the break stops
        // after that single match.
        for (String key : viewCounts.keySet()) {
            if (articleId.equals(key)) {
                Integer count = viewCounts.get(key) + 1;
                viewCounts.put(key, count);
                break;
            }
        }
    }

    /**
     * Delivered on the main thread, so pager views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        if (eventMessage != null) {
            EventId eventId = eventMessage.getEventId();
            Object[] objects = eventMessage.getArgs();
            switch (eventId) {
                case REFRESH_AFTER_CMT_COUNT:
                    // Expects the article id as a String in args[0] and the new count as an
                    // Integer in args[1].
                    if (objects != null && objects.length >= 2) {
                        String articleId = (String) objects[0];
                        int commentCount = (int) objects[1];
                        try {
                            // 动态刷新
                            for (int i = 0; i < articles.size(); i++) {
                                if (articleId.equals(articles.get(i).art_id) && articles.get(i).stats != null) {
                                    articles.get(i).stats.cmt_count = commentCount;
                                    // The stored count is updated first; if the row is off-screen
                                    // or not a video item, the cast or call throws, is caught, and
                                    // the loop stops.
                                    SlideVideoItemView slideItemView = (SlideVideoItemView) slideView.pager.getLayoutManager().findViewByPosition(i);
                                    slideItemView.setCmtCount(String.valueOf(commentCount));
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CHANGE_FOLLOW:
                    // Follow changes are applied only while the fragment is not visible.
                    if (userVisible) {
                        break;
                    }
                    if (objects == null || objects.length < 2) {
                        break;
                    }
                    String userId = (String) objects[0];
                    String followState = (String) objects[1];

                    int count = articles.size();
                    for (int i = 0; i < count; i++) {
                        try {
                            // Updates every article by that user, since one user can appear on
                            // several pages.
                            if (userId.equals(articles.get(i).user_id)) {
                                articles.get(i).follow_state = followState;
                                SlideItemView slideItemView = (SlideItemView) slideView.pager.getLayoutManager().findViewByPosition(i);
                                // Off-screen rows return null and are skipped; their stored
                                // follow_state is still updated.
                                if(slideItemView != null){
                                    slideItemView.updateFollowState(followState);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception stops the loop, leaving later matching articles
                            // unchanged.
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void showProgress() {
        slideView.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        slideView.progressBar.setVisibility(View.GONE);
    }

    public void scheduleAutoPlay(long delay) {
        // Skips scheduling when detached; with no network it shows a toast and leaves any already
        // pending runnable in place.
        if (context == null) {
            return;
        }

        if (!CommonUtils.isNetworkAvailable(getContext())) {
            showToast(context.getString(R.string.network_dead_try_again));
            return;
        }

        // Cancels any earlier autoplay so only the latest page change plays.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Targets the first visible item at run time, which may differ from position
                    // if scrolling continued.
                    int first_position = slideView.layoutManager.findFirstVisibleItemPosition();
                    View itemView = slideView.pager.getLayoutManager().findViewByPosition(first_position);
                    if (itemView instanceof SlideVideoItemView) {
                        currentItem = (SlideItemView) itemView;
                        SlideVideoItemView videoItem = (SlideVideoItemView) itemView;
                        videoItem.resume();
                    } else if (itemView instanceof SlideImageItemView) {
                        // Reads the cover from articles at position; an image item whose article
                        // has no cover never becomes currentItem.
                        if (!TextUtils.isEmpty(articles.get(position).cover_img_url)) {
                            SlideImageItemView imageItem = (SlideImageItemView) itemView;
                            imageItem.setLoadImageAnim(getCoverUrl());
                            currentItem = (SlideItemView) itemView;
                        }
                    }

                    // Template animation starts for any item type, whether or not it became
                    // current.
                    if (itemView instanceof SlideItemView) {
                        SlideItemView container = (SlideItemView) itemView;
                        container.startTemplateAnimation();
                    }
                } catch (Exception e) {
                    // Failures such as an out-of-range position are printed and swallowed, leaving
                    // currentItem unchanged.
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * External listener told when covers and videos start and finish loading; it may be null.
     */
    public void setPlaybackCallback(ImageLoadListener playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    private ImageLoadListener playbackCallback;

    /**
     * Cancels pending autoplay and resets the current item without nulling it, then reports a
     * finished load with an empty tag.
     */
    private void releaseResources() {
        if(handler != null){
            this.handler.removeCallbacksAndMessages(null);
        }

        if(currentItem != null){
            currentItem.resetState();
        }

        if(playbackCallback != null){
            this.playbackCallback.onLoadFinish("");
        }
    }

    public ImageLoadListener getPlaybackCallback() {
        return playbackCallback;
    }

    public void pausePlayback() {
        if (audioManager != null) {
            // Gives up audio focus whenever audioManager was obtained in onCreate.
            AudioFocusHelper.abandonFocus(getContext());
        }
        // For appType 3, leaves full-screen mode; this casts the context, which must be an
        // Activity.
        if(getContext()!=null && AppInitializer.appType == 3){
            StatusBarUtil.clearFullScreenFlag((Activity) getContext());
        }
        try {
            // Guarded because pausePlayback can run from setUserVisibleHint before the view
            // exists.
            if (slideView != null && slideView.layoutManager != null) {
                int firstVisiblePosition = slideView.layoutManager.findFirstVisibleItemPosition();
                View itemView = slideView.pager.getLayoutManager().findViewByPosition(firstVisiblePosition);
                if (itemView instanceof SlideVideoItemView) {
                    SlideVideoItemView videoItem = (SlideVideoItemView) itemView;
                    videoItem.setPlaybackEnabled(true);
                }

                // An empty tag tells the listener that loading ended without naming a URL.
                if(playbackCallback != null){
                   playbackCallback.onLoadFinish("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumePlayback() {
        // Requests audio focus before starting playback, mirroring pausePlayback.
        if (audioManager != null) {
            AudioFocusHelper.requestFocus(getContext());
        }
        // For appType 3, enters full screen and sets the status bar colour to 0.
        if (AppInitializer.appType == 3) {
            ScreenUtils.setFullScreen(getContext(), true);
            StatusBarUtil.applyStatusBarColor(getContext(), 0);
        }
        try {
            int firstVisiblePosition = slideView.layoutManager.findFirstVisibleItemPosition();
            // A laid-out view that is not a SlideItemView throws ClassCastException here, which is
            // caught; image items are not started.
            SlideItemView itemView = (SlideItemView) slideView.pager.getLayoutManager().findViewByPosition(firstVisiblePosition);
            if (itemView instanceof SlideVideoItemView) {
                SlideVideoItemView videoItem = (SlideVideoItemView) itemView;
                videoItem.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SlideItemView getCurrentItemView() {
        return currentItem;
    }

    public String getCoverUrl() {
        // Requires position to be inside articles; otherwise get throws IndexOutOfBoundsException.
        return CommonUtils.formatImageUrl(articles.get(position).cover_img_url);
    }

}
