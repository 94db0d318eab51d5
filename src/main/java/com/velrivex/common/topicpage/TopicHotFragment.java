/*
 * Shows a topic's works in a two-column staggered grid, loading them through TopicListPresenter
 * with the sort value 3. When the view is created, the topic tag and id are read from the
 * arguments. Then either a list passed in under "TOPIC_LIST" is shown, or page 1 is requested, and
 * the result comes back through getTopicListSuccess or loadFail. The isRefreshing flag decides
 * whether a result replaces the list or is appended as the next page. The load-more listener, the
 * presenter callbacks and the EventBus handler all share page, lastOpusId and opusList, and
 * onViewCreated relies on the adapter and presenter built in initView.
 */
package com.velrivex.common.topicpage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.HashMap;
import java.util.List;

import app.util2.DialogUtils;
import app.util2.CommonUtils;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

import topic.TopicListView;
import topic.TopicListPresenter;

public class TopicHotFragment extends BaseFragment implements TopicListView {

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
    private Handler handler;

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(opusList != null && opusList.size() > 0){
                    // More is requested only once something is shown, because lastOpusId comes
                    // from the last item; page is raised before the call, and loadFail lowers it
                    // again if the request fails.
                    presenter.loadTopicOpuses(tag, 3, null,lastOpusId,tagId, ++page);
                }
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        context = getActivity();
        recyclerView = (LoadMoreRecyclerView)rootView.findViewById(R.id.opusRecyclerView);
        recyclerView.initLoadMore();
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
                // The gaps stay even across two columns: with offset 24 the left column (spanIndex
                // 0) gets left 24 and right 12, and the right column (spanIndex 1) gets left 12
                // and right 24, so the middle gap is also 24.
                outRect.left = (2 - spanIndex) * offset / 2;
                outRect.right = (spanIndex + 1) * offset / 2;
                // Only the first row (positions 0 and 1 with two spans) gets a top gap; every
                // later row is spaced by the bottom gap of the row above. If the manager is not
                // staggered, spanCount stays 0 and no item gets a top gap.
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
    }

    private void initAdapter() {
        handler = new Handler();
        opusList = new ArrayList<>();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The same 204 type is set again with setType in onViewCreated.
        adapter = new StaggerGridLayoutAdapter(context, opusList,204, this);
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter() {
        // Starting as a refresh makes the first result replace the list and post the finish event.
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
            // On a refresh the old items are replaced and REFRESH_TOPIC_OPUS_FINISH carries the
            // new page; otherwise the page is appended and only the new range is announced, e.g.
            // 20 shown plus 10 new gives notifyItemRangeInserted(20, 10).
            if(isRefreshing){
                isRefreshing = false;
                opusList.clear();
                opusList.addAll(list);
                recyclerView.getAdapter().notifyDataSetChanged();
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TOPIC_OPUS_FINISH, list));
            }else{
                int startIndex = opusList.size();
                opusList.addAll(list);
                recyclerView.getAdapter().notifyItemRangeInserted(startIndex, list.size());
            }

            // The id of the last shown item becomes the cursor for the next load-more request.
            lastOpusId = opusList.get(opusList.size()-1).id;
        } else {
            // A null or empty result stops further load-more until refreshData turns it back on.
            // isRefreshing stays true here, so the old items remain and the next non-empty result
            // still replaces them.
            recyclerView.setHasMore(false);

            if(isRefreshing){
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TOPIC_OPUS_FINISH, list));
            }

        }
    }

    @Override
    public void loadFail() {
        recyclerView.finishLoad();
        // Undoes the page increment from a failed load-more so a retry asks for the same page;
        // during a refresh page is already 1.
        if (!isRefreshing && page > 1) {
            page--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // The handler is created in initAdapter, so it can be null if the view was never built;
        // context is cleared last because onDestroyView, which needs it for Glide, runs before
        // onDestroy.
        EventBus.getDefault().unregister(this);
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        context = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Glide.get(context).clearMemory();
        StaggeredGridViewHolder.recycleVisibleHolders(recyclerView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments must be set, since a missing bundle makes these calls throw.
        tag = bundle.getString("tag");
        tagId = bundle.getString("tag_id");
        adapter.setType(204);

        HashMap<String, String> map = new HashMap<>();

        // A passed list goes through getTopicListSuccess while isRefreshing is still true, so it
        // fills the grid, posts the finish event and sets lastOpusId just as a first page would.
        // Otherwise page 1 is requested with "0" and no cursor.
        ArrayList<OpusListInfo> topicList = (ArrayList<OpusListInfo>) bundle.getSerializable("TOPIC_LIST");
        if(topicList != null && topicList.size() > 0){
            getTopicListSuccess(topicList);
        }else{
            presenter.loadTopicOpuses(tag, 3, "0", null,tagId,page);
        }

        // The view can be recreated while the fragment lives on, and unregistering happens only in
        // onDestroy, so the check stops EventBus from throwing on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId id = msg.getEventId();
        Object[] data = msg.getArgs();

        if (id == EventId.REFRESH_TOPIC_OPUS) {
            refreshData();
        }

        // Finds the first article item (rftype 1) with the same art_id, copies the comments only
        // when the event carries a list, then copies the like flag and counts and redraws just
        // that item.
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

        // Removes the first article with a matching art_id; the break stops the loop before the
        // removal shifts the indexes. An emptied list hides the grid and posts MINE_OPUS_EMPTY.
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
    }

    public void refreshData() {
        // Resets paging so the reply replaces the list: any pending load is ended, load-more is
        // enabled again, and page 1 is requested with "0" and no cursor.
        isRefreshing = true;
        recyclerView.finishLoad();
        recyclerView.setHasMore(true);
        page = 1;
        presenter.loadTopicOpuses(tag, 3, "0", null,tagId,page);
    }
}
