/*
 * Shows a paged list of the users that a given user follows or is followed by, and lets the viewer
 * follow or unfollow each one. The PAGE_IN extra picks the list: 100, the default, is the follow
 * list, and any other value is treated as the fans list. setupRecyclerView reads the extras and
 * binds the adapter to followList, and loadInitialData asks FollowPresenter for page 1. The
 * presenter's callbacks then append rows, undo a failed page step or update one row's
 * follow_state, using the row remembered in clickedPosition. A profile opened with request code 1
 * reports its new follow state back through onActivityResult, and leaving after any change returns
 * RESULT_OK with the list size.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.FollowListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import account.UserStore;
import app.profile.FollowPresenter;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.FollowListInfo;
import com.velrivex.common.minepage.adapter.FollowListAdapter;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

import stat.AnalyticsTracker;

/*
 * 关注列表、粉丝列表
 * */
public class FollowListActivity extends BaseActivity implements FollowListView {
    /**
     * Set to this in setupRecyclerView and cleared in onDestroy; stats calls, dialogs and the
     * signed-in user lookup all go through it.
     */
    private Context context;
    private TitleBarView titleBar;
    private LoadMoreRecyclerView recyclerView;
    private FollowListAdapter adapter;
    private FollowPresenter followPresenter;
    private Intent intent;

    // 当前用户ID,也可能是其他用户
    private String userId;
    // 哪个页面进来的关注列表或粉丝列表
    private int pageType;
    /**
     * The adapter is built over this same instance, so a change here shows on screen only after
     * the matching notify call.
     */
    private ArrayList<FollowListInfo> followList;
    /**
     * Last page requested: raised before each load-more request and lowered again by loadFail.
     */
    private int pageNumber = 1;
    /**
     * True only while the first page is loading, so that getListSuccess replaces the rows instead
     * of appending to them.
     */
    private boolean refreshing;
    /**
     * The row last tapped. Follow callbacks arrive later and read it, so a second tap before the
     * reply makes them update the newer row.
     */
    private View clickedView;
    private int clickedPosition;
    /**
     * Set by any successful follow or unfollow; onBackPressed returns a result only when this is
     * set.
     */
    private boolean followChanged;


