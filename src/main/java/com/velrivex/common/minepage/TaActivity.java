/*
 * Shows another user's profile page: a header with their details, follow and chat buttons, and a
 * tabbed list of their content. setParams reads "user_id", creates a TaPresenter and registers for
 * EventBus. getTaInfoSuccess then fills the header and builds the tabs. The list fragments report
 * finished loads through EventBus; Event stores each list and decides whether the app bar may
 * collapse. Follow, block and fan actions go through the presenter, whose callbacks update the
 * local MineInfo, post CHANGE_FOLLOW events and write a FOLLOW_STATE extra that onBackPressed
 * returns with RESULT_OK.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.TaView;

import account.AppInitializer;
import account.PermissionChecker;
import account.UserStore;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.api2.ApiRequests;
import app.profile.TaPresenter;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.LinkRouter;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.minepage.adapter.MyViewPagerAdapter;
import com.velrivex.common.minepage.fragment.MineLikeFragment;
import com.velrivex.common.minepage.fragment.MineOfficialFragment;
import com.velrivex.common.minepage.fragment.MineOpusFragment;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.CircleCropTransform;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import share.ShareDialog2;

import org.greenrobot.eventbus.ThreadMode;

import stat.AnalyticsTracker;

/**
 * 别人空间
 */
public class TaActivity extends BaseActivity implements TaView, View.OnClickListener {
    private ImageView backButton;
    private ImageView moreIcon;
    private LinearLayout topLayout;
    private RelativeLayout topSecondLayout;
    /**
     * Its alpha follows the app bar offset in initListener, going from transparent to fully opaque
     * as the header collapses.
     */
    private View toolbarBg;//toolbar bg
    /**
     * onPull stretches this header's height by the pull distance to give a parallax effect while
     * refreshing.
     */
    private RelativeLayout parallaxLayout;
    //top
    private TextView nicknameView;
    /**
     * Visible only when setNickname measures the nickname at more than one line; when an accent
     * color is set it is tinted with that color.
     */
    private ImageView gradientView;
    private ImageView vipIcon;
    private ImageView kolIcon;
    private LinearLayout kolLayout;
    private TextView kolRemarkView;
    private ImageView sexIcon;
    private TextView locationView;
    private TextView signatureView;
    private ImageView avatarView;
    //统计
    private TextView browseLabel;
    private TextView browseCountView;
    private TextView followLabel;
    private TextView followCountView;
    private LinearLayout followCountLayout;
    private TextView fansLabel;
    private TextView fansCountView;
    private LinearLayout fansCountLayout;

    //社交关系
    private ImageView chatIcon;
    private TextView chatStateView;
    private FrameLayout chatStateLayout;//私信按钮
    private ImageView followStateIcon;
    private FrameLayout followBgLayout;//关注按钮bg
    private TextView followTagView;

    private TabLayout tabLayout;
    private SinglePageViewPager viewPager;
    private CustomAppBarLayout appBarLayout;
    private PullRefreshLayout refreshLayout;
    private TextView titleView;
    /**
     * fragments and titles are parallel lists, so title i labels fragment i; setupViewPager fixes
     * their order, and onPageSelected and setTabCounts depend on that order.
     */
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Set to this in initView and cleared in onDestroy; setParams and every CommonUtils call in
     * between read it.
     */
    private Context context;
    /**
     * Read from the "user_id" extra in setParams and compared with the stored current user id to
     * detect the user's own page.
     */
    private String userId;
    private MineOpusFragment opusFragment;
    private MineLikeFragment likeFragment;
    private TaPresenter presenter;
    /**
     * Null until getTaInfoSuccess runs. updateFollowState and the block and follow callbacks write
     * follow_state, chat_state and im_shield_state back into it, so later menus and clicks see the
     * updated state without a reload.
     */
    private MineInfo mineInfo;
    /**
     * The first updateFollowState call sets both button widths directly; every later call animates
     * between the two widths instead.
     */
    private boolean firstLayout = true;
    private TextView blockedView;
    /**
     * articleList, likeData and opusList cache the last payload from Event, so switching tabs can
     * decide app bar scrolling without another load.
     */
    private ArrayList<ArticleDetailInfo> articleList;
    private MineLikeData likeData;
    private ArrayList<OpusListInfo> opusList;
    private MineOfficialFragment officialFragment;
    /**
     * The launching intent; follow callbacks put FOLLOW_STATE on it, and onBackPressed returns it
     * only when followChanged is true.
     */
    private Intent intent;
    /**
     * Selects which fragment a pull-to-refresh reloads; setupViewPager and onPageSelected keep it
     * in step with the visible tab.
     */
    private PageType pageType = PageType.OPUS;
    /**
     * Only the dialog opened from the share button is kept here for release in onDestroy; the one
     * opened from the more menu is a local variable.
     */
    private ShareDialog2 shareDialog;
    //关注状态变化
    private boolean followChanged;
    /**
     * Local copy of fans_statval. The follow and unfollow callbacks add or subtract one, and the
     * shown fan count is taken from it rather than from mineInfo.
     */
    private int fansCount;
    private RelativeLayout shareLayout;
    private TextView shareView;

