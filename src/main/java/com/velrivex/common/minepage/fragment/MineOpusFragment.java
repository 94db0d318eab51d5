/*
 * Shows one user's articles in a two-column staggered grid and keeps it in step with edits made
 * elsewhere in the app. ArticleListPresenter loads the data and answers through showArticles,
 * showMoreArticles or loadFail. Both result callbacks go through handleOpusList. The isRefreshing
 * flag marks a first-page request: its result replaces the list and posts a refresh-finished
 * event, while a later page is appended. The first page may come from cache, and in that case an
 * uncached first-page request follows. EventBus messages for deleted or liked articles change
 * matching items in place.
 */
package com.velrivex.common.minepage.fragment;

import account.UserStore;

import app.circle.mvp.ArticleListView;

import app.profile.ArticleListPresenter;

import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.adapter.StaggeredGridViewHolder;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.SpacesItemDecoration;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户作品的瀑布流列表
 */
public class MineOpusFragment extends BaseFragment implements ArticleListView {

    /**
     * Backing list shared with the adapter, so every change to it must be followed by a notify
     * call on the adapter. It is set to null in onDestroyView.
     */
    private ArrayList<ArticleDetailInfo> opusList;
    private StaggerGridLayoutAdapter adapter;
    private LoadMoreRecyclerView recyclerView;
    private Context context;
    private TextView mineLikeEmptyText;
    private LinearLayout emptyLayout;
    /**
     * isMine is true when userId is the logged-in user. readCache comes from the arguments and is
     * cleared once the cached first page has arrived.
     */
    private boolean isMine, readCache = true;
    /**
     * True while a first-page request is outstanding. It blocks load-more and makes handleOpusList
     * replace the list instead of appending to it.
     */
    private boolean isRefreshing;
    private ArticleListPresenter opusLoader;
    private String userId;
    private TextView taOpusEmptyText;
    /**
     * Running sum of the vertical scroll deltas reported since the listener was added.
     */
    private int scrollOffset = 0;

    /**
     * art_id of the last item shown. It is the cursor for the next page request.
     */
    private String lastArtId;

    @Override
    protected Object getContentView() {
        return R.layout.activity_mine_artical;
    }

