/*
 * Shows a topic's list of opus entries in a load-more RecyclerView and keeps those entries in step
 * with like, comment, delete and follow events arriving over EventBus. The entries passed in the
 * "TOPIC_LIST" argument are fed through getTopicListSuccess, the same path the attached
 * TopicListPresenter reports results on, which either replaces or appends to the list depending on
 * the refreshing flag. The field opusList is shared by reference with OpusListAdapter, so every
 * handler mutates it in place and then calls a notify method. Scroll callbacks start or stop GIFs
 * in rows near the top and report visible counts to an ExposureTracker, which is paused, resumed
 * and finally released along the fragment lifecycle.
 */
package com.velrivex.common.topicpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import exposure.ExposureTracker;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.EventId;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import topic.TopicListPresenter;
import topic.TopicListView;

/**
 * Implements TopicListView so the presenter attached in loadData reports back through
 * getTopicListSuccess, loadFail and showToast.
 */
public class TopicOpusListFragment extends BaseFragment implements TopicListView {
    private LoadMoreRecyclerView recyclerView;
    private Context activityContext;
    private OpusListAdapter adapter;
    private TopicListPresenter presenter;
    private ArrayList<OpusListInfo> opusList;
    /**
     * While true, the next non-empty result replaces the list instead of appending to it; loadData
     * and REFRESH_TOPIC_OPUS set it, and the first non-empty success clears it.
     */
    private boolean refreshing;
    private String tag;
    /**
     * Holds the id of the last entry after each non-empty result.
     */
    private String lastId;
    private WrapperLinearLayoutManager layoutManager;
    private ExposureTracker scrollHelper;
    /**
     * Only used for the delayed exposure resume in onResume; its pending callbacks are removed in
     * onDestroy.
     */
    private Handler handler;