    /**
     * Only chat states 2 and 4 recolor the chat text: the icon color when an accent color exists,
     * else opaque white. Any other state leaves the current color unchanged.
     */
    private void updateChatStateColor(int chatState) {
        if (chatState == 2 || chatState == 4) {
            if (CommonUtils.hasAccentColor()) {
                chatStateView.setTextColor(CommonUtils.getIconColor());
            } else {
                chatStateView.setTextColor(0xffffffff);
            }
        }
    }

    /**
     * 更新关注按钮的文字、图片、动画
     *
     * @param followState fans-未关注粉丝;follow-已关注但是对方未关注;both-双向关注;none-未关注
     */
    private void updateFollowState(String followState) {
        // On the user's own page the follow and chat buttons stay hidden, matching what setParams
        // set up.
        if (UserStore.getUserId(context).equals(userId)) {
            return;
        }
        // A null or empty state changes nothing, and mineInfo.follow_state is also left as it was.
        if (!TextUtils.isEmpty(followState)) {
            chatStateLayout.setVisibility(View.VISIBLE);
            followBgLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams chatParams = chatStateLayout.getLayoutParams();
            ViewGroup.LayoutParams followParams = followBgLayout.getLayoutParams();

            // The two buttons swap between a narrow width (scaled 86) and a wide width (scaled
            // 166); whichever action is primary gets the wide one.
            int followNarrowWidth = CommonUtils.scaleByScreenWidth(86);
            int followWideWidth = CommonUtils.scaleByScreenWidth(166);

            // Not yet following ("none" or "fans"): the follow button becomes wide, filled and
            // tinted, and the chat button becomes a narrow frame that shows only its icon.
            if ("none".equals(followState) || "fans".equals(followState)) {//关注
                followTagView.setVisibility(View.VISIBLE);
                chatStateView.setVisibility(View.GONE);
                chatIcon.setVisibility(View.VISIBLE);
                followStateIcon.setImageResource(R.drawable.someone_follow);
                followBgLayout.setBackgroundResource(R.drawable.someone_btn_color_bg);
                CommonUtils.tintBackground(followBgLayout);
                CommonUtils.clearBackgroundTint(chatStateLayout);
                chatStateLayout.setBackgroundResource(R.drawable.someone_btn_frame_bg);
                updateChatStateColor(mineInfo.chat_state);
                // Later calls animate from the widths set by the other branch. For example, going
                // from "none" to "follow" animates chat 86→166 and follow 166→86 in scaled units.
                if (firstLayout) {
                    firstLayout = false;
                    chatParams.width = followNarrowWidth;
                    chatStateLayout.setLayoutParams(chatParams);
                    followParams.width = followWideWidth;
                    followBgLayout.setLayoutParams(followParams);
                } else {
                    animateWidth(chatStateLayout, followWideWidth, followNarrowWidth);
                    animateWidth(followBgLayout, followNarrowWidth, followWideWidth);
                }
            } else {//已关注
                followTagView.setVisibility(View.GONE);
                chatStateView.setVisibility(View.VISIBLE);
                chatIcon.setVisibility(View.GONE);
                CommonUtils.clearBackgroundTint(followBgLayout);
                followBgLayout.setBackgroundResource(R.drawable.someone_btn_frame_bg);
                if ("follow".equals(followState)) {//已关注-对方未关注
                    followStateIcon.setImageResource(R.drawable.someone_myfollow_normal);
                    updateChatStateColor(mineInfo.chat_state);
                } else if ("both".equals(followState)) {//已互粉
                    followStateIcon.setImageResource(R.drawable.someone_follow_eachother_normal);
                    updateChatStateColor(4);
                    mineInfo.chat_state = 4;
                }
                chatStateLayout.setBackgroundResource(R.drawable.someone_btn_color_bg);
                CommonUtils.tintBackground(chatStateLayout);
                if (firstLayout) {
                    firstLayout = false;
                    chatParams.width = followWideWidth;
                    chatStateLayout.setLayoutParams(chatParams);
                    followParams.width = followNarrowWidth;
                    followBgLayout.setLayoutParams(followParams);
                } else {
                    animateWidth(chatStateLayout, followNarrowWidth, followWideWidth);
                    animateWidth(followBgLayout, followWideWidth, followNarrowWidth);
                }
            }
            // Stored so showShareDialog and the follow click choose their actions from the state
            // just shown.
            mineInfo.follow_state = followState;
        }
    }

