/*
 * Shows a paged list of like entries. LikePresenter loads the pages, and the LikeView callbacks
 * here merge them into the list that LikeAdapter draws. page starts at 1, is raised before each
 * load-more request and lowered again on failure. Page 1 replaces the list and later pages append.
 * Row actions open either the related article or thread page, or the page of the user who sent the
 * entry.
 */
package com.velrivex.common.news.like;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.minepage.TaActivity;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.news.like.adapter.LikeAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;

import app.community.like.LikeView;
import app.community.like.LikePresenter;

import app.news.action.NewsActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.DialogUtils;

import stat.AnalyticsTracker;

import store.CommentStore;

public class LikeActivity extends BaseActivity implements LikeView {

    private Context context;
    private TitleBarView titleBar;
    private LoadMoreRecyclerView recyclerView;

    private LikeAdapter adapter;
    private LikePresenter presenter;

    /**
     * The same list instance given to LikeAdapter, so it is edited in place and then notified.
     */
    private List<LikeAndCmtBean> likes = new ArrayList<>();
    private int page = 1;

    public static void start(Context context) {
        // Opening goes through AnalyticsTracker with a fixed page code and no parameters.
        AnalyticsTracker.openPage(context, "1280244", null);
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(getContext(), msg);
    }

    @Override
    public Object getContentView() {
        context = LikeActivity.this;
        return R.layout.common_title_loadmore_list;
    }

    @Override
    public void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.load_more_recycler_view);

        presenter = new LikePresenter(context);
        presenter.attachView(this);

        titleBar.setTitle(getString(R.string.str_like_title));

        // Vertical orientation is set explicitly after constructing the wrapper manager.
        LinearLayoutManager layoutManager = new WrapperLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LikeAdapter(context, likes);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        // onLike opens the detail page of the liked item, while onComment opens TaActivity for the
        // sending user.
        adapter.setListener(new NewsActionListener() {

            @Override
            public void onLike(LikeAndCmtBean bean) {
                openDetailActivity(bean);
            }

            @Override
            public void onComment(LikeAndCmtBean bean) {
                openTaActivity(context, bean.getSend_user_id());
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request, and loadFail lowers it if the request fails.
                presenter.loadLikes(++page);
            }
        });

        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // Requests page 1 through the presenter created in initView, so initView must run first.
        presenter.loadLikes(page);
    }

    @Override
    public void showLikeLayout(List<LikeAndCmtBean> likes) {
        recyclerView.loadMoreComplete();
        // A null or empty result leaves the list unchanged, and CommentStore is only told after a
        // non-empty page.
        if (likes != null && likes.size() > 0) {
            if (page == 1) {
                this.likes.clear();
                this.likes.addAll(likes);
            } else {
                this.likes.addAll(likes);
            }
            adapter.notifyDataSetChanged();
            CommentStore.getInstance().onLikesShown();
        }
    }

    @Override
    public void loadFail() {
        recyclerView.loadMoreComplete();
        // Example: a failed load of page 2 sets page back to 1, and the next scroll asks for 2
        // again.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void noMore() {
        recyclerView.loadMoreComplete();
        recyclerView.setHasMore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No EventBus registration is made here, so detaching the presenter is the only cleanup.
        presenter.detachView();
    }

    // Opens the liked article or thread page.
    public void openDetailActivity(LikeAndCmtBean bean) {
        // which picks the target: article passes the main id as art_id and thread passes it as
        // thread_id. Any other value, or a missing extra data or main entry, opens nothing.
        String which = bean.getWhich();
        if ("article".equals(which)) {
            if (bean.getExtra_data()!=null&&bean.getExtra_data().getMain()!=null) {
                LikeAndCmtBean.ExtraDataBean.MainBean main = bean.getExtra_data().getMain();
                HashMap map = new HashMap();
                map.put("art_id", main.getId());
                AnalyticsTracker.openPage(context, "1280073", map);
            }
        }
        else if ("thread".equals(which)) {
            if (bean.getExtra_data() != null && bean.getExtra_data().getMain() != null) {
                LikeAndCmtBean.ExtraDataBean.MainBean main = bean.getExtra_data().getMain();
                HashMap map = new HashMap();
                map.put("thread_id", main.getId());
                AnalyticsTracker.openPage(context, "1280113", map);
            }
        }
    }

    public void openTaActivity(Context context, String sendUserId) {
        TaActivity.start(context, sendUserId);
    }

}