    /*GIF 自动播放*/
    private void updateGifPlayback(RecyclerView recyclerView, int visibleItemCount) {
        // With zero or one visible row nothing is toggled; for example first and last visible
        // position both 4 gives a count of 1 and an early return.
        if (visibleItemCount <= 1) {
            return;
        }
        // The count comes from adapter positions while getChildAt indexes the attached child
        // views, so each child is handled inside its own try.
        for (int i = 0; i < visibleItemCount; i++) {
            try {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof OpusArticleHolder) {
                    OpusArticleHolder articleHolder = (OpusArticleHolder) viewHolder;
                    Drawable drawable = articleHolder.getContentImage().getDrawable();
                    // A GIF plays only while its row's top lies strictly between -400 and 400
                    // pixels from the list's top; a top of 350 starts it, and a top of -450 or 400
                    // stops it.
                    if (articleHolder.getItemView().getTop() > -400 && articleHolder.getItemView().getTop() < 400) {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).start();
                        }
                    } else {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).stop();
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one child is printed, and the loop goes on to the next child.
                e.printStackTrace();
            }
        }
        for (int i = 0; i < visibleItemCount; i++) {
            try {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof OpusArticleHolder) {
                    OpusArticleHolder articleHolder = (OpusArticleHolder) viewHolder;
                    Drawable drawable = articleHolder.getContentImage().getDrawable();
                    if (articleHolder.getItemView().getTop() > -400 && articleHolder.getItemView().getTop() < 400) {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).start();
                        }
                    } else {
                        if (drawable instanceof GifDrawable) {
                            ((GifDrawable) drawable).stop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initAdapter() {
        // The no-argument Handler binds to the looper of the thread running initAdapter.
        handler = new Handler();
        scrollHelper = new ExposureTracker();
        // The adapter receives this same list object, so it must be mutated in place and never
        // reassigned, or the adapter would keep showing the old list.
        opusList = new ArrayList<>();
        layoutManager = new WrapperLinearLayoutManager(activityContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OpusListAdapter(activityContext, opusList);
        adapter.setDisplayMode(204);
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        refreshing = true;
        presenter = new TopicListPresenter(activityContext);
        // Links this fragment as the presenter's view; detachView in onDestroy undoes it.
        presenter.attachView(this);
    }

    /**
     * Delivered on the main thread, so list and adapter changes below happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId eventId = msg.getEventId();
        Object[] args = msg.getArgs();
        // A refresh request only arms the flag and ends the load-more state; the next non-empty
        // result then replaces the list.
        if (eventId == EventId.REFRESH_TOPIC_OPUS) {
            refreshing = true;
            recyclerView.finishLoading();
        }

        if (eventId == EventId.REFRESH_AFTER_LIKE) {//喜欢
            // Throws ClassCastException if the argument is not an ArticleDetailInfo; a null
            // argument returns and skips the remaining event checks.
            ArticleDetailInfo info = (ArticleDetailInfo) args[0];
            if (info == null) {
                return;
            }
            for (int j = 0; j < opusList.size(); j++) {
                // Entries with rftype 1 are cast to ArticleDetailInfo here, and others are
                // skipped.
                if(opusList.get(j).rftype == 1) {
                    ArticleDetailInfo opus = (ArticleDetailInfo) opusList.get(j).opusData;
                    if (opus.art_id.equals(info.art_id)) {
                        // Comments are replaced only when the event carries a list; the like flag
                        // and both counts are copied every time.
                        if (info.cmt != null && info.cmt.list != null) {
                            opus.ensureCommentList();
                            opus.cmt.list.clear();
                            opus.cmt.list.addAll(info.cmt.list);
                        }
                        opus.actions.is_like = info.actions.is_like;
                        opus.stats.like_count = info.stats.like_count;
                        opus.stats.cmt_count = info.stats.cmt_count;
                        opusList.get(j).opusData = opus;
                        // Redraws only row j, and the break leaves any later entry with the same
                        // art_id untouched.
                        recyclerView.getAdapter().notifyItemChanged(j);
                        break;
                    }
                }
            }
        }

        if (eventId == EventId.REFRESH_AFTER_CMT) {//评论
            // instanceof is false for null, so a null argument skips this whole block.
            if(args[0] instanceof ArticleDetailInfo) {
                ArticleDetailInfo info = (ArticleDetailInfo) args[0];
                if (info == null) {
                    return;
                }
                for (int j = 0; j < opusList.size(); j++) {
                    if (!(opusList.get(j).opusData instanceof ArticleDetailInfo)) continue;
                    ArticleDetailInfo opus = (ArticleDetailInfo) opusList.get(j).opusData;
                    if (opus.art_id.equals(info.art_id)) {
                        if (info.cmt != null && info.cmt.list != null) {
                            opus.ensureCommentList();
                            opus.cmt.list.clear();
                            for(int i=0;i<info.cmt.list.size();i++) {
                                // Keeps, in received order, at most three comments whose type is
                                // not "2"; for types 1,2,1,1,1 it keeps the first, third and
                                // fourth.
                                if(!"2".equals(info.cmt.list.get(i).type)) {
                                    opus.cmt.list.add(info.cmt.list.get(i));
                                    if (opus.cmt.list.size() == 3) {
                                        break;
                                    }
                                }
                            }
                        }
                        opus.actions.is_like = info.actions.is_like;
                        opus.stats.like_count = info.stats.like_count;
                        opus.stats.cmt_count = info.stats.cmt_count;
                        // The more flag follows the total count, not the kept list: a count of 5
                        // gives 1, and a count of 3 gives 0.
                        if (opus.stats.cmt_count > 3) {
                            opus.cmt.more = 1;
                        } else {
                            opus.cmt.more = 0;
                        }
                        opusList.get(j).opusData = opus;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {//删除评论
            // Arguments are the article id, a comment id and the article's remaining comment list.
            String art_id = (String) args[0];
            String cmt_id = (String) args[1];
            ArrayList<ArticleCmtInfo> cmtInfos = (ArrayList<ArticleCmtInfo>) args[2];
            for (int j = 0; j < opusList.size(); j++) {
                if (!(opusList.get(j).opusData instanceof ArticleDetailInfo)) continue;
                ArticleDetailInfo opus = (ArticleDetailInfo) opusList.get(j).opusData;
                if (opus.art_id.equals(art_id)) {
                    // Builds the same preview of at most three comments whose type is not "2".
                    ArrayList<ArticleCmtInfo> topCmt = new ArrayList<>();
                    for (int k = 0; k < cmtInfos.size(); k++) {
                        if(!"2".equals(cmtInfos.get(k).type)) {
                            topCmt.add(cmtInfos.get(k));
                            if (topCmt.size() == 3) {
                                break;
                            }
                        }
                    }
                    // Creates the comment holder when absent, so the assignments below have an
                    // object to write into.
                    if (opus.cmt == null) {
                        opus.cmt = new ArticleDetailInfo.CmtBean();
                    }
                    opus.cmt.list = topCmt;
                    // The flag and count use the full remaining list size, including type "2"
                    // entries; 5 remaining gives more 1 and a count of 5.
                    opus.cmt.more = (cmtInfos.size() > 3 ? 1 : 0);
                    opus.stats.cmt_count = cmtInfos.size();
                    opusList.get(j).opusData = opus;
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {//删除草料
            String art_id = (String) args[0];
            for (int j = 0; j < opusList.size(); j++) {
                if (!(opusList.get(j).opusData instanceof ArticleDetailInfo)) continue;
                ArticleDetailInfo opus = (ArticleDetailInfo) opusList.get(j).opusData;
                if (opus.art_id.equals(art_id)) {
                    // Removing and then notifying at the same index keeps adapter positions
                    // aligned, and the break stops the loop before indices shift further.
                    opusList.remove(j);
                    recyclerView.getAdapter().notifyItemRemoved(j);
                    // Once the last entry is gone, the list is hidden and MINE_OPUS_EMPTY is
                    // posted.
                    if (opusList.size() <= 0) {
                        recyclerView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new EventMessage(EventId.MINE_OPUS_EMPTY));
                    }
                    break;
                }
            }
        }
        if (eventId == EventId.CHANGE_FOLLOW) {
            String userId = (String) args[0];
            String followState = (String) args[1];
            // There is no break, so every entry by the same user is updated; rftype 1 is read as
            // an article, 3 as a thread, and other types are left alone.
            for (int j = 0; j < opusList.size(); j++) {
                if(opusList.get(j).rftype == 1) {
                    ArticleDetailInfo articleDetailInfo = (ArticleDetailInfo) opusList.get(j).opusData;
                    if (articleDetailInfo.user_id.equals(userId)) {
                        articleDetailInfo.follow_state = followState;
                        opusList.get(j).opusData = articleDetailInfo;
                    }
                } else if(opusList.get(j).rftype == 3){
                    ThreadDetailInfo rf_info = (ThreadDetailInfo) opusList.get(j).opusData;
                    if (rf_info.user_id.equals(userId)) {
                        rf_info.follow_state = followState;
                        opusList.get(j).opusData = rf_info;
                    }
                }
            }
            // A single full redraw after the loop covers however many rows changed.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only when scrolling stops, with the visible count last
                // minus first plus one; positions 2 to 5 give 4.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollHelper.onScrollIdle(recyclerView
                            , layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so GIF playback and exposure counting follow the list
                // continuously.
                int visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1;
                updateGifPlayback(recyclerView, visibleItemCount);
                scrollHelper.onScrolled(visibleItemCount);
            }
        });
    }

    @Override
    protected void initView(View view) {
        activityContext = getActivity();
        recyclerView = view.findViewById(R.id.opusRecyclerView);
        recyclerView.initLoadMore();
        // A spacing of 20, scaled to screen width, goes to the item decoration.
        int spacing = CommonUtils.scaleByScreenWidth(20);
        recyclerView.addItemDecoration(new ListItemDecoration(spacing, 1));
        // Creates opusList and the adapter, which getTopicListSuccess and the event handlers
        // depend on.
        initAdapter();
        loadData();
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
    public void getTopicListSuccess(List<OpusListInfo> list) {
        // Ends the load-more state whether or not the result has entries.
        recyclerView.finishLoading();
        if (list != null && list.size() > 0) {
            // On refresh, the first non-empty result clears old entries and posts
            // REFRESH_TOPIC_OPUS_FINISH with the new list; later results append.
            if (refreshing) {
                refreshing = false;
                opusList.clear();
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TOPIC_OPUS_FINISH, list));
            }
            opusList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
            // The list is non-empty here, so size minus one is a valid index.
            OpusListInfo info = opusList.get(opusList.size() - 1);
            lastId = info.id;
        } else {
            // A null or empty result turns off further loading; refreshing stays true, so a later
            // non-empty result still replaces the list, and the finish event carries the null or
            // empty list.
            recyclerView.setHasMore(false);
            if (refreshing) {
                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TOPIC_OPUS_FINISH, list));
            }
        }
    }

    @Override
    public void loadFail() {
        recyclerView.finishLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // Clears Glide's memory cache for this context before the context reference is dropped
        // below.
        Glide.get(activityContext).clearMemory();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Removes the pending resume runnable so it cannot run after scrollHelper and
            // layoutManager are set to null.
            handler.removeCallbacksAndMessages(null);
        }
        scrollHelper.release();
        scrollHelper = null;
        layoutManager = null;
        activityContext = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Exposure tracking stops while the fragment is paused and resumes in onResume.
        scrollHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the fragment is not hidden, resuming exposure 200 ms later with the
        // visible count at that moment.
        if (isHidden() == false) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollHelper.resume(recyclerView, layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
                }
            }, 200);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes arguments were set; a null bundle throws here.
        tag = bundle.getString("tag");
        // This local list shadows the field; passing it through getTopicListSuccess replaces the
        // list while refreshing is still true and posts the finish event.
        ArrayList<OpusListInfo> opusList = (ArrayList<OpusListInfo>) bundle.getSerializable("TOPIC_LIST");
        if (opusList != null && opusList.size() > 0) {
            getTopicListSuccess(opusList);
        }
        // The check keeps a recreated view from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void showToast(String message) {
        // Tips are shown through activityContext, which onDestroy sets to null.
        DialogUtils.showTips(activityContext, message);
    }
}
