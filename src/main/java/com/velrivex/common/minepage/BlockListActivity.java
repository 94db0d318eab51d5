/*
 * Shows the user's block list in a pull-to-refresh list and lets each row be unblocked or opened.
 * initView builds the list over an empty blockList that BlockListAdapter also receives, then
 * creates the presenter and asks it for the list. Results come back through getBlockListSuccess,
 * loadFail and cancelBlockSuccess. The refreshing flag goes up with each load request and decides
 * whether a result replaces blockList or is appended to it. Unblocking goes through the presenter,
 * and a row is removed only when the presenter reports success for that user id.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.BlockListView;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.BlockListInfo;
import com.velrivex.common.minepage.adapter.BlockListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

import java.util.ArrayList;

import app.profile.BlockPresenter;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

/**
 * 黑名单列表
 */
public class BlockListActivity extends BaseActivity implements BlockListView {
    private Context context;
    private TitleBarView titleBar;
    private PullRefreshLayout refreshLayout;   //刷新控件
    private LoadMoreRecyclerView recyclerView;  //列表

    private BlockPresenter presenter;
    private BlockListAdapter adapter;   //适配器
    /**
     * The adapter is built with this list, and each change made to it here is followed by a notify
     * call on the adapter.
     */
    private ArrayList<BlockListInfo.BlockUserInfo> blockList;  //数据集

    /**
     * True while a load should replace the list rather than append to it. It is cleared when a
     * result arrives.
     */
    private boolean refreshing; //是否是刷新状态

    @Override
    public Object getContentView() {
        return R.layout.activity_block_list;
    }

    @Override
    public void initView() {
        context = this;

        titleBar = (TitleBarView) findViewById(R.id.titileBar);
        titleBar.setTitle(getString(R.string.setting_block));
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pullRfresh);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);

        initRecyclerView();
        initPresenter();
    }

    /**
     * 初始化适配器
     */
    private void initRecyclerView() {
        blockList = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        adapter = new BlockListAdapter(context, blockList);
        recyclerView.setAdapter(adapter);
        // Load-more starts off and nothing in this class turns it on, so the whole list comes from
        // one request per refresh.
        recyclerView.setHasMore(false);
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        presenter = new BlockPresenter(context);
        presenter.attachView(this);

        presenter.loadBlockList(); //请求数据
        // Marks the first load as a refresh so its result replaces the empty list. The flag is
        // read only when a result arrives in getBlockListSuccess.
        refreshing = true;
    }

    @Override
    public void initListener() {
        //主标题栏返回按钮
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //首项顶部间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Layout position 0 is the first row, and only that row gets a top gap. The gap is
                // 20 scaled by screen width through CommonUtils.
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.top = CommonUtils.scaleByScreenWidth(20);
                }
            }
        });

        //列表刷新监听
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onPullProgress(float progress) {

            }

            @Override
            public void onRefresh() {
                // The flag is raised with the request so the new result clears the old rows
                // instead of being appended after them.
                refreshing = true;
                refreshLayout.setRefreshing(true);
                presenter.loadBlockList(); //刷新数据
            }
        });

        //移出黑名单
        adapter.setOnCancelBlockListener(new BlockListAdapter.OnCancelBlockListener() {
            @Override
            public void onCancelBlock(int position, String userId) {
                // The row's cancel button removes the user from the block list. The
                // row goes away only after cancelBlockSuccess.
                presenter.unblockUser(userId); //移出黑名单
            }
        });

        //ta的主页
        adapter.setOnItemClickListener(new BlockListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String userId) {
                // A row tap opens that user's page.
                TaActivity.start(context, userId);
            }
        });
    }

    /**
     * 移出黑名单成功
     * 更新列表
     */
    @Override
    public void cancelBlockSuccess(String userId) {
        // An empty or null id returns early, which also keeps equals from being called with a null
        // argument.
        if (TextUtils.isEmpty(userId)) return;

        //删除对应项
        for (int i = 0; i < blockList.size(); i++) {
            String id = blockList.get(i).user_id;
            if (userId.equals(id)) {
                blockList.remove(i);
                recyclerView.getAdapter().notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 加载列表后返回
     */
    @Override
    public void getBlockListSuccess(ArrayList<BlockListInfo.BlockUserInfo> list) {
        // Both indicators stop before the result is looked at, so the spinner and the footer reset
        // for empty and non-empty results alike.
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();

        // An empty or null result turns off load-more and, on a refresh, clears the shown list and
        // the refreshing flag.
        if (list == null || list.size() <= 0) {
            //无数据
            recyclerView.setHasMore(false);
            if (refreshing) {
                refreshing = false;
                blockList.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            //有数据
            if (refreshing) {
                //刷新
                refreshing = false;
                blockList.clear();
            }
            // When no refresh is pending, the new rows go after the existing ones.
            blockList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(context, msg);
    }

    @Override
    public void loadFail() {
        //恢复底部条默认状态
        recyclerView.finishLoadMore();
        // A failure leaves refreshing as it was, so if a refresh was pending, the next successful
        // result still clears the list first.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void noMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachView();

        // Clears Glide's memory cache as the page closes.
        Glide.get(context).clearMemory();

        if (adapter != null) {
            adapter.release();
        }

        // Drops the activity's self-reference after the presenter and adapter have been released.
        context = null;
    }
}
