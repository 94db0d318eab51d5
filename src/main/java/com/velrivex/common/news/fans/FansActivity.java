/*
 * Shows a paged list of fans and lets the user follow or unfollow each one from its row.
 * FollowPresenter loads pages and sends follow requests, then calls back into the FollowView
 * methods here. Those methods merge results into the fans list, which FansAdapter holds and draws.
 * The click listeners and these callbacks share the page counter and the clicked-row position.
 * CHANGE_FOLLOW messages on the default EventBus keep rows in step with follow changes made
 * elsewhere.
 */
package com.velrivex.common.news.fans;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.news.FansBean;
import com.velrivex.common.minepage.TaActivity;
import com.velrivex.common.news.fans.adapter.FansAdapter;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.framework.EventId;

import follow.FollowPresenter;
import follow.FollowView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.util2.DialogUtils;

import event.EventMessage;

import stat.AnalyticsTracker;

import store.CommentStore;

import org.greenrobot.eventbus.ThreadMode;

public class FansActivity extends BaseActivity implements FollowView {

    private Context context;
    private TitleBarView titleBar;
    private LoadMoreRecyclerView recyclerView;

    private FansAdapter adapter;
    private FollowPresenter presenter;

    private List<FansBean> fans = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, is raised before each load-more request and lowered
     * again in loadFail, so a value of 1 means the list is replaced rather than extended.
     */
    private int page = 1;
    /**
     * Adapter index of the row last clicked. changeFollowSuccessLayout applies the follow result
     * to this row, so it must be set before the presenter call is made.
     */
    private int position;

    public static void start(Context context) {
        // Opening goes through AnalyticsTracker with a fixed page code and no parameters rather
        // than an Intent built here.
        AnalyticsTracker.openPage(context, "1280143", null);
    }

    // Following is immediate; unfollowing asks for confirmation first.
    private void toggleFollow(FansBean bean) {
        // both and follow are the states in which the user already follows this fan, so only those
        // two lead to the confirmation menu.
        if ("both".equals(bean.getFollow_state()) || "follow".equals(bean.getFollow_state())) {
            ActionMenu menu = new ActionMenu(getContext());
            menu.setMessage(getString(R.string.fans_unfollow_tips));
            menu.addItem(getContext().getString(R.string.ensure), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    presenter.unfollow(bean.getUser_id());
                }
            });
            // The menu is anchored to the title bar, and no request is sent unless the ensure item
            // is tapped.
            menu.show(titleBar);
        } else {
            presenter.follow(bean.getUser_id());
        }
    }

    @Override
    public void changeFollowSuccessLayout(String userId, String followState) {
        // The callback carries no row index, so the row comes from position as set by the last
        // item or follow click.
        FansBean bean = fans.get(position);
        // none or fans means the follow ended. Example: a both bean with result fans becomes fans,
        // and a follow bean with result none becomes none.
        if ("none".equals(followState) || "fans".equals(followState)) {
            StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_取消关注);
            bean.setFollow_state("both".equals(bean.getFollow_state()) ? "fans" : followState);
        } else {
            StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_点击关注);
            // A follow on a fans bean becomes both, since that fan already follows back; otherwise
            // the reported state is stored, so none plus a follow result gives follow.
            bean.setFollow_state("fans".equals(bean.getFollow_state()) ? "both" : followState);
        }
        fans.set(position, bean);
        // Only this row is rebound, and with change animations off (see initView) it redraws
        // without a cross-fade.
        recyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(getContext(), msg);
    }

    @Override
    public Object getContentView() {
        // initView and the listeners read context, so this assignment must happen before they run.
        context = FansActivity.this;
        return R.layout.common_title_loadmore_list;
    }

    @Override
    public void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.load_more_recycler_view);

        presenter = new FollowPresenter(context);
        presenter.attachView(this);
        // Pairs with unregister in onDestroy; without it CHANGE_FOLLOW messages never reach
        // onMessageEvent.
        EventBus.getDefault().register(this);

        titleBar.setTitle(getString(R.string.fans_title));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Turning off change animations stops notifyItemChanged from cross-fading a row each time
        // its follow button toggles.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // The adapter keeps this same list instance, so later edits to fans show up after a notify
        // call without passing data again.
        adapter = new FansAdapter(context, fans);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setItemClickListener(new FansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FansBean bean, int position) {
                FansActivity.this.position = position;
                openTaActivity(bean.getUser_id());
            }
        });

        adapter.setFollowClickListener(new FansAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(FansBean bean, int position) {
                FansActivity.this.position = position;
                toggleFollow(bean);
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request. If the request fails, loadFail lowers it, so
                // the next scroll asks for the same page again.
                presenter.loadFans(++page);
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
        // Uses the presenter created in initView, so initView must have run first; page is still 1
        // at this point.
        presenter.loadFans(page);
    }

    @Override
    public void showFansLayout(List<FansBean> fans) {
        // The loading state is ended first, even when the page comes back empty.
        recyclerView.loadMoreComplete();
        if (fans != null && fans.size() > 0) {
            // Page 1 replaces the list and later pages append. A null or empty result leaves both
            // the list and CommentStore untouched.
            if (page == 1) {
                this.fans.clear();
                this.fans.addAll(fans);
            } else {
                this.fans.addAll(fans);
            }
            adapter.notifyDataSetChanged();
            CommentStore.getInstance().onFansShown();
        }
    }

    @Override
    public void loadFail() {
        recyclerView.loadMoreComplete();
        // Example: a failed load of page 3 sets page back to 2, and the next scroll asks for 3
        // again. Page is never lowered below 1.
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
        // Pairs with the register and attachView calls made in initView.
        EventBus.getDefault().unregister(this);
        presenter.detachView();
    }

    // A follow change made elsewhere updates the item of the matching user.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        if (msg != null) {
            EventId eventId = msg.getEventId();
            Object[] args = msg.getArgs();
            // Only CHANGE_FOLLOW with at least two args is handled. args[0] is cast to the user id
            // and args[1] to the new follow state, so both must be Strings.
            if (eventId == EventId.CHANGE_FOLLOW && args != null && args.length >= 2) {
                String userId = (String) args[0];
                String followState = (String) args[1];

                int index = -1;
                // Linear search. Only the first row with a matching user id is updated, and a null
                // id or no match leaves the list unchanged.
                for (int i = 0; i < fans.size(); i++) {
                    if (userId != null && userId.equals(fans.get(i).getUser_id())) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                FansBean bean = fans.get(index);
                // Unlike changeFollowSuccessLayout, this only applies both→fans on an unfollow and
                // fans→both on a follow; any other current state is written back as it was.
                // Example: a follow message for a fans row makes it both.
                if ("none".equals(followState) || "fans".equals(followState)) {
                    StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_取消关注);
                    bean.setFollow_state("both".equals(bean.getFollow_state()) ? "fans" : bean.getFollow_state());
                } else {
                    StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_点击关注);
                    bean.setFollow_state("fans".equals(bean.getFollow_state()) ? "both" : bean.getFollow_state());
                }
                fans.set(index, bean);
                recyclerView.getAdapter().notifyItemChanged(index);
            }
        }
    }

    public void openTaActivity(String user_id) {
        TaActivity.start(context, user_id);
    }
}
