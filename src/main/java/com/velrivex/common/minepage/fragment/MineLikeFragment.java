/*
 * Shows a user's liked articles in a two-column staggered grid and keeps the grid in step with
 * likes made on other pages. initView builds the grid and then attaches a LikeListPresenter, which
 * answers through showLikeData, showLikeUpdate or loadFail. A refreshing flag is set before each
 * first-page request. It makes the next result replace the list rather than extend it, and it
 * blocks load-more until then. minTime, taken from each page, is the cursor for the next page.
 * REFRESH_AFTER_LIKE events from the EventBus patch or reload the list, and finished refreshes
 * post REFRESH_MINE_LIKE_FINISH or REFRESH_TA_LIKE_FINISH.
 */
package com.velrivex.common.minepage.fragment;

import app.circle.mvp.MineLikeView;

import account.UserStore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.profile.LikeListPresenter;

import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.SpacesItemDecoration;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MineLikeFragment extends BaseFragment implements MineLikeView {

    private LoadMoreRecyclerView recyclerView;
    private StaggerGridLayoutAdapter adapter;
    private ArrayList<ArticleDetailInfo> dataList;
    /**
     * True from a first-page request until showLikeData handles a non-null result; while true,
     * load-more is dropped and the next page replaces dataList instead of being appended.
     */
    private boolean refreshing;
    private LikeListPresenter presenter;
    /**
     * Cursor copied from the last page's min_time and sent on load-more; first-page loads send "0"
     * and null instead.
     */
    private String minTime;
    private HeaderAndFooterWrapper wrapper;
    private View headerView;
    private String userId;
    private SpacesItemDecoration itemDecoration;
    private TextView emptyView;
    /**
     * Last response received; its is_love flag gates load-more, and loadFail re-posts it with the
     * finish event.
     */
    private MineLikeData likeData;
    private Context context;
    /**
     * True when the shown userId is the signed-in user; results recompute it because
     * setUserAndReload can switch users.
     */
    private boolean isSelf;

    @Override
    protected void initView(View view) {
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerview);
        emptyView = (TextView) view.findViewById(R.id.tv_ta_opus_empty);
        context = getActivity();
        // initRecyclerView replaces this with the user_id argument, which is the id the page
        // loads.
        userId = UserStore.getUserId(context);
        initRecyclerView();
        initPresenter();
    }

    private void initRecyclerView() {
        // The user_id argument must be present, since the equals check further down calls a method
        // on it.
        userId = (String) getArguments().get("user_id");
        likeData = new MineLikeData();
        dataList = new ArrayList<>();
        WrapperStaggeredGridLayoutManager staggeredGridLayoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new StaggerGridLayoutAdapter(context, dataList, 203, this);
        wrapper = new HeaderAndFooterWrapper(adapter);
        // The header is inflated here but only attached by showLikeUpdate.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_mine_artical, null);
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Full span makes the header cross both grid columns instead of filling one cell.
        layoutParams.setFullSpan(true);
        headerView.setLayoutParams(layoutParams);

        recyclerView.initLoadMore();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        itemDecoration = new SpacesItemDecoration(CommonUtils.scaleByScreenWidth(12));
        recyclerView.setAdapter(wrapper);
        recyclerView.addItemDecoration(itemDecoration);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // setup from failing; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (userId.equals(UserStore.getUserId(context))) {
            isSelf = true;
            // The own page starts the adapter at 10; showLikeData and showLikeUpdate set it again
            // through setLoadCount.
            adapter.setSpanCount(10);
        } else {
            isSelf = false;
        }

    }

    private void initPresenter() {
        // Set before the first request so its result is handled as a refresh.
        refreshing = true;
        presenter = new LikeListPresenter(context);
        presenter.attachView(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage eventMessage) {
        EventId eventId = eventMessage.getEventId();
        Object[] args = eventMessage.getArgs();

        if (eventId == EventId.REFRESH_AFTER_LIKE) {
            // Ignore while this page's activity is the one on top
            if (getContext() != null && getContext().equals(ActivityStack.getTopActivity())) {
                return;
            }

            // args[0] must be an ArticleDetailInfo, or the cast throws.
            ArticleDetailInfo info = (ArticleDetailInfo) args[0];
            if (info == null)
                return;

            // Only an article already in the list is acted on; the first match ends the handler,
            // and an unknown art_id changes nothing.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).art_id.equals(info.art_id)) {
                    // With is_like at 0, the own page drops the article, and another user's page
                    // only swaps in the new data.
                    if (info.actions.is_like == 0) {
                        if (isSelf) {
                            dataList.remove(i);
                        } else {
                            dataList.set(i, info);
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // An emptied list starts a fresh first-page load.
                        if (dataList.size() <= 0) {
                            refreshing = true;
                            presenter.loadLikeList(userId, "0", null);
                        }

                        return;
                    } else {
                        // Any other is_like value clears the grid and reloads the same user from
                        // the first page.
                        if (dataList != null) {
                            dataList.clear();
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                        setUserAndReload(userId);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skipped while a first-page load is pending, so no page is appended before the
                // replacement arrives.
                if (refreshing) return;

                // is_love from the last response decides whether more pages are asked for.
                if (likeData.is_love) {
                    presenter.loadLikeList(userId, null, minTime);
                }
            }
        });

    }

    @Override
    protected Object getContentView() {
        return R.layout.activity_mine_artical;
    }

    @Override
    public void showLikeData(MineLikeData data) {
        recyclerView.loadFinish();
        isSelf = UserStore.getUserId(context).equals(userId);
        likeData = data;

        // A null result stops paging but leaves refreshing as it was.
        if (data == null) {
            recyclerView.setHasMore(false);
            return;
        }

        List<ArticleDetailInfo> list = data.list;
        if (list == null || list.size() == 0) {
            recyclerView.setHasMore(false);
            // An empty later page only stops paging; an empty refresh also clears the grid and
            // posts the finish event.
            if (refreshing) {
                refreshing = false;
                dataList.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                EventBus.getDefault().post(new EventMessage(isSelf ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, data));
                // Only another user's page swaps the grid for the empty text; the own page keeps
                // an empty grid.
                if (!isSelf) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.ta_like_empty);
                }

            }
            return;
        }

        if (emptyView.isShown())
            emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (refreshing) {
            refreshing = false;

            // A refresh drops any header added by showLikeUpdate and puts back the one-argument
            // decoration.
            if (wrapper.getHeaderCount() > 0) {
                wrapper.clearHeaders();
                wrapper.notifyDataSetChanged();
            }

            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = new SpacesItemDecoration(CommonUtils.scaleByScreenWidth(12));
            recyclerView.addItemDecoration(itemDecoration);

            // Only the own page resets the span value to 10.
            if (isSelf)
                setLoadCount(10);
            dataList.clear();
            dataList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
            EventBus.getDefault().post(new EventMessage(isSelf ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, data));
        } else {
            // Append case: with 20 items and a page of 10, positions 20 to 29 are reported as
            // inserted.
            int size = dataList.size();
            dataList.addAll(list);
            recyclerView.getAdapter().notifyItemRangeInserted(size, list.size());
        }
        // The cursor is updated only for non-empty pages.
        minTime = data.min_time;

    }

    @Override
    public void showLikeUpdate(MineLikeData data) {
        recyclerView.loadFinish();
        // The finish event, span value 11, header and decoration change all happen before the null
        // check, so they apply even to a null update.
        EventBus.getDefault().post(new EventMessage(isSelf ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, data));
        setLoadCount(11);
        if (wrapper.getHeaderCount() == 0)
            wrapper.addHeaderView(headerView);
        recyclerView.removeItemDecoration(itemDecoration);
        // The two-argument decoration is used only while the header is shown; a later refresh in
        // showLikeData swaps it back.
        itemDecoration = new SpacesItemDecoration(CommonUtils.scaleByScreenWidth(12), true);
        recyclerView.addItemDecoration(itemDecoration);

        if (data == null) return;
        dataList.clear();
        if (data.list != null)
            dataList.addAll(data.list);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.setHasMore(false);
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);
        // First page, sent with cursor "0" and no min time; refreshing is already true from
        // initPresenter.
        presenter.loadLikeList(userId, "0", null);
    }

    @Override
    public void loadFail() {
        recyclerView.loadFinish();
        isSelf = UserStore.getUserId(context).equals(userId);
        // Only a failed refresh posts the finish event, reusing the last likeData; refreshing
        // stays true, so load-more stays blocked until a reload succeeds.
        if (refreshing) {
            EventBus.getDefault().post(new EventMessage(isSelf ? EventId.REFRESH_MINE_LIKE_FINISH : EventId.REFRESH_TA_LIKE_FINISH, likeData));
        }

    }

    @Override
    public void showToast(String text) {
        DialogUtils.showTips(context, text);
    }

    public void setUserAndReload(String userId) {
        // A null or empty id reloads the current user.
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            isSelf = UserStore.getUserId(context).equals(userId);
        }

        refreshing = true;
        // presenter is null until initView runs initPresenter, so an early call only updates the
        // fields.
        if (presenter != null)
            presenter.loadLikeList(this.userId, "0", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and unregistering end callbacks and events; context is null afterwards.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        likeData = null;
        context = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setLoadCount(int spanCount) {
        // Zero is ignored and leaves the adapter's current value.
        if (spanCount != 0)
            adapter.setSpanCount(spanCount);
    }

    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only attached children are visited; holders already detached from the RecyclerView are
        // not recycled here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof StaggeredGridViewHolder) {
                ((StaggeredGridViewHolder) viewHolder).recycle();
            }
        }
    }
}
