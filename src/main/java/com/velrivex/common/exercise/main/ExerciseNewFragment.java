/*
 * Shows a topic's newest articles in a two-column staggered grid, fed by NewPresenter through the
 * NewListView callbacks. It uses the same paging scheme as the hot list: page and loadingMore,
 * with pull-down refresh locked while a page is loading. Page 1 is requested from lazyInitView.
 * Between initView and onDestroyView, it listens on EventBus and patches one article's like and
 * comment data when a REFRESH_AFTER_LIKE event arrives while its activity is not on top. Each item
 * action reports the same statistics event.
 */
package com.velrivex.common.exercise.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.util2.ActivityStack;
import app.util2.DialogUtils;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

import p9.NewListView;
import p9.NewPresenter;

public class ExerciseNewFragment extends BaseFragment implements NewListView
{
    private String topicId;
    private ExerciseNewView newView;
    private StaggerGridLayoutAdapter adapter;
    /**
     * The adapter is built over this list, and both onDataLoaded and onMessageEvent edit it in
     * place.
     */
    public List<ArticleDetailInfo> articleList = new ArrayList<>();
    private NewPresenter presenter;
    private boolean loadingMore;
    /**
     * One-based number of the last page requested; loadFail rolls it back by one after a failed
     * next page.
     */
    private int page = 1;

    public static ExerciseNewFragment newInstance(String topicId)
    {
        Bundle argument = new Bundle();
        argument.putString("topic_id", topicId);
        ExerciseNewFragment fragment = new ExerciseNewFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected void initListener()
    {
        newView.recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // This guard stops a second page request while one is in flight. onDataLoaded and
                // loadFail clear the flag.
                if (loadingMore)
                {
                    return;
                }
                loadingMore = true;
                // The pre-increment sends the new page number, and loadFail takes it back if the
                // request fails.
                presenter.loadArticles(topicId, ++page);

                if (refreshLayout != null)
                {
                    refreshLayout.setNotPullDownRefresh(true);
                }
            }
        });
        adapter.setListener(new StaggeredGridViewHolder.ActionCallback()
        {
            @Override
            public void onAction(String action, int pos)
            {
                // The action and the position are ignored, so every item action logs this one
                // event.
                StatAgent.onEventResId(context,R.string.活动_活动页面_点击查看作品);
            }
        });
    }

    @Override
    protected void initView(View view)
    {
        topicId = getArguments().getString("topic_id");
        // Registration here is paired with unregistration in onDestroyView.
        EventBus.getDefault().register(this);
        adapter = new StaggerGridLayoutAdapter(context, articleList, 205, this);

        newView.recyclerView.setAdapter(adapter);
        presenter = new NewPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState)
    {
        super.lazyInitView(savedInstanceState);
        // Uses the presenter created in initView to request page 1.
        presenter.loadArticles(topicId, page);
    }

    @Override
    protected Object getContentView()
    {
        newView = new ExerciseNewView(context);
        return newView;
    }

    @Override
    public void loadFail()
    {
        newView.recyclerView.loadComplete();
        if (loadingMore)
        {
            loadingMore = false;
            // Example: page 3 fails, page returns to 2, and the next load-more asks for 3 again.
            page--;
        }
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }
    }

    @Override
    public void onDataLoaded(List<ArticleDetailInfo> dataList)
    {
        newView.recyclerView.loadComplete();
        if (refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }
        loadingMore = false;
        // Page 1 replaces the grid's contents; any later page is appended and reported as a range
        // insert.
        if (page == 1)
        {
            articleList.clear();
            articleList.addAll(dataList);
            newView.recyclerView.getAdapter().notifyDataSetChanged();
        }
        else
        {
            int count = articleList.size();
            articleList.addAll(dataList);
            newView.recyclerView.getAdapter().notifyItemRangeInserted(count, dataList.size());
        }
    }

    @Override
    public void noMore()
    {
        newView.recyclerView.loadComplete();
        // Stops further load-more callbacks until refreshData sets hasMore back to true.
        newView.recyclerView.setHasMore(false);
        if (refreshLayout != null)
        {
            refreshLayout.setNotPullDownRefresh(false);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering here stops EventBus from delivering events to a fragment whose view is
        // gone.
        EventBus.getDefault().unregister(this);
        presenter.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event)
    {
        // 判空(此方法执行在主线程中)
        if (event != null)
        {
            // 获取 eventId
            EventId eventId = event.getEventId();
            // 获取绑定的数据
            Object[] data = event.getArgs();
            if (eventId == EventId.REFRESH_AFTER_LIKE)
            {
                // 当前页面位于栈顶时不处理
                if (this.getActivity().equals(ActivityStack.getTopActivity()))
                {
                    return;
                }
                if (data != null && data.length >= 1)
                {
                    // 取出 ArticleDetailInfo
                    try
                    {
                        // A wrong argument type or a null field throws inside this try block, is
                        // printed, and leaves the list unchanged.
                        ArticleDetailInfo info = (ArticleDetailInfo) data[0];
                         for (int i = 0; i < articleList.size(); i++)
                         {
                             // Only the first article with a matching art_id is updated, and the
                             // loop then stops.
                             if (articleList.get(i).art_id.equals(info.art_id))
                             {
                                 // 找到当前对象,根据返回的info信息更新当前item的数据
                                 if (info.cmt != null && info.cmt.list != null)
                                 {
                                     articleList.get(i).ensureCommentList();
                                     articleList.get(i).cmt.list.clear();
                                     articleList.get(i).cmt.list.addAll(info.cmt.list);
                                 }
                                 // The like flag and the like and comment counts are copied even
                                 // when no comment list was sent.
                                 articleList.get(i).actions.is_like = info.actions.is_like;
                                 articleList.get(i).stats.like_count = info.stats.like_count;
                                 articleList.get(i).stats.cmt_count = info.stats.cmt_count;
                                 // Only the matching cell is redrawn, not the whole grid.
                                 newView.recyclerView.getAdapter().notifyItemChanged(i);
                                 break;
                             }
                         }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public LoadMoreRecyclerView getRecyclerView()
    {
        if (newView != null)
            return newView.recyclerView;
        return null;
    }

    public void refreshData()
    {
        if (presenter!=null)
        {
            // Resetting page to 1 and turning paging back on makes the next onDataLoaded replace
            // the grid.
            page = 1;
            newView.recyclerView.setHasMore(true);
            presenter.loadArticles(topicId, page);
        }
    }

    @Override
    public void showToast(String tipWords)
    {
        DialogUtils.showTips(getContext(), tipWords);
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

    public interface LoadCallback
    {
    }
}