    @Override
    public Object getContentView() {
        return R.layout.activity_follow_list;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.recyclerview);
        setupRecyclerView();
        loadInitialData();
    }

    @Override
    public void initListener() {
        // initListener uses titleBar and adapter, so initView must have run before it.
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 100 marks the follow list; every other value is logged as the fans page.
                if (pageType == 100) {
                    StatAgent.onEventResId(context, R.string.关注_我的_关注页面_点击返回);
                } else {
                    StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_点击返回);
                }
                FollowListActivity.this.onBackPressed();
            }
        });
        // 点击关注和取消关注
        adapter.setOnFollowClickListener(new FollowListAdapter.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                clickedView = view;
                clickedPosition = position;
                FollowListInfo info = followList.get(position);
                handleFollowClick(info);

            }
        });
        adapter.setOnItemClickListener(new FollowListAdapter.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                clickedPosition = position;
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", followList.get(position).user_id);
                AnalyticsTracker.openPageForResult(context, "1280175", params, 1);
            }
        });

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more pages are appended rather than replacing the list.
                refreshing = false;
                // After page 1 this asks for page 2; if the request fails, loadFail puts the
                // counter back.
                followPresenter.loadFollowList(userId, ++pageNumber, pageType);
            }
        });
    }

    private void setupRecyclerView() {
        context = this;
        intent = getIntent();
        userId = intent.getStringExtra("user_id");
        // Falls back to 100, the follow list, when the extra is missing.
        pageType = intent.getIntExtra("PAGE_IN", 100);
        followList = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first row gets a top gap (20 scaled by screen width), which leaves
                // space above the whole list.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = CommonUtils.scaleByScreenWidth(20);
                }
            }
        });
        adapter = new FollowListAdapter(context, followList);
        adapter.setListType(pageType);
        recyclerView.setAdapter(adapter);
        titleBar.setTitle(pageType == 100 ? "关注" : "粉丝");
    }

    private void loadInitialData() {
        followPresenter = new FollowPresenter(context);
        followPresenter.attachView(this);
        refreshing = true;
        followPresenter.loadFollowList(userId, 1, pageType);
    }

    @Override
    public void getListSuccess(ArrayList<FollowListInfo> list) {
        // The loading indicator is stopped before either branch, so it ends on data and on an
        // empty page alike.
        recyclerView.finishLoadMore();
        if (list != null && list.size() > 0) {
            if (refreshing) {
                pageNumber = 1;
                refreshing = false;
                followList.clear();
            }
            followList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // A null or empty page ends paging. On the first load this also leaves the list empty
            // with load-more turned off.
            recyclerView.setHasMore(false);
        }
    }

    @Override
    public void loadFail() {
        recyclerView.finishLoadMore();
        // Moves back, for example from 3 to 2, so the next scroll retries page 3; a failed first
        // load leaves the counter alone.
        if (!refreshing && pageNumber > 1) {
            pageNumber--;
        }
    }

    private void handleFollowClick(FollowListInfo info) {
        // "both" or "follow" means the viewer already follows this user, so the tap means unfollow
        // and asks for confirmation. Any other state sends a follow request at once.
        if ("both".equals(info.follow_state) || "follow".equals(info.follow_state)) {
            // 取消关注, 需要二次确认
            ActionMenu menu = new ActionMenu(getContext());
            menu.setMessage("是否取消关注");
            menu.addItem(getContext().getString(R.string.ensure), false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button stays disabled until a success or failure callback turns it back
                    // on, which blocks duplicate requests.
                    clickedView.setEnabled(false);
                    if (pageType == 100) {
                        StatAgent.onEventResId(context, R.string.关注_我的_关注页面_取消关注);
                    } else if (pageType == 101) {
                        StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_取消关注);
                    }
                    menu.dismiss();
                    followPresenter.cancelFollow(info.user_id);
                }
            });
            menu.show(titleBar);
        } else {
            clickedView.setEnabled(false);
            if (pageType == 100) {
                StatAgent.onEventResId(context, R.string.关注_我的_关注页面_点击关注);
            } else if (pageType == 101) {
                StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_点击关注);
            }
            followPresenter.addFollow(info.user_id);
        }
    }

    @Override
    public void addFollowSuccess(String followUserId, String followState) {
        if (clickedView != null) {
            clickedView.setEnabled(true);
        }
        followChanged = true;
        String state = followList.get(clickedPosition).follow_state;
        // "none" becomes "follow"; any other prior state, such as "fans", becomes "both".
        followList.get(clickedPosition).follow_state = "none".equals(state) ? "follow" : "both";
        recyclerView.getAdapter().notifyItemChanged(clickedPosition);
    }

    @Override
    public void addFollowFailed(String errorMsg) {
        if (clickedView != null) {
            clickedView.setEnabled(true);
        }
        DialogUtils.showTips(context, errorMsg);
    }

    @Override
    public void cancelFollowSuccess(String followUserId, String followState) {
        if (clickedView != null) {
            clickedView.setEnabled(true);
        }
        followChanged = true;
        String state = followList.get(clickedPosition).follow_state;
        if (pageType == 100) {
            // "both" drops to "follow", and anything else drops to "none".
            followList.get(clickedPosition).follow_state = "both".equals(state) ? "follow" : "none";
            if (UserStore.getUserId(context).equals(userId)) {// 当前用户自己的列表
                // On the viewer's own follow list, an unfollowed user leaves the list. Positions
                // then shift, so the whole list is refreshed rather than one row.
                followList.remove(clickedPosition);
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {// 其他用户的列表
                recyclerView.getAdapter().notifyItemChanged(clickedPosition);
            }
        } else {
            StatAgent.onEventResId(context, R.string.粉丝_我的_粉丝页面_取消关注);
            if (UserStore.getUserId(context).equals(userId)) { // 当前用户自己
                // On the viewer's own fans list, the row is still a fan, so it keeps "fans". On
                // another user's list, "both" becomes "fans" and anything else becomes "none".
                followList.get(clickedPosition).follow_state = "fans";
            } else {// 其他用户的列表
                followList.get(clickedPosition).follow_state = "both".equals(state) ? "fans" : "none";
            }
            recyclerView.getAdapter().notifyItemChanged(clickedPosition);
        }

    }

    @Override
    public void cancelFollowFailed(String errorMsg) {
        if (clickedView != null) {
            clickedView.setEnabled(true);
        }
        DialogUtils.showTips(context, errorMsg);
    }

    @Override
    public void noMore() {
        // empty
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(context, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the profile page opened from the item click handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String newState = data.getStringExtra("FOLLOW_STATE");
            if (pageType == 100) { // 操作 "关注" 列表
                // In either of these states, the viewer no longer follows the user in this row.
                if ("none".equals(newState)
                        || "fans".equals(newState)) { // 已不再关注对方
                    if (UserStore.getUserId(context).equals(userId)) { // 我自己的关注列表
                        followList.remove(clickedPosition);
                    } else { // 别人关注列表
                        followList.get(clickedPosition).follow_state = newState;
                    }
                } else if ("none".equals(newState)) {
                    followList.remove(clickedPosition);
                } else {
                    followList.get(clickedPosition).follow_state = newState;
                }
            } else { // 操作 "粉丝" 列表
                followList.get(clickedPosition).follow_state = newState;
            }
            // A row may have been removed, so the whole list is refreshed.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (followChanged) {
            // The count is added to this activity's own launch intent and returned only when
            // something changed. Otherwise the activity finishes without setting a result.
            intent.putExtra("FOLLOW_LIST_SIZE", followList.size());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties Glide's in-memory image cache while leaving the activity.
        Glide.get(context).clearMemory();
        // The view is detached from the presenter before context is cleared.
        followPresenter.detachView();
        context = null;
    }
}
