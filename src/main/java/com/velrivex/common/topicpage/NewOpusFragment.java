/*
 * Shows a two-column staggered grid of opus items for a topic and keeps it in step with app-wide
 * EventBus messages. initView builds the list and attaches a TopicListPresenter, whose
 * getTopicListSuccess and loadFail callbacks fill the list or end loading. The refreshing flag,
 * set by loadOpusList and by a REFRESH_NEW_OPUS event, decides whether the next result replaces
 * the list or is appended to it. EventBus registration in onCreate is paired with unregistration
 * in onDestroy, and delete and like events patch single entries of opusList in place.
 */
package com.velrivex.common.topicpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.SpacesItemDecoration;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

import topic.TopicListPresenter;
import topic.TopicListView;

public class NewOpusFragment extends BaseFragment implements TopicListView {

    private Context context;

    private LoadMoreRecyclerView recyclerView;
    private StaggerGridLayoutAdapter adapter;
    /**
     * Backing list handed to the adapter in initRecyclerView; every change made to it here is
     * followed by a notify call so the grid and the list stay aligned.
     */
    private ArrayList<OpusListInfo> opusList;

    private TopicListPresenter presenter;
    private String lastId;
    private String tag;
    /**
     * True from loadOpusList or a REFRESH_NEW_OPUS event until a non-empty result arrives; while
     * it is true, the next result replaces the list and onLoadMore returns at once.
     */
    private boolean refreshing;

    private void initRecyclerView() {
        opusList = new ArrayList<>();
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter receives opusList itself, so later clears, adds and removes on opusList are
        // what the grid shows.
        adapter = new StaggerGridLayoutAdapter(context, opusList, 204, this);
        adapter.setType(204);
        adapter.setSpanCount(11);
        recyclerView.setAdapter(adapter);
    }


    private void loadOpusList() {
        refreshing = true;
        presenter = new TopicListPresenter(context);
        presenter.attachView(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        EventId id = event.getEventId();
        Object[] args = event.getArgs();
        if (id == EventId.REFRESH_NEW_OPUS) {
            // Marks the next presenter result as a full replacement rather than a page to append.
            refreshing = true;
            recyclerView.finishLoad();
            recyclerView.smoothScrollToPosition(0);
        }
        if (id == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) args[0];
            for (int i = 0; i < opusList.size(); i++) {
                // Only entries with rftype 1 hold an ArticleDetailInfo in opusData, so all others
                // are skipped before the cast.
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
                if (detailInfo.art_id.equals(artId)) {
                    // Removes only the first matching article and then breaks; notifyItemRemoved
                    // with the same index lets the grid animate just that cell.
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                    // When the last item goes, the grid is hidden and MINE_OPUS_EMPTY is posted
                    // for listeners to react to the empty state.
                    if (opusList.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EventMessage(EventId.MINE_OPUS_EMPTY));
                    }
                    break;
                }
            }
        }
        if (id == EventId.REFRESH_AFTER_LIKE) {
            // Updates are skipped while this fragment's own activity is on top of ActivityStack;
            // they are applied only when another activity is in front.
            if (getActivity().equals(ActivityStack.getTopActivity())) {
                return;
            }
            ArticleDetailInfo info = (ArticleDetailInfo) args[0];
            if (info == null) return;
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).rftype != 1) {
                    continue;
                }
                ArticleDetailInfo data = (ArticleDetailInfo) opusList.get(i).opusData;
                if (data.art_id.equals(info.art_id)) {
                    if (info.cmt != null && info.cmt.list != null) {
                        // ensureCommentList runs before data.cmt.list is touched, and the incoming
                        // comments replace the old ones rather than being merged.
                        data.ensureCommentList();
                        data.cmt.list.clear();
                        data.cmt.list.addAll(info.cmt.list);
                    }
                    data.actions.is_like = info.actions.is_like;
                    data.stats.like_count = info.stats.like_count;
                    data.stats.cmt_count = info.stats.cmt_count;
                    opusList.get(i).opusData = data;
                    // A full refresh is used because the like flag, counts and comments of the
                    // cell all change at once.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (refreshing) {
                    return;
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        context = getActivity();
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.opusRecyclerView);
        recyclerView.initLoadMore();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SpacesItemDecoration decoration = new SpacesItemDecoration(CommonUtils.scaleByScreenWidth(12));
        recyclerView.addItemDecoration(decoration);
        initRecyclerView();
        loadOpusList();
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);
    }


    @Override
    protected Object getContentView() {
        return R.layout.fragment_opus_list;
    }

    @Override
    public void showToast(String s) {
        DialogUtils.showTips(context, s);
    }

    @Override
    public void getTopicListSuccess(List<OpusListInfo> list) {
        // Ends the load-more indicator first, whatever the result.
        recyclerView.finishLoad();
        if (list != null && list.size() > 0) {
            if (refreshing) {
                refreshing = false;
                // On refresh the old items are cleared and REFRESH_NEW_OPUS_FINISH is posted
                // before the new items are added.
                opusList.clear();
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_NEW_OPUS_FINISH));
                opusList.addAll(list);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                // Appending keeps existing positions: with 10 items held and 5 received,
                // notifyItemRangeInserted(10, 5) marks positions 10 to 14 as new.
                int startPosition = opusList.size();
                opusList.addAll(list);
                recyclerView.getAdapter().notifyItemRangeInserted(startPosition, list.size());
            }
            // Remembers the id of the last item now held, after either branch.
            lastId = opusList.get(opusList.size() - 1).id;
        } else {
            // A null or empty page ends paging; refreshing is not reset here, so it stays true.
            recyclerView.setHasMore(false);
            if (refreshing) {
                // Only a refresh that comes back empty reports TOPIC_NEW_OPUS_EMPTY; an empty
                // appended page just stops paging.
                EventBus.getDefault().post(new EventMessage(EventId.TOPIC_NEW_OPUS_EMPTY));
            }
        }
    }

    @Override
    public void loadFail() {
        recyclerView.finishLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments carrying a tag entry; getArguments() must not be null here.
        tag = getArguments().getString("tag");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls recycle on each StaggeredGridViewHolder still attached to the grid.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof StaggeredGridViewHolder) {
                StaggeredGridViewHolder holder = (StaggeredGridViewHolder) viewHolder;
                holder.recycle();

            }
        }
        // presenter is created in initView through loadOpusList, so this relies on the view having
        // been built.
        presenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
