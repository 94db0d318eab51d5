/*
 * Shows a paged, single-column list of works for one topic, fed by HotPresenter through the
 * HotListView callbacks. initView reads the topic id that newInstance stored, builds the adapter
 * over opusList and attaches the presenter. initListener then hooks scrolling and load-more on the
 * recycler owned by hotView. Paging state lives in page and loadingMore: onLoadMore advances page
 * and locks pull-down refresh, and onDataLoaded, loadFail or noMore release that lock. Scroll,
 * visibility and lifecycle events drive an exposure tracker and start or stop GIF covers; within
 * this class, page requests come only from onLoadMore, loadData and refreshData.
 */
package com.velrivex.common.exercise.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import exposure.ExposureTracker;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.util2.DialogUtils;

import p9.HotListView;
import p9.HotPresenter;

public class ExerciseHotFragment extends BaseFragment implements HotListView
{
    /**
     * Read from the "topic_id" argument in initView and sent with every page request.
     */
    private String topicId;
    private ExerciseHotView hotView;
    private OpusListAdapter adapter;
    /**
     * The adapter is built over this list, and onDataLoaded edits it in place and then notifies
     * the adapter.
     */
    public List<OpusListInfo> opusList = new ArrayList<>();
    private HotPresenter presenter;
    /**
     * True from the moment onLoadMore sends a request until onDataLoaded or loadFail answers it.
     */
    private boolean loadingMore;
    /**
     * One-based number of the last page asked for. Example: at page 1, load-more asks for 2; if
     * that fails, loadFail steps back to 1, so the next attempt asks for 2 again.
     */
    private int page = 1;
    private LoadingListener loadingListener;
    private ExposureTracker exposureHelper;

    /**
     * Stores the topic id under "topic_id", the key that initView reads back.
     */
    public static ExerciseHotFragment newInstance(String topicId)
    {
        Bundle argument = new Bundle();
        argument.putString("topic_id", topicId);
        ExerciseHotFragment fragment = new ExerciseHotFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected void initListener()
    {
        hotView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    // The visible count is last minus first plus one, so positions 3 to 7 give 5.
                    exposureHelper.onScrollIdle(recyclerView, hotView.layoutManager.findLastVisibleItemPosition() - hotView.layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // playVisibleGifs uses this count as the number of child views to check, starting
                // at child index 0.
                int visibleItemCount = hotView.layoutManager.findLastVisibleItemPosition() - hotView.layoutManager.findFirstVisibleItemPosition() + 1;
                hotView.playVisibleGifs(recyclerView, visibleItemCount);
                exposureHelper.onScrolled(visibleItemCount);
            }
        });
        hotView.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // This guard stops repeated load-more callbacks from requesting another page while
                // one is in flight. onDataLoaded and loadFail clear the flag.
                if (loadingMore)
                {
                    return;
                }
                loadingMore = true;
                if (loadingListener != null)
                {
                    loadingListener.onLoading(loadingMore);
                }
                // The pre-increment makes the request carry the new page number, which is the
                // number loadFail takes back on failure.
                presenter.loadOpusList(topicId, ++page);