    @Override
    protected void initView(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.mineEmptyLayout);
        // The cast requires the empty layout's parent to be a RelativeLayout. The bottom margin is
        // scaled by screen width.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
        layoutParams2.bottomMargin = CommonUtils.scaleByScreenWidth(140);
        emptyLayout.setLayoutParams(layoutParams2);
        mineLikeEmptyText = (TextView) view.findViewById(R.id.mine_like_empty);
        ImageView ivEmptyArrow = (ImageView) view.findViewById(R.id.ivEmptyArrow);
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerview);
        taOpusEmptyText = (TextView) view.findViewById(R.id.tv_ta_opus_empty);

        mineLikeEmptyText.setTextColor(CommonUtils.getThemeColor());
        CommonUtils.applyThemeTint(getActivity(), ivEmptyArrow);

        // initRecyclerView sets context and userId, which loadFirstPage needs, so it must run
        // first.
        initRecyclerView();
        // onCreate has already registered this fragment, and EventBus throws if a subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadFirstPage();
    }

    private void initRecyclerView() {
        context = getActivity();
        Bundle bundle = getArguments();
        // Arguments must be present. A missing IS_READ_CACHE entry reads as false, which skips the
        // cache.
        userId = bundle.getString("user_id");
        readCache = bundle.getBoolean("IS_READ_CACHE");
        opusList = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The adapter receives the same opusList instance, so items added here appear after a
        // notify call.
        adapter = new StaggerGridLayoutAdapter(context, opusList, 203, this);
        adapter.setSpanCount(12);

        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(CommonUtils.scaleByScreenWidth(12));

        recyclerView.init();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);

        // equals is called on the stored id, so a null userId argument gives isMine false.
        isMine = UserStore.getUserId(context).equals(userId);
        if (isMine) {
            adapter.setSpanCount(12);
        } else {
            adapter.setSpanCount(11);
        }
    }

    private void loadFirstPage() {
        opusLoader = new ArticleListPresenter(context);
        opusLoader.attachView(this);
        isRefreshing = true;
        // Page "0" with no cursor asks for the first page. readCache decides whether a cached
        // result may answer it.
        opusLoader.loadArticleList(userId, "0", null, readCache);
    }

    @Override
    public void showArticles(ArrayList<ArticleDetailInfo> list) {
        handleOpusList(list);
        // 不读缓存，重新请求第一页
        if (readCache) {
            readCache = false;
            isRefreshing = true;
            // The non-empty first page has just cleared isRefreshing, so it is set again to make
            // the fresh result replace the cached one.
            opusLoader.loadArticleList(userId, "0", null, false);
        }
    }

    @Override
    public void showMoreArticles(ArrayList<ArticleDetailInfo> list) {
        handleOpusList(list);
    }

    @Override
    public void loadFail() {
        // On a failed first-page load, the current list is posted so listeners can end their
        // refresh. isRefreshing stays true.
        recyclerView.loadMoreComplete();
        if (isRefreshing) {
            EventId eventId = isMine ? EventId.REFRESH_MINE_OPUS_FINISH : EventId.REFRESH_TA_OPUS_FINISH;
            EventBus.getDefault().post(new EventMessage(eventId, opusList));
        }
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(context, msg);
    }

    /**
     * A null list only stops the load-more indicator. An empty list either shows the owner's empty
     * view (on refresh) or marks that no more pages exist. A non-empty list hides both empty views
     * and then replaces or appends.
     */
    private void handleOpusList(ArrayList<ArticleDetailInfo> list) {
        recyclerView.loadMoreComplete();
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            // isRefreshing is left true here, so onLoadMore keeps returning early until a later
            // first page with items clears it.
            if (isRefreshing) {
                opusList.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.setLoadTexVISI(false);
                // The owner check is done again from UserStore instead of reading isMine.
                if (UserStore.getUserId(context).equals(userId)) {
                    // 我的作品
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_MINE_OPUS_FINISH, list));
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // TA作品
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TA_OPUS_FINISH, list));
                    taOpusEmptyText.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setHasMore(false);
            }
            return;
        }
        recyclerView.setLoadTexVISI(true);
        emptyLayout.setVisibility(View.GONE);
        taOpusEmptyText.setVisibility(View.GONE);
        if (isRefreshing) {
            isRefreshing = false;
            opusList.clear();
            opusList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
            EventId eventId = isMine ? EventId.REFRESH_MINE_OPUS_FINISH : EventId.REFRESH_TA_OPUS_FINISH;
            EventBus.getDefault().post(new EventMessage(eventId, list));
        } else {
            // Example: with 10 items held and 5 new, index is 10 and positions 10 to 14 are
            // reported as inserted.
            int index = opusList.size();
            opusList.addAll(list);
            recyclerView.getAdapter().notifyItemRangeInserted(index, list.size());
        }
        // The list cannot be empty here, because an empty result returned earlier.
        lastArtId = opusList.get(opusList.size() - 1).art_id;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId id = msg.getEventId();
        Object[] args = msg.getArgs();
        if (id == EventId.REFRESH_AFTER_DELETE_OPUS) {
            String artId = (String) args[0];
            // Only the first item with a matching art_id is removed. The empty view is then chosen
            // by comparing userId with the logged-in user.
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).art_id.equals(artId)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                    if (opusList.size() <= 0) {
                        recyclerView.setLoadTexVISI(false);
                        if (UserStore.getUserId(context).equals(userId)) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            taOpusEmptyText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }
        }
        if (id == EventId.REFRESH_AFTER_LIKE) {
            if (getActivity().equals(ActivityStack.getTopActivity())) {
                //正在点赞的页面，则对事件不做处理
                return;
            }
            // Copies the like state, the counts and, when present, the comment list into the
            // matching item in place. A missing comment block is created; the stored item's actions
            // and stats must be non-null.
            ArticleDetailInfo info = (ArticleDetailInfo) args[0];
            if (info == null) return;
            // Items are matched by art_id. Only the first match is updated, and only that row is
            // re-bound.
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).art_id.equals(info.art_id)) {
                    if (null != info.cmt && null != info.cmt.list) {
                        opusList.get(i).ensureCommentList();
                        opusList.get(i).cmt.list.clear();
                        opusList.get(i).cmt.list.addAll(info.cmt.list);
                    }
                    opusList.get(i).actions.is_like = info.actions.is_like;
                    opusList.get(i).stats.like_count = info.stats.like_count;
                    opusList.get(i).stats.cmt_count = info.stats.cmt_count;
                    recyclerView.getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
        // Scans the list for the id again. A matching item is removed, and if the list becomes
        // empty the owner's empty layout is shown.
        if (id == EventId.REFRESH_AFTER_DELETE_OPUS) {// 刪除作品
            String artId = (String) args[0];
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).art_id.equals(artId)) {
                    opusList.remove(i);
                    recyclerView.getAdapter().notifyItemRemoved(i);
                    if (opusList.size() <= 0) {
                        recyclerView.setLoadTexVISI(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        // While a first-page request is in flight, load-more is ignored. Otherwise the next page
        // is requested with a null page value and lastArtId as the cursor.
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isRefreshing) {
                    return;
                }
                opusLoader.loadArticleList(userId, null, lastArtId, false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                scrollOffset += dy;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only holders whose item views are currently attached are visited. Each grid holder is
        // asked to release its resources.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof StaggeredGridViewHolder) {
                ((StaggeredGridViewHolder) holder).recycle();
            }
        }
        // Stops event delivery and result callbacks before the list is dropped, since both would
        // touch opusList.
        EventBus.getDefault().unregister(this);
        opusLoader.detachView();
        opusList = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * An empty id keeps the current user but still reloads page "0" without the cache. If
     * opusLoader does not exist yet, no request is sent, but isRefreshing remains set.
     */
    public void switchUser(String userId) {
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
            isMine = userId.equals(UserStore.getUserId(getContext()));
        }
        isRefreshing = true;
        if (opusLoader != null) {
            opusLoader.loadArticleList(this.userId, "0", null, false);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