    /**
     * A theme color of zero means no theme tint. The accent block runs second, so when both apply
     * it overrides the refresh load color with white.
     */
    private void applyThemeColors() {
        if (CommonUtils.getThemeColor() != 0) {
            CommonUtils.applyThemeTint(context, moreIcon);
            CommonUtils.applyThemeTint(context, backButton);
            refreshLayout.setLoadColor(CommonUtils.getThemeColor());
            tabLayout.setTabTextColors(0xff808080, CommonUtils.getThemeColor());
            tabLayout.setSelectedTabIndicatorColor(CommonUtils.getThemeColor());
            CommonUtils.tintBackground(followBgLayout);
        }
        if (CommonUtils.hasAccentColor()) {
            refreshLayout.setLoadColor(0xffffffff);
            refreshLayout.setBackgroundColor(CommonUtils.getAccentColor());
            toolbarBg.setBackgroundColor(CommonUtils.getAccentColor());
            topLayout.setBackgroundColor(CommonUtils.getAccentColor());
            titleView.setTextColor(CommonUtils.getIconColor());
            chatStateView.setTextColor(CommonUtils.getIconColor());
            nicknameView.setTextColor(CommonUtils.getIconColor());
            kolRemarkView.setTextColor(0xe5ffffff);
            signatureView.setTextColor(0xffeeeeee);
            fansCountView.setTextColor(0xffffffff);
            followCountView.setTextColor(0xffffffff);
            browseCountView.setTextColor(0xffffffff);
            shareView.setTextColor(0xe5ffffff);
            CommonUtils.setImageTint(context, gradientView, CommonUtils.getAccentColor());
            CommonUtils.setImageTint(context, backButton, CommonUtils.getIconColor());
            CommonUtils.setImageTint(context, moreIcon, CommonUtils.getIconColor());
            CommonUtils.setImageTint(context, followStateIcon, CommonUtils.getIconColor());
            // The label and location colors depend on AppInitializer.appType; the value 8 gets the
            // lighter label colors.
            if (AppInitializer.appType == 8) {
                fansLabel.setTextColor(0xe5ffffff);
                followLabel.setTextColor(0xe5ffffff);
                browseLabel.setTextColor(0xe5ffffff);
                locationView.setTextColor(0xe5ffffff);
            } else {
                locationView.setTextColor(0xffaaaaaa);
            }
        }
    }

    /**
     * Runs a 300 ms decelerating animation that writes each frame's width into the view's existing
     * layout params and requests a new layout; nothing here cancels an earlier animator on the
     * same view.
     */
    private void animateWidth(final View view, int from, int to) {
        ValueAnimator widthAnim = ValueAnimator.ofInt(from, to);
        widthAnim.setDuration(300);
        widthAnim.setInterpolator(new DecelerateInterpolator());
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().width = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        widthAnim.start();
    }

