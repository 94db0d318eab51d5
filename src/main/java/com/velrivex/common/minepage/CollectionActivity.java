/*
 * Shows a paged list of threads for one of two page types read from the PAGE_IN extra, and the
 * type also picks the title. setParams builds the list and adapter over the items list, then
 * creates the presenter and requests page 1, while load-more requests the next page.
 * getListSuccess uses the loading flag to let the first non-empty answer replace items; later
 * pages are appended. loadFail rolls pageNum back so the same page is asked for again next time.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.CollectionThreadView;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.CollectionThreadInfo;
import com.velrivex.common.minepage.adapter.CollectionAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import app.util2.DialogUtils;

import app.profile.CollectionPresenter;

/**
 * 我的收藏 / 我的发言
 */
public class CollectionActivity extends BaseActivity implements CollectionThreadView {
    private Context context;
    private TitleBarView titleBar;
    private LoadMoreRecyclerView recyclerView;

    private CollectionPresenter presenter;
    private List<CollectionThreadInfo> items;
    /**
     * Stays true until the first non-empty result, and that result replaces items instead of being
     * appended.
     */
    private boolean loading;                        //是否为第一页请求
    /**
     * One-based page counter, advanced before each load-more request.
     */
    private int pageNum = 1;
    private int pageType;       //页面类型，收藏、我的发言

    @Override
    public Object getContentView() {
        return R.layout.activity_collection;
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);

        // Falls back to 102 when the extra is missing.
        pageType = intent.getIntExtra("PAGE_IN", 102);    //获取页面

        initList();

        loadFirstPage();   //请求第一页数据
    }

    @Override
    public void initView() {
        context = this;

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerview);

        initPlaceholder();
    }

    //缺省页
    private void initPlaceholder() {

    }

    //初始化数据集、列表
    private void initList() {
        // Any pageType other than 103 or 102 leaves the title unset, while the list still loads
        // for that type.
        if (pageType == 103) {
            titleBar.setTitle("我的发言");
        } else if (pageType == 102) {
            titleBar.setTitle("我的收藏");
        }

        //初始化数据集及列表
        items = new ArrayList<CollectionThreadInfo>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CollectionAdapter adapter = new CollectionAdapter(context, items);
        adapter.setType(pageType);
        recyclerView.setAdapter(adapter);
    }

    //请求第一页数据
    private void loadFirstPage() {
        loading = true;

        presenter = new CollectionPresenter(context);
        presenter.attachView(this);
        // The page number is sent as a string, and "1" matches pageNum's starting value.
        presenter.loadCollectionList("1", pageType);
    }

    @Override
    public void initListener() {
        //标题返回按钮
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //列表加载更多
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pre-increment: pageNum goes from 1 to 2 and "2" is sent. If that request fails,
                // loadFail brings it back to 1.
                presenter.loadCollectionList(String.valueOf(++pageNum), pageType); //请求下一页数据
            }
        });
    }

    @Override
    public void getListSuccess(List<CollectionThreadInfo> list) {
        recyclerView.finishLoadMore();

        // An empty page switches load-more off and leaves the items already shown.
        if (list == null || list.size() <= 0) {
            recyclerView.setHasMore(false);
        } else {
            if (loading) {
                loading = false;

                // Resetting the counter makes the next load-more ask for page 2 after the first
                // page is shown.
                pageNum = 1;
                items.clear();
                items.addAll(list);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                // start is the old size. For example, 20 items plus a page of 10 inserts positions
                // 20 to 29.
                int start = items.size();
                items.addAll(list);
                recyclerView.getAdapter().notifyItemRangeInserted(start, list.size());
            }
        }
    }

    @Override
    public void loadFail() {
        recyclerView.finishLoadMore();
        // The counter never drops below 1, so a failed first page still leaves 1.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(context, msg);
    }

    @Override
    public void noMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachView();
    }
}
