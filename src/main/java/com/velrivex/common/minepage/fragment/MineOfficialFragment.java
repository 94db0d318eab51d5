/*
 * Lists a user's official posts in a single-column list, paged by the thread id of the last loaded
 * item. initView builds the list and then attaches an OpusListPresenter, which answers through
 * showOpusList or loadFail. A refreshing flag is set before each first-page request. It makes the
 * next result replace the list rather than extend it, and it blocks load-more until then. Empty
 * results swap the list for one of two texts, one for the signed-in user's own page and one for
 * others. Refreshes post REFRESH_MINE_OFFICIAL_FINISH or REFRESH_TA_OFFICIAL_FINISH on the
 * EventBus.
 */
package com.velrivex.common.minepage.fragment;

import app.circle.mvp.OpusListView;

import account.UserStore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.profile.OpusListPresenter;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MineOfficialFragment extends BaseFragment implements OpusListView {
    private LoadMoreRecyclerView recyclerView;
    private String userId;
    private OpusListPresenter presenter;
    private ArrayList<OpusListInfo> dataList;
    /**
     * Cleared only by a non-empty result; while true, load-more is dropped and the next result
     * replaces dataList.
     */
    private boolean refreshing;
    /**
     * Thread id of the last item, sent as the cursor on load-more.
     */
    private String lastThreadId;
    private Context context;
    /**
     * emptyView is shown for the own page, taEmptyView for other users.
     */
    private TextView emptyView;
    private TextView taEmptyView;
    private boolean isSelf;

    private void initAdapter() {
        dataList = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        OpusListAdapter adapter = new OpusListAdapter(context, dataList);
        adapter.setDisplayMode(203);
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter() {
        presenter = new OpusListPresenter(context);
        presenter.attachView(this);
        // Set so the first result is handled as a refresh.
        refreshing = true;
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skipped while a first-page load is pending.
                if (refreshing) return;
                presenter.loadOpusList(userId, lastThreadId);
            }
        });

    }

    @Override
    protected void initView(View view) {
        context = getActivity();
        userId = getArguments().getString("user_id");
        // Only true is assigned here; showOpusList recomputes isSelf on each result.
        if (UserStore.getUserId(context).equals(userId)) {
            isSelf = true;
        }
        emptyView = (TextView) view.findViewById(R.id.mine_like_empty);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new ListItemDecoration(CommonUtils.scaleByScreenWidth(20), 1));
        taEmptyView = (TextView) view.findViewById(R.id.tv_ta_opus_empty);
        taEmptyView.setText(R.string.ta_official_empty);
        initAdapter();
        initPresenter();
    }

    @Override
    protected Object getContentView() {
        return R.layout.activity_mine_artical;
    }

    @Override
    public void showOpusList(ArrayList<OpusListInfo> opusData) {
        recyclerView.loadFinish();
        // Recomputed because reloadUser can change userId.
        isSelf = UserStore.getUserId(context).equals(userId);
        if (opusData == null || opusData.size() <= 0) {
            recyclerView.setHasMore(false);
            // Only a refresh hides the list; an empty later page just stops paging, and refreshing
            // stays true either way.
            if (refreshing) {
                EventBus.getDefault().post(new EventMessage(isSelf ? EventId.REFRESH_MINE_OFFICIAL_FINISH : EventId.REFRESH_TA_OFFICIAL_FINISH, opusData));
                recyclerView.setVisibility(View.GONE);
                if (isSelf) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    taEmptyView.setVisibility(View.VISIBLE);
                }

            }
            return;
        }

        // Brings the list back after an earlier empty result hid it.
        if (!recyclerView.isShown()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            taEmptyView.setVisibility(View.GONE);
        }

        if (refreshing) {
            refreshing = false;
            dataList.clear();
            dataList.addAll(opusData);
            recyclerView.getAdapter().notifyDataSetChanged();
            EventBus.getDefault().post(new EventMessage(isSelf ? EventId.REFRESH_MINE_OFFICIAL_FINISH : EventId.REFRESH_TA_OFFICIAL_FINISH, opusData));
        } else {
            int size = dataList.size();
            dataList.addAll(opusData);
            recyclerView.getAdapter().notifyItemRangeInserted(size, dataList.size());
        }
        // The whole list is redrawn after either branch.
        recyclerView.getAdapter().notifyDataSetChanged();
        // The last item's opusData must be a ThreadDetailInfo or the cast throws; a page ending in
        // thread T makes the next load-more pass T.
        lastThreadId = ((ThreadDetailInfo) dataList.get(dataList.size() - 1).opusData).thread_id;

        return;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showToast(String text) {
        DialogUtils.showTips(context, text);
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);
        // First page, requested with cursor "0".
        presenter.loadOpusList(userId, "0");
    }

    @Override
    public void loadFail() {
        recyclerView.loadFinish();
        if (refreshing) {
            // Only a failed refresh posts the finish event, carrying the current list.
            EventBus.getDefault().post(new EventMessage(isSelf ? EventId.REFRESH_MINE_OFFICIAL_FINISH : EventId.REFRESH_TA_OFFICIAL_FINISH, dataList));
        }
    }

    public void reloadUser(String userId) {
        // Ends any pending load-more before the new user's first page is requested; isSelf is
        // recomputed when results arrive.
        recyclerView.loadFinish();
        // A null or empty id reloads the current user.
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
        }

        refreshing = true;
        // The list is cleared and the adapter is notified. The refreshing result that follows
        // replaces the contents and calls notifyDataSetChanged.
        dataList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        // presenter is null until initView runs initPresenter.
        if (presenter != null)
            presenter.loadOpusList(this.userId, "0");
    }

    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This class only posts to the EventBus and never registers, so there is nothing to
        // unregister; context is null afterwards.
        presenter.detachView();
        context = null;
    }
}
