/*
 * Shows a paged, pull-to-refresh list of recommended works and keeps its rows in sync with like,
 * comment, delete and follow events posted on the default EventBus. initView builds the list and
 * the presenter and asks for page 1. The presenter answers through the OpusListView callbacks. In
 * those callbacks, getListSuccess either replaces the rows after a refresh or appends to them, and
 * records the last row's time as the cursor for the next page. Scroll callbacks start and stop
 * GIFs and feed the exposure tracker. onDestroy releases the tracker, the presenter and the
 * EventBus registration.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

import account.AppInitializer;

import exposure.ExposureTracker;

import community.feed.OpusListPresenter;
import community.feed.OpusListView;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

public class MeetMoreActivity extends BaseActivity implements OpusListView {
    private TitleBarView titleBar;
    private LoadMoreRecyclerView recyclerView;
    private ArrayList<OpusListInfo> opusList;
    private PullRefreshLayout refreshLayout;
    private Context context;
    private OpusListPresenter presenter;
    /**
     * Time value of the last loaded row, sent with load-more requests as the paging cursor; the
     * first load and pull-to-refresh send 0 instead.
     */
    private int lastTime;
    /**
     * Page number of the latest request: it starts at 1, grows by one on each load-more, and goes
     * back to 1 on pull-to-refresh.
     */
    private int pageIndex = 1;
    private ExposureTracker exposureHelper;
    private WrapperLinearLayoutManager layoutManager;
    /**
     * True while a first-page request is pending; getListSuccess then clears the rows before
     * adding, and onLoadMore does nothing. It is cleared only by a non-empty result, so after an
     * empty or failed first page, load-more stays blocked until a later refresh returns items.
     */
    private boolean isRefreshing;

    @Override
    public Object getContentView() {
        return R.layout.activity_meetmore;
    }

    @Override
    public void initView() {
        context = this;
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.meetmore_edit_recommend));
        recyclerView = (LoadMoreRecyclerView) this.findViewById(R.id.recyclerView);
        refreshLayout = (PullRefreshLayout) this.findViewById(R.id.pullRfresh);
        // The loading spinner takes the theme colour only when one is set (non-zero) and appType
        // is not 1.
        if (AppInitializer.appType != 1 && CommonUtils.getThemeColor() != 0) {
            refreshLayout.setLoadColor(CommonUtils.getThemeColor());
        }
        // setupList runs before requestFirstPage so the adapter is in place when getListSuccess
        // calls recyclerView.getAdapter().notifyDataSetChanged().
        setupList();
        requestFirstPage();
    }

    @Override
    public void initListener() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() { // 加载更多
                if (isRefreshing) {
                    return;
                }
                // pageIndex is advanced before the call and lastTime is the current last row's
                // time; e.g. after page 1 ends with a row whose time is 1700, this sends page 2
                // with 1700.
                presenter.loadOpusList(++pageIndex, lastTime);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible count is last minus first visible position plus one; e.g. first 3 and
                // last 6 give 4 rows, and the same count goes to GIF handling and the exposure
                // tracker.
                int start = layoutManager.findFirstVisibleItemPosition();
                //得到的是可见的个数
                int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                updateGifPlayback(recyclerView, visibleCount);
                exposureHelper.onScrolled(visibleCount);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only once scrolling stops, using the same
                // last-minus-first-plus-one count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                    exposureHelper.onScrollIdle(recyclerView, visibleCount);
                }

            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is finished and the page reset before requesting, and 0 is sent
                // instead of lastTime, as requestFirstPage does, so the result replaces rows
                // rather than being appended.
                refreshLayout.setRefreshing(true);
                recyclerView.finishLoadMore();
                pageIndex = 1;
                // 刷新结果替换现有列表，而不是追加
                isRefreshing = true;
                presenter.loadOpusList(pageIndex, 0);
            }

            @Override
            public void onPull(float fraction) { }
        });

    }

    private void setupList() {
        exposureHelper = new ExposureTracker();
        opusList = new ArrayList<>();
        layoutManager = new WrapperLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except the first gets a top gap of 20 scaled by screen width, so
                // spacing sits only between rows.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = CommonUtils.scaleByScreenWidth(20);
                }
            }
        });
        // opusList is still empty here and is filled later in getListSuccess; each change to it is
        // followed by a notify call on this adapter.
        OpusListAdapter adapter = new OpusListAdapter(context, opusList);
        adapter.setDisplayMode(206);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 请求第一页
     */
    private void requestFirstPage() {
        // Marks the first load like a refresh so its first non-empty result clears the list and
        // re-enables load-more; the presenter is created and attached here before the first
        // request.
        isRefreshing = true;
        presenter = new OpusListPresenter(context);
        presenter.attachView(this);
        presenter.loadOpusList(pageIndex, 0);
    }

    @Override
    public void getListSuccess(ArrayList<OpusListInfo> list) {
        // Both loading indicators stop whatever the result. A null or empty page turns load-more
        // off and leaves the rows, pageIndex and lastTime as they were.
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        if (list != null && list.size() > 0) {
            if (isRefreshing) {
                opusList.clear();
                isRefreshing = false;
                recyclerView.setHasMore(true);
            }
            opusList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
            // Example: if the appended page ends with a row whose time is 1700, the next load-more
            // sends 1700.
            lastTime = opusList.get(opusList.size() - 1).time;
        } else {
            recyclerView.setHasMore(false);
        }
    }

    @Override
    public void loadFail() {
        // Only stops the indicators; pageIndex and isRefreshing keep their values.
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
    }

    @Override
    public void noMore() {

    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(context, msg);
    }

    /**
     * GIF遍历，playOrStop
     */
    private void updateGifPlayback(RecyclerView recyclerView, int visibleCount) {
        // Runs only when more than one row is visible. Child index i counts laid-out child views
        // from the top. A GIF plays when its row's top is strictly between -400 and 400 pixels
        // from the list's top, and stops otherwise; e.g. a top of 120 plays and 650 stops. An
        // exception for one child is printed and the loop goes on.
        if (visibleCount > 1) {
            for (int i = 0; i < visibleCount; i++) {
                try {
                    // 获取可见区域中的每个 ViewHolder
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder opusArticleHolder = (OpusArticleHolder) holder;
                        ImageView imageView = opusArticleHolder.getContentImage();
                        Drawable drawable = imageView.getDrawable();
                        // 判断 GIF 是否处于适合播放的位置
                        if (opusArticleHolder.getItemView().getTop() > -400 && opusArticleHolder.getItemView().getTop() < 400) {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).start(); // 播放 GIF
                            }
                        } else {
                            if (drawable instanceof GifDrawable) {
                                ((GifDrawable) drawable).stop(); // 停止 GIF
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; events arrive on the main thread through
        // Event.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage eventMessage) {
        // Arguments come as an untyped array whose layout depends on the id, and each branch casts
        // them by position.
        EventId id = eventMessage.getEventId();
        Object[] objs = eventMessage.getArgs();
        // Updates only the first article row (rftype 1) whose art_id matches. If the event carries
        // comments, it replaces the row's comment list, creating an empty holder when needed. It
        // then copies the like flag, like count and comment count before a full redraw.
        if (id == EventId.REFRESH_AFTER_LIKE) {
            ArticleDetailInfo newInfo = (ArticleDetailInfo) objs[0];
            if (newInfo == null) {
                return;
            }
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo info;
                if (opusList.get(i).rftype == 1) {
                    info = (ArticleDetailInfo) opusList.get(i).opusData;
                } else {
                    continue;
                }
                if (info.art_id.equals(newInfo.art_id)) {
                    if (newInfo.cmt != null && newInfo.cmt.list != null) {
                        if (info.cmt == null) {
                            info.cmt = new ArticleDetailInfo.CmtBean();
                            info.cmt.list = new ArrayList<>();
                        }
                        //更新评论列表数据,先清空旧的列表，再添加新的列表数据
                        info.cmt.list.clear();
                        info.cmt.list.addAll(newInfo.cmt.list);
                    }
                    info.actions.is_like = newInfo.actions.is_like;
                    info.stats.like_count = newInfo.stats.like_count;
                    info.stats.cmt_count = newInfo.stats.cmt_count;
                    opusList.get(i).opusData = info;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        } else if (id == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            //删评
            String opusId = (String) objs[0];
            String cmtId = (String) objs[1];
            // objs[2] is the full comment list for the work after the deletion.
            ArrayList<ArticleCmtInfo> mineList = (ArrayList) objs[2];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                if (info.art_id.equals(opusId)) {
                    ArrayList<ArticleCmtInfo> comments = new ArrayList<>();
                    // Keeps the first three comments whose type is not "2", in order; e.g. five
                    // comments with the second of type "2" keep the first, third and fourth.
                    for (int k = 0; k < mineList.size(); k++) {
                        if (!"2".equals(mineList.get(k).type)) {//跳过 type 为 2 的评论
                            comments.add(mineList.get(k));
                            if (comments.size() == 3) {// 只显示前三条
                                break;
                            }
                        }
                    }
                    if (info.cmt == null) {
                        info.cmt = new ArticleDetailInfo.CmtBean();
                    }
                    info.cmt.list = comments;
                    // more and cmt_count come from the full list size, type "2" included, so that
                    // example gives more = 1 and a count of 5.
                    info.cmt.more = mineList.size() > 3 ? 1 : 0;
                    info.stats.cmt_count = mineList.size();
                    opusList.get(i).opusData = info;
                    // Only the changed row is redrawn.
                    recyclerView.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        } else if (id == EventId.REFRESH_AFTER_DELETE_OPUS) {
            //删除作品 params: oid
            String opusId = (String) objs[0];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                // A matching article row is removed and announced with notifyItemRemoved at its
                // index.
                if (info.art_id.equals(opusId)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                }
            }
        } else if (id == EventId.REFRESH_AFTER_CMT) {
            Object data = objs[0];
            // Only ArticleDetailInfo payloads are handled; any other payload type leaves the list
            // unchanged.
            if (data instanceof ArticleDetailInfo) {
                ArticleDetailInfo newInfo = (ArticleDetailInfo) data;
                if (newInfo == null) {
                    return;
                }
                for (int i = 0; i < opusList.size(); i++) {
                    if (opusList.get(i).rftype != 1) {
                        continue;
                    }
                    ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (info.art_id.equals(newInfo.art_id)) {
                        if (info.cmt == null) {
                            info.cmt = new ArticleDetailInfo.CmtBean();
                            info.cmt.list = new ArrayList<>();
                        }
                        // If the payload has no comment list the row keeps its old one; otherwise
                        // the same three-comment filter as the delete case is applied.
                        if (newInfo.cmt != null && newInfo.cmt.list != null) {
                            //更新评论列表数据,先清空旧的列表，再添加新的列表数据
                            info.cmt.list.clear();
                            for (int k = 0; k < newInfo.cmt.list.size(); k++) {
                                if (!"2".equals(newInfo.cmt.list.get(k).type)) {//跳过 type 为 2 的评论
                                    info.cmt.list.add(newInfo.cmt.list.get(k));
                                    if (info.cmt.list.size() == 3) {// 只显示前三条
                                        break;
                                    }
                                }
                            }
                        }
                        info.actions.is_like = newInfo.actions.is_like;
                        info.stats.like_count = newInfo.stats.like_count;
                        info.stats.cmt_count = newInfo.stats.cmt_count;
                        // Unlike the delete case, more follows the payload's comment count: a
                        // count of 4 gives 1, and a count of 3 gives 0.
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
        // Arguments are the user id and the new follow state. Each row of types 1 to 4 whose
        // author matches gets the state, with the data cast to the class its rftype selects; rows
        // of other types are left alone. One full redraw follows the loop, even when nothing
        // matched.
        if (id == EventId.CHANGE_FOLLOW) {
            String uid = (String) objs[0];
            String state = (String) objs[1];
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo opusArticle;
                ActiveDetailInfo opusActive;
                ThreadDetailInfo opusThread;
                SoftWareDetailInfo satInfo;
                if (opusList.get(i).rftype == 1) {
                    opusArticle = (ArticleDetailInfo) opusList.get(i).opusData;
                    if (opusArticle.user_id.equals(uid)) {
                        opusArticle.follow_state = state;
                        opusList.get(i).opusData = opusArticle;
                    }
                } else if (opusList.get(i).rftype == 2) {
                    opusActive = (ActiveDetailInfo) opusList.get(i).opusData;
                    if (opusActive.user_id.equals(uid)) {
                        opusActive.follow_state = state;
                        opusList.get(i).opusData = opusActive;
                    }
                } else if (opusList.get(i).rftype == 3) {
                    opusThread = (ThreadDetailInfo) opusList.get(i).opusData;
                    if (opusThread.user_id.equals(uid)) {
                        opusThread.follow_state = state;
                        opusList.get(i).opusData = opusThread;
                    }
                } else if (opusList.get(i).rftype == 4) {
                    satInfo = (SoftWareDetailInfo) opusList.get(i).opusData;
                    if (satInfo.user_id.equals(uid)) {
                        satInfo.follow_state = state;
                        opusList.get(i).opusData = satInfo;
                    }
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scroll listeners are removed before the tracker is released and nulled, so no later
        // scroll callback reaches a null exposureHelper.
        recyclerView.clearOnScrollListeners();
        exposureHelper.release();
        exposureHelper = null;
        // Pairs with attachView in requestFirstPage; the unregister below pairs with the register
        // in onCreate.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exposure tracking is paused whenever the screen leaves the foreground.
        exposureHelper.pause();

    }
}