                // Pull-down refresh is blocked while paging, so a refresh cannot reset page
                // mid-load. onDataLoaded, loadFail and noMore enable it again.
                if (refreshLayout != null)
                {
                    refreshLayout.setNotPullDownRefresh(true);
                }
            }
        });
    }

    @Override
    protected void initView(View view)
    {
        // getArguments is non-null only when the fragment was created through newInstance.
        topicId = getArguments().getString("topic_id");
        adapter = new OpusListAdapter(context, opusList);
        adapter.setDisplayMode(205);
        hotView.recyclerView.setAdapter(adapter);
        presenter = new HotPresenter(context);
        // The presenter reports results back through this fragment's HotListView methods.
        presenter.attachView(this);
        exposureHelper = new ExposureTracker();
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState)
    {
        super.lazyInitView(savedInstanceState);
    }

    @Override
    protected Object getContentView()
    {
        // initView and initListener both dereference hotView, so they rely on this having run
        // first.
        hotView = new ExerciseHotView(context);
        return hotView;
    }

    @Override
    public void loadFail()
    {
        // A failed refresh leaves page unchanged, while a failed next page rolls page back and
        // clears the in-flight flag.
        hotView.recyclerView.loadComplete();
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }
        if (loadingMore)
        {
            // Undoes the increment from onLoadMore, so retrying asks for the same page.
            page--;
            loadingMore = false;
            if (loadingListener != null)
            {
                loadingListener.onLoading(loadingMore);
            }
        }
    }

    @Override
    public void onDataLoaded(List<OpusListInfo> dataList)
    {
        hotView.recyclerView.loadComplete();
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }
        loadingMore = false;
        if (loadingListener != null)
        {
            loadingListener.onLoading(loadingMore);
        }
        // Page 1 means a first load or a refresh, so the list is replaced; any later page is
        // appended.
        if (page == 1)
        {
            opusList.clear();
            opusList.addAll(dataList);
            hotView.recyclerView.getAdapter().notifyDataSetChanged();
        }
        else
        {
            int count = opusList.size();
            opusList.addAll(dataList);
            // Example: with 20 items shown and 10 arriving, positions 20 to 29 are reported as
            // inserted.
            hotView.recyclerView.getAdapter().notifyItemRangeInserted(count, dataList.size());
        }
    }

    @Override
    public void noMore()
    {
        hotView.recyclerView.loadComplete();
        // Stops further load-more callbacks until refreshData turns paging back on.
        hotView.recyclerView.setHasMore(false);
        if (refreshLayout != null)
        {
            refreshLayout.setNotPullDownRefresh(false);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (hotView.recyclerView != null)
        {
            // Removing the adapter lets the recycler release its item views when the fragment's
            // view is torn down.
            hotView.recyclerView.setAdapter(null);
        }
        exposureHelper.release();
        presenter.detachView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pauseExposure();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumeExposure();
    }

    public LoadMoreRecyclerView getRecyclerView()
    {
        if (hotView != null)
            return hotView.recyclerView;
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before initView, so the tracker may still be null here.
        if (!isVisibleToUser && exposureHelper != null)
        {
            exposureHelper.pause();
        }
        else if (isVisibleToUser && exposureHelper != null)
        {
            exposureHelper.resume(hotView.recyclerView, hotView.layoutManager.findLastVisibleItemPosition() - hotView.layoutManager.findFirstVisibleItemPosition() + 1);
        }
    }

    @Override
    public void showToast(String tipWords)
    {
        DialogUtils.showTips(getContext(), tipWords);
    }

    public void refreshData()
    {
        if (presenter != null)
        {
            // Resetting page to 1 makes onDataLoaded replace the list instead of appending to it.
            page = 1;
            hotView.recyclerView.setHasMore(true);
            presenter.loadOpusList(topicId, page);
        }
    }

    private PullRefreshLayout refreshLayout;
    /**
     * The first non-null layout is kept; once one is set, later calls are ignored.
     */
    public void setRefreshLayout(PullRefreshLayout refreshLayout)
    {
        if (this.refreshLayout == null)
        {
            this.refreshLayout = refreshLayout;
        }
    }

    public void setLoadingListener(LoadingListener loadingListener)
    {
        this.loadingListener = loadingListener;
    }

    /**
     * Receives true when a page request starts and false when it ends in data or a failure.
     */
    public interface LoadingListener
    {
        void onLoading(boolean loadingMore);
    }

    /**
     * Requests the current page without resetting it or re-enabling paging.
     */
    public void loadData()
    {
        if (presenter != null)
        {
            presenter.loadOpusList(topicId, page);
        }
    }

    public void pauseExposure()
    {
        if (exposureHelper != null)
        {
            exposureHelper.pause();
        }
    }

    public void resumeExposure()
    {
        // Resumes only while the fragment is visible, its views exist and the host activity
        // reports no web content; the cast requires the context to be an ExerciseActivity.
        if (getUserVisibleHint() && exposureHelper != null && hotView != null && hotView.recyclerView != null && hotView.layoutManager != null && !((ExerciseActivity) context).isWebExist())
        {
            exposureHelper.resume(hotView.recyclerView, hotView.layoutManager.findLastVisibleItemPosition() - hotView.layoutManager.findFirstVisibleItemPosition() + 1);
        }
    }
}