    /**
     * A confirmation menu; choosing confirm asks the presenter to block, and the result comes back
     * through postBlockSuccess.
     */
    private void showBlockDialog() {
        final ActionMenu menu = new ActionMenu(context);
        menu.setTips(getString(R.string.ta_block_tips), 14, 168);
        menu.addItem(getString(R.string.ensure), true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.dismiss();
                presenter.setBlocked(userId, true);
            }
        });
        menu.show(refreshLayout);
    }

    /**
     * The view is attached before loadTaInfo, so the presenter's result callbacks have somewhere
     * to go.
     */
    private void initPresenter() {
        presenter = new TaPresenter(context);
        presenter.attachView(this);
        presenter.loadTaInfo(userId);
    }

    /**
     * showType为5时显示帖子Tab
     */
    private void setupViewPager(int showType) {
        // Called on every successful getTaInfoSuccess, including the reload after a follow change,
        // so each call builds new fragments, titles and a new adapter.
        tabLayout.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        opusFragment = new MineOpusFragment();
        // All fragments in the pager share this single Bundle, carrying user_id with IS_READ_CACHE
        // set to false.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putBoolean("IS_READ_CACHE", false);
        opusFragment.setArguments(bundle);
        fragments.add(opusFragment);
        titles.add(getString(R.string.tv_article));

        // With show_type 5 the order becomes [official posts, articles]; otherwise it is
        // [articles, likes]. The pageType is set to match the first tab.
        if (showType == 5) {
            titles.add(0, getString(R.string.tv_thread));
            //添加官方帖子
            officialFragment = new MineOfficialFragment();
            officialFragment.setArguments(bundle);
            fragments.add(0, officialFragment);
            pageType = PageType.POST;
        } else {
            titles.add(getString(R.string.tv_like));
            likeFragment = new MineLikeFragment();
            likeFragment.setArguments(bundle);
            fragments.add(likeFragment);
            pageType = PageType.OPUS;
        }
        // Paging is turned off with setNotToScroll, so pages change only through the tab layout.
        viewPager.setNotToScroll(true);
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), context, fragments, titles);
        pagerAdapter.setTabType(showType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets a custom view from the adapter; setTabCounts later finds R.id.tv_count
        // inside these views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = pagerAdapter.createTabView(i);
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * Builds no Intent here. It puts the user id in a map and passes it with a fixed page code to
     * AnalyticsTracker.openPage.
     */
    public static void start(Context context, String userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        AnalyticsTracker.openPage(context, "1280175", map);
    }

    /**
     * Counts are matched to tabs by index, so tab i shows counts.get(i); with two tabs, tab 0 gets
     * articleNum and tab 1 gets likeNum.
     */
    private void setTabCounts(String articleNum, String likeNum) {
        ArrayList<String> counts = new ArrayList<>();
        counts.add(articleNum);
        counts.add(likeNum);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView tv = tab.getCustomView().findViewById(R.id.tv_count);
                tv.setText(counts.get(i));
            }
        }
    }

    /**
     * Builds the more menu: share and report are always present. Block or unblock depends on
     * im_shield_state, and remove fan appears when the other user follows this one.
     */
    private void showShareDialog() {
        final ActionMenu menu = new ActionMenu(context);
        menu.addItem(getString(R.string.ta_share_tips), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.dismiss();
                // The profile may not have loaded yet, in which case choosing share does nothing.
                if (mineInfo == null) {
                    return;
                }
                ShareDialog2 shareDialog = new ShareDialog2(context);
                shareDialog.setShareData(mineInfo, articleList);
                shareDialog.setOptions(true, true);
                shareDialog.setParentView(TaActivity.this.getView());
                shareDialog.show();
            }
        });
        menu.addItem(context.getString(R.string.report_user), false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatAgent.onEventResId(context, R.string.个人空间_个人空间页面_点击举报此人);
                menu.dismiss();
                HashMap<String, Object> map = new HashMap<>();
                // The report page gets a complaint request URL built for this user with the
                // "article_complain" type, plus a title.
                map.put("request", ApiRequests.complainUrl(context, "article_complain",
                        userId, null));
                map.put("TITLE_KEY", getString(R.string.complain_title_text));
                AnalyticsTracker.openPage(context, "1280188", map);
            }
        });
        // Without a loaded profile, the menu has only the share and report entries.
        if (mineInfo != null) {
            if (mineInfo.im_shield_state == 1) {
                //已经拉黑
                menu.addItem(context.getString(R.string.remove_black), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatAgent.onEventResId(context, R.string.个人空间_个人空间页面_点击拉黑);
                        menu.dismiss();
                        //解除拉黑
                        presenter.setBlocked(userId, false);
                    }
                });
            } else {
                //未拉黑
                menu.addItem(context.getString(R.string.add_black), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.dismiss();
                        // The confirmation menu opens 200 ms after this menu is dismissed, so the
                        // two menus are never shown at once.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBlockDialog();
                            }
                        }, 200);
                    }
                });
            }
            // The remove-fan statistics event is recorded while the menu is built, each time the
            // menu opens in this follow state, not when the item is clicked.
            if ("both".equals(mineInfo.follow_state) || "fans".equals(mineInfo.follow_state)) {
                StatAgent.onEventResId(context, R.string.个人空间_个人空间页面_点击移除粉丝);
                menu.addItem(getString(R.string.remove_fans), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        menu.dismiss();
                        presenter.removeFan(userId);
                    }
                });
            }
        }
        menu.show(refreshLayout);
    }

    /**
     * reportFansPageIn and reportFollowPageIn differ in their page code and in PAGE_IN (101 for
     * fans, 100 for follows).
     */
    private void reportFansPageIn() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("PAGE_IN", 101);
        AnalyticsTracker.openPage(this, "1280501", map);
    }

    private void reportFollowPageIn() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("PAGE_IN", 100);
        AnalyticsTracker.openPage(this, "1280140", map);
    }

    /**
     * Does nothing without album images. Otherwise it copies album_mixed into a String array, e.g.
     * three URLs give a length-3 IMAGE_LIST, and opens the preview page.
     */
    private void previewAlbum() {
        if (mineInfo == null || mineInfo.photo == null || mineInfo.photo.album_mixed == null ||
                mineInfo.photo.album_mixed.size() <= 0) {
            return;
        }
        String[] imageArray = new String[mineInfo.photo.album_mixed.size()];
        for (int i = 0; i < mineInfo.photo.album_mixed.size(); i++) {
            imageArray[i] = mineInfo.photo.album_mixed.get(i);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("IMAGE_LIST", imageArray);
        AnalyticsTracker.openPage(context, "1000001", map);
    }

    /**
     * 设置AppBarLayout能否滚动
     */
    private void setAppBarScrollable(boolean scrollable) {
        // Acts on the scroll flags of the app bar's first child. Turning scrolling off first
        // expands the bar and scrolls every list fragment created so far back to its top.
        View child = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
        if (scrollable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            appBarLayout.setExpanded(true);
            params.setScrollFlags(0);
            //列表回到顶部
            if (opusFragment != null) {
                opusFragment.scrollToTop();
            }
            if (likeFragment != null) {
                likeFragment.scrollToTop();
            }
            if (officialFragment != null) {
                officialFragment.scrollToTop();
            }
        }
        // The new flags take effect only after the params are set back on the child.
        child.setLayoutParams(params);
    }

    /**
     * An empty nickname keeps the previous text. Otherwise the text is laid out with the view's
     * paint at scaled width 424, and a layout of more than one line shows the gradient.
     */
    private void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        nicknameView.setText(nickname);
        final Layout layout = new DynamicLayout(nickname, nicknameView.getPaint(),
                CommonUtils.scaleByScreenWidth(424), Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0.0f, false);
        if (layout.getLineCount() > 1) {
            gradientView.setVisibility(View.VISIBLE);
        } else {
            gradientView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage eventMessage) {
        // The TA and MINE variants of each finish event are handled the same way. objs[0] holds
        // the payload, and the app bar may scroll only when that payload is non-empty, whichever
        // tab is visible.
        EventId eventId = eventMessage.getEventId();
        Object[] objs = eventMessage.getArgs();
        if (eventId == EventId.REFRESH_TA_OPUS_FINISH || eventId == EventId.REFRESH_MINE_OPUS_FINISH) {
            refreshLayout.setRefreshing(false);
            //文章列表
            ArrayList<ArticleDetailInfo> list = (ArrayList<ArticleDetailInfo>) objs[0];
            articleList = list;
            setAppBarScrollable(list != null && list.size() > 0);
        }
        if (eventId == EventId.REFRESH_TA_LIKE_FINISH || eventId == EventId.REFRESH_MINE_LIKE_FINISH) {
            refreshLayout.setRefreshing(false);
            //点赞列表
            MineLikeData data = (MineLikeData) objs[0];
            likeData = data;
            setAppBarScrollable(likeData != null && likeData.list != null && likeData.list.size() > 0);
        }
        if (eventId == EventId.REFRESH_TA_OFFICIAL_FINISH || eventId == EventId.REFRESH_MINE_OFFICIAL_FINISH) {
            refreshLayout.setRefreshing(false);
            //官方帖子列表
            ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) objs[0];
            opusList = list;
            setAppBarScrollable(opusList != null && opusList.size() > 0);
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_ta;
    }

    @Override
    public void getTaInfoSuccess(MineInfo info) {
        // A null profile only stops the refresh. A blocked profile shows the blocked notice and
        // skips filling the rest of the header.
        refreshLayout.setRefreshing(false);
        mineInfo = info;
        if (mineInfo == null) {
            return;
        }
        if (mineInfo.is_shield) {
            blockedView.setVisibility(View.VISIBLE);
            return;
        }
        followCountLayout.setVisibility(View.VISIBLE);
        fansCountLayout.setVisibility(View.VISIBLE);
        ((View) browseCountView.getParent()).setVisibility(View.VISIBLE);
        UserInfo userinfo = mineInfo.userinfo;
        // The tabs are built before setTabCounts runs, because setTabCounts needs the custom tab
        // views.
        setupViewPager(userinfo.show_type);
        setNickname(userinfo.nickname);
        vipIcon.setVisibility(userinfo.is_vip == 1 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(userinfo.sex)) {
            sexIcon.setVisibility(View.GONE);
        } else {
            sexIcon.setVisibility(View.VISIBLE);
            // A single specific sex string selects the male icon; any other non-empty value
            // selects the female icon.
            sexIcon.setImageResource("\u7537".equals(userinfo.sex) ? R.drawable.user_male_icon : R.drawable.user_female_icon);
        }
        if (!TextUtils.isEmpty(userinfo.location_name)) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(userinfo.location_name);
        } else {
            locationView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(userinfo.signature)) {
            signatureView.setVisibility(View.GONE);
        } else {
            signatureView.setVisibility(View.VISIBLE);
            signatureView.setText(userinfo.signature);
        }
        if (userinfo.user_idents != null && userinfo.user_idents.kol == 1) {
            kolLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userinfo.user_idents.kol_remark)) {
                kolRemarkView.setVisibility(View.VISIBLE);
                kolRemarkView.setText(userinfo.user_idents.kol_remark);
            } else {
                kolRemarkView.setVisibility(View.GONE);
            }
        } else {
            kolLayout.setVisibility(View.GONE);
        }
        if (mineInfo.photo != null && !TextUtils.isEmpty(mineInfo.photo.avatar)) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(mineInfo.photo.avatar);
            builder.transform(new CircleCropTransform(context)).into(avatarView);
        }
        // Without article data, the browse count and tab counts keep their previous text.
        if (mineInfo.article != null) {
            browseCountView.setText(mineInfo.article.browse);
            // Counts follow the tab order: for show_type 5, the thread count and then the article
            // count; otherwise the article count and then the love count.
            if (mineInfo.userinfo.show_type == 5) {
                setTabCounts(mineInfo.thread.count, String.valueOf(mineInfo.article.num));
            } else {
                setTabCounts(String.valueOf(mineInfo.article.num), mineInfo.article.love);
            }
        }
        if (mineInfo.friend != null) {
            followCountView.setText(String.valueOf(mineInfo.friend.friend_statval));
            fansCountView.setText(String.valueOf(mineInfo.friend.fans_statval));
            fansCount = mineInfo.friend.fans_statval;
        }
        // updateFollowState runs last because it reads the mineInfo.chat_state that was just
        // loaded.
        updateChatStateColor(mineInfo.chat_state);
        updateFollowState(mineInfo.follow_state);
    }

    @Override
    public void initListener() {
        // The offset i is 0 only when the bar is fully expanded, so pull-to-refresh works only
        // from the top.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                //AppBar完全展开时才允许下拉刷新
                refreshLayout.setEnabled(i == 0);
                // Alpha is the distance scrolled divided by scaled 441. For example, with a scaled
                // value of 400 and the bar moved up by 100 px, alpha is 0.25; past that distance
                // both views stay opaque.
                if (-appBarLayout.getTop() <= CommonUtils.scaleByScreenWidth(441)) {
                    //toolbar bg 渐变显示
                    toolbarBg.setAlpha(-appBarLayout.getTop() * 1.f / (CommonUtils.scaleByScreenWidth(441) * 1.f));
                    titleView.setAlpha(-appBarLayout.getTop() * 1.f / (CommonUtils.scaleByScreenWidth(441) * 1.f));
                } else {
                    toolbarBg.setAlpha(1.0f);
                    titleView.setAlpha(1.0f);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only the fragment for the current pageType; refreshing stops when its
                // finish event reaches Event, or in loadFail or showToast.
                refreshLayout.setRefreshing(true);
                switch (pageType) {
                    case OPUS:
                        if (opusFragment != null) {
                            opusFragment.switchUser(userId);
                        }
                        break;
                    case LIKE:
                        if (likeFragment != null) {
                            likeFragment.setUserAndReload(userId);
                        }
                        break;
                    case POST:
                        if (officialFragment != null) {
                            officialFragment.reloadUser(userId);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPull(float distance) {
                //刷新时下拉产生滚动效果
                ViewGroup.LayoutParams topViewParams = parallaxLayout.getLayoutParams();
                // Header height is scaled 486 plus the pull distance, e.g. a 60 px pull on a
                // scaled 486 of 486 gives 546.
                topViewParams.height = (int) (CommonUtils.scaleByScreenWidth(486) + distance);
                parallaxLayout.setLayoutParams(topViewParams);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pages exist only after getTaInfoSuccess, so mineInfo is set here. The index
                // mapping mirrors setupViewPager's order, and the cached list of the new tab
                // decides app bar scrolling.
                if (mineInfo.userinfo.show_type == 5) {
                    //有帖子Tab
                    if (i == 0) {
                        pageType = PageType.POST;
                        setAppBarScrollable(opusList != null && opusList.size() > 0);
                    } else if (i == 1) {
                        pageType = PageType.OPUS;
                        setAppBarScrollable(articleList != null && articleList.size() > 0);
                    }
                } else {
                    if (i == 0) {
                        pageType = PageType.OPUS;
                        setAppBarScrollable(articleList != null && articleList.size() > 0);
                    } else if (i == 1) {
                        pageType = PageType.LIKE;
                        setAppBarScrollable(likeData != null && likeData.list != null && likeData.list.size() > 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        followBgLayout.setOnClickListener(this);
        chatStateLayout.setOnClickListener(this);
        fansCountLayout.setOnClickListener(this);
        followCountLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // context must be set first because the CommonUtils calls below, and setParams afterwards,
        // use it.
        context = this;
        topLayout = findViewById(R.id.topView);

        topSecondLayout = findViewById(R.id.topView2);
        // The cast requires topView2 to sit inside a LinearLayout in activity_ta.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) topSecondLayout.getLayoutParams();
        params2.height = CommonUtils.scaleByScreenWidth(128);
        params2.topMargin = CommonUtils.scaleByScreenWidth(28);
        topSecondLayout.setLayoutParams(params2);

        parallaxLayout = findViewById(R.id.parallax_layout);
        nicknameView = findViewById(R.id.someone_nickname);
        gradientView = findViewById(R.id.iv_gradient);
        vipIcon = findViewById(R.id.ivVipIcon);
        kolIcon = findViewById(R.id.iv_ta_kol);
        kolRemarkView = findViewById(R.id.tv_kol_remark);
        kolLayout = findViewById(R.id.ll_ta_kol);
        sexIcon = findViewById(R.id.iv_sex);
        locationView = findViewById(R.id.tv_location);
        signatureView = findViewById(R.id.tvSignatrue);
        avatarView = findViewById(R.id.iv_avatar);
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        params.width = CommonUtils.scaleByScreenWidth(168);
        params.height = CommonUtils.scaleByScreenWidth(168);
        avatarView.setLayoutParams(params);

        browseLabel = findViewById(R.id.txt_broswer);
        browseCountView = findViewById(R.id.tv_broswer_count);
        followLabel = findViewById(R.id.txt_follow);
        followCountView = findViewById(R.id.tv_follow_count);
        followCountLayout = findViewById(R.id.followCountLayout);
        fansLabel = findViewById(R.id.txt_fans);
        fansCountView = findViewById(R.id.tv_fans_count);
        fansCountLayout = findViewById(R.id.fansCountLayout);
        chatIcon = findViewById(R.id.iv_chat);
        chatStateView = findViewById(R.id.tv_chat_state);
        chatStateLayout = findViewById(R.id.fl_chat_state);
        followStateIcon = findViewById(R.id.iv_follow_state_icon);
        followTagView = findViewById(R.id.tag_follow);
        followBgLayout = findViewById(R.id.fl_follow_bg);
        tabLayout = findViewById(R.id.tab_layout);
        appBarLayout = findViewById(R.id.appbar);
        viewPager = findViewById(R.id.viewpager);
        blockedView = findViewById(R.id.tvShiled);
        refreshLayout = findViewById(R.id.pullfresh);

        toolbarBg = findViewById(R.id.toolbar_bg);
        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.titlebar_title);
        moreIcon = findViewById(R.id.more_icon);
        shareLayout = findViewById(R.id.rlayout_mine_share);
        shareView = findViewById(R.id.tv_mine_share);
        // Runs last because it recolors many of the views found above.
        applyThemeColors();
    }

    @Override
    public void loadFail() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void noMore() {

    }

    @Override
    public void onBackPressed() {
        // The result is set only after a follow, unfollow or block changed something; otherwise
        // the caller gets the default result.
        if (followChanged) {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Click handling is chosen by comparing the clicked view's identity with each field.
        if (view == backButton) {
            onBackPressed();
        } else if (view == shareLayout) {
            // The share button needs the profile's share_info_web. The dialog is kept in the field
            // so onDestroy can release it.
            if (mineInfo == null || mineInfo.share_info_web == null) {
                return;
            }
            shareDialog = new ShareDialog2(context);
            shareDialog.setShareData(mineInfo, articleList);
            shareDialog.setOptions(true, true);
            shareDialog.setParentView(getView());
            shareDialog.show();
        } else if (view == moreIcon) {
            showShareDialog();
        } else if (view == avatarView) {
            previewAlbum();
        } else if (view == chatStateLayout) {//去私信
            if (mineInfo != null && mineInfo.userinfo != null) {
                // Only chat state 4 opens the message link, and only when message_uri is present.
                // Any other state shows the server's refusal text.
                if (mineInfo.chat_state == 4) {
                    StatAgent.onEventResId(context, R.string.个人空间_个人空间页面_点击聊天);
                    if (!TextUtils.isEmpty(mineInfo.message_uri)) {
                        LinkRouter.getInstance().openUrl(context, mineInfo.message_uri);
                    }
                } else {
                    //弹窗提示
                    DialogUtils.showTips(context, mineInfo.chat_refuse_desc);
                }
            }
        } else if (view == followBgLayout) {//关注/取消关注
            // Without the permission, the click is ignored before any state changes.
            if (!PermissionChecker.hasPermission(context, R.integer.被别人访问的主页_关注)) {
                return;
            }
            if (mineInfo == null) {
                return;
            }
            // The button stays disabled until toFollowStateSuccess, toUnFollowStateSuccess or
            // updateFollowStateFailed re-enables it, so repeated taps send no extra requests.
            followBgLayout.setEnabled(false);
            // "both" and "follow" mean this user already follows, so the tap unfollows; "none",
            // "fans" or any other value follows.
            if ("both".equals(mineInfo.follow_state) || "follow".equals(mineInfo.follow_state)) {//取消关注
                StatAgent.onEventResId(context, R.string.个人空间_个人空间页面_点击取消关注);
                presenter.removeFollow(userId);
            } else {//关注
                StatAgent.onEventResId(context, R.string.个人空间_个人空间页面_点击关注);
                presenter.addFollow(userId);
            }
        } else if (view == fansCountLayout) {//查看粉丝
            if (!PermissionChecker.hasPermission(context, R.integer.我的_粉丝)) {
                return;
            }
            reportFansPageIn();
        } else if (view == followCountLayout) {//查看关注
            if (!PermissionChecker.hasPermission(context, R.integer.我的_关注)) {
                return;
            }
            reportFollowPageIn();
        } else if (view == vipIcon) {
            // The VIP page link is opened only when AppInitializer.appType is 2; otherwise the tap
            // does nothing.
            if (AppInitializer.appType == 2) {
                LinkRouter.getInstance().openUrl(context, "jane://action_vipPage");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops presenter callbacks from reaching this activity, and unregistering
        // matches the register call in setParams.
        presenter.detachView();
        if (shareDialog != null) {
            shareDialog.release();
        }
        EventBus.getDefault().unregister(this);
        context = null;
    }

    @Override
    public void postBlockSuccess() {
        // Blocking is treated as ending the follow: the result and the CHANGE_FOLLOW event both
        // carry "none".
        followChanged = true;
        intent.putExtra("FOLLOW_STATE", "none");
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, userId, "none"));
        mineInfo.im_shield_state = 1;

        // The follow count drops by one only when a follow state existed and the count is
        // positive, e.g. 12 becomes 11 while 0 stays 0. The buttons then switch to the
        // not-following layout.
        if (!"none".equals(mineInfo.follow_state)) {
            if (mineInfo.friend.friend_statval > 0) {
                mineInfo.friend.friend_statval -= 1;
                followCountView.setText(String.valueOf(mineInfo.friend.friend_statval));
            }
            updateFollowState("none");
        }
    }

    @Override
    public void postDeleteFansSuccess() {
        // Removing the other user as a fan turns "both" into "follow" and "fans" into "none"; any
        // other state is left unchanged.
        if ("both".equals(mineInfo.follow_state)) {
            updateFollowState("follow");
        } else if ("fans".equals(mineInfo.follow_state)) {
            updateFollowState("none");
        }
    }

    @Override
    public void postUnBlockSuccess() {
        // Only the local flag changes, so the next more menu offers block again.
        mineInfo.im_shield_state = 0;
    }

    @Override
    public void setParams(Intent intent) {
        // Depends on initView having already run, because it reads context and the share, follow,
        // chat and more views. On the user's own page it shows share and hides the social
        // controls.
        super.setParams(intent);
        this.intent = intent;
        userId = intent.getStringExtra("user_id");
        if (UserStore.getUserId(context).equals(userId)) {
            shareLayout.setVisibility(View.VISIBLE);
            followBgLayout.setVisibility(View.GONE);
            chatStateLayout.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
        }
        // The presenter is created and the first load starts before registering for EventBus.
        initPresenter();
        EventBus.getDefault().register(this);
    }

    @Override
    public void showToast(String tips) {
        // Stops refreshing as well, since presenter errors can arrive through this path during a
        // pull.
        refreshLayout.setRefreshing(false);
        DialogUtils.showTips(context, tips);
    }

    @Override
    public void toFollowStateSuccess(String followId, String state) {
        // Following also clears the local block flag and adds one fan, e.g. 9 becomes 10. If the
        // other user was already a fan, the returned state becomes "both".
        followChanged = true;
        mineInfo.im_shield_state = 0;
        followBgLayout.setEnabled(true);
        fansCountView.setText(String.valueOf(++fansCount));
        if ("fans".equals(mineInfo.follow_state)) {//粉丝变双向关注
            state = "both";
        }
        intent.putExtra("FOLLOW_STATE", state);
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, followId, "follow"));
        // Reloading the profile re-runs getTaInfoSuccess, which redraws the buttons from the
        // server's follow state and rebuilds the tabs.
        if (presenter != null) {
            presenter.loadTaInfo(userId);
        }
    }

    @Override
    public void toUnFollowStateSuccess(String followId, String state) {
        // Unfollowing subtracts one fan, e.g. 10 becomes 9. If the follow was mutual, the returned
        // state becomes "fans"; the event always carries "none".
        followChanged = true;
        followBgLayout.setEnabled(true);
        fansCountView.setText(String.valueOf(--fansCount));
        if ("both".equals(mineInfo.follow_state)) {//双向关注变粉丝
            state = "fans";
        }
        intent.putExtra("FOLLOW_STATE", state);
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_FOLLOW, followId, "none"));
        if (presenter != null) {
            presenter.loadTaInfo(userId);
        }
    }

    @Override
    public void updateFollowStateFailed(String state) {
        // On failure only the button is re-enabled; the fan count and follow state stay as they
        // were.
        followBgLayout.setEnabled(true);
    }
}
