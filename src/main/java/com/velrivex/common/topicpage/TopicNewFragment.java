/*
 * Shows a topic's newest works in a two-column staggered grid, loading them through
 * TopicListPresenter with the sort value 1. onCreate reads the topic tag and id from the arguments
 * and registers for events, and initView builds the grid, adapter and presenter. lazyInitView then
 * asks for page 1, and the presenter answers through getTopicListSuccess or loadFail. The
 * isRefreshing flag decides whether a result replaces the list or is appended. The load-more
 * listener, the callbacks and the EventBus handler share page, lastOpusId and opusList.
 */
package com.velrivex.common.topicpage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.util2.DialogUtils;
import app.util2.CommonUtils;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

import topic.TopicListView;
import topic.TopicListPresenter;

public class TopicNewFragment extends BaseFragment implements TopicListView {

    private LoadMoreRecyclerView recyclerView;

    private TopicListPresenter presenter;
    private StaggerGridLayoutAdapter adapter;
    private ArrayList<OpusListInfo> opusList;
    private String lastOpusId;
    private boolean isRefreshing;
    private String tag;//话题对应的tag
    private String tagId;
    private int page = 1;
    private Context context;

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(opusList != null && opusList.size() > 0){
                    // Loads more only once items exist, because lastOpusId comes from the last
                    // one; page is raised first and loadFail lowers it again on failure.
                    presenter.loadTopicOpuses(tag, 1, null,lastOpusId,tagId, ++page);
                }

            }
        });
    }

    @Override
    protected void initView(View rootView) {
        context = getActivity();
        recyclerView = (LoadMoreRecyclerView)rootView.findViewById(R.id.opusRecyclerView);
        recyclerView.initLoadMore();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int offset = CommonUtils.scaleByScreenWidth(24);
                int position = parent.getChildAdapterPosition(view);
                int spanIndex = 0;
                if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                }
                int spanCount = 0;
                if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                }
                // With offset 24, the left column gets left 24 and right 12 and the right column
                // gets left 12 and right 24, so all three vertical gaps are 24.
                outRect.left = (2 - spanIndex) * offset / 2;
                outRect.right = (spanIndex + 1) * offset / 2;
                // Only the first row gets a top gap, since later rows are spaced by the bottom gap
                // above them; a non-staggered manager leaves spanCount at 0.
                if (position < spanCount) {
                    outRect.top = offset;
                }
                outRect.bottom = offset;
            }
        });
        initAdapter();
        initPresenter();
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);

        // The first request asks for page 1 with "0" and no cursor; it relies on the presenter
        // from initView and the tag read in onCreate.
        presenter.loadTopicOpuses(tag, 1, "0", null, tagId,page);

    }

    private void initAdapter() {
        opusList = new ArrayList<>();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new StaggerGridLayoutAdapter(context, opusList,204, this);
        adapter.setType(204);
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter() {
        // Starting as a refresh makes the first result replace the list.
        isRefreshing = true;

        presenter = new TopicListPresenter(context);
        presenter.attachView(this);
    }

    @Override
    protected Object getContentView() {
        return R.layout.fragment_opus_list;
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(context, msg);
    }

    @Override
    public void getTopicListSuccess(List<OpusListInfo> list) {
        recyclerView.finishLoad();
        if (list != null && list.size() > 0) {
            // A non-empty result shows the load text again, which an empty refresh hides.
            recyclerView.setLoadTexVISI(true);
            if(isRefreshing){
                isRefreshing = false;
                opusList.clear();
                // REFRESH_NEW_OPUS_FINISH is posted after the old items are cleared but before the
                // new ones are added.
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_NEW_OPUS_FINISH, list));
                opusList.addAll(list);
                recyclerView.getAdapter().notifyDataSetChanged();
            }else{
                // Appending announces only the new range, e.g. 20 shown plus 10 new gives
                // notifyItemRangeInserted(20, 10).
                int startIndex = opusList.size();
                opusList.addAll(list);
                recyclerView.getAdapter().notifyItemRangeInserted(startIndex, list.size());
            }
            // The last shown id is the cursor for the next load-more.
            lastOpusId = opusList.get(opusList.size()-1).id;
        } else {
            // A null or empty result stops load-more until refreshData; only during a refresh does
            // it hide the load text and post TOPIC_NEW_OPUS_EMPTY, and the old items stay.
            recyclerView.setHasMore(false);

            if(isRefreshing){
                recyclerView.setLoadTexVISI(false);
                EventBus.getDefault().post(new EventMessage(EventId.TOPIC_NEW_OPUS_EMPTY));
            }
        }
    }

    @Override
    public void loadFail() {
        recyclerView.finishLoad();
        // Rolls back the page raised by a failed load-more so a retry fetches the same page.
        if (!isRefreshing && page > 1) {
            page--;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set, because a missing bundle makes these calls throw.
        tag = bundle.getString("tag");
        tagId = bundle.getString("tag_id");

        // Registration happens once per instance here and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        // context is cleared only after onDestroyView, which runs earlier and still needs it for
        // Glide.
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Glide.get(context).clearMemory();
        StaggeredGridViewHolder.recycleVisibleHolders(recyclerView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId id = msg.getEventId();
        Object[] data = msg.getArgs();

        if (id == EventId.REFRESH_NEW_OPUS) {
            refreshData();
        }

        // Removes the first article with a matching art_id and stops there, because the removal
        // shifts the indexes; if the list becomes empty, the grid is hidden and MINE_OPUS_EMPTY is
        // posted.
        if (id == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) data[0];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype == 1 && ((ArticleDetailInfo) opusList.get(i).opusData).art_id.equals(artId)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (opusList.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EventMessage(EventId.MINE_OPUS_EMPTY));
                    }
                    break;
                }
            }
        }

        // Updates the first matching article in place: comments only when the event has a list,
        // then the like flag and counts, and redraws that one item.
        if(id == EventId.REFRESH_AFTER_LIKE){
            ArticleDetailInfo info = (ArticleDetailInfo) data[0];
            if(info == null) return;
            for (int i = 0; i < opusList.size(); i ++){
                if(opusList.get(i).rftype == 1){
                    ArticleDetailInfo info1 = (ArticleDetailInfo)opusList.get(i).opusData;
                    if(info1.art_id.equals(info.art_id)){
                        if(info.cmt != null){
                            if(info.cmt.list != null) {
                                info1.ensureCommentList();
                                info1.cmt.list.clear();
                                info1.cmt.list.addAll(info.cmt.list);
                            }
                        }
                        info1.actions.is_like = info.actions.is_like;
                        info1.stats.like_count = info.stats.like_count;
                        info1.stats.cmt_count = info.stats.cmt_count;
                        opusList.get(i).opusData = info1;
                        recyclerView.getAdapter().notifyItemChanged(i);
                        break;
                    }
                }
            }

        }

    }

    public void scrollToTop() {
        // recyclerView is null until initView has run.
        if(recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    public void refreshData() {
        // Resets paging so the reply replaces the list: any pending load is ended, load-more is
        // enabled again, and page 1 is requested with "0" and no cursor.
        isRefreshing = true;
        recyclerView.finishLoad();
        recyclerView.setHasMore(true);
        page = 1;
        presenter.loadTopicOpuses(tag, 1, "0", null, tagId,page);
    }
}
