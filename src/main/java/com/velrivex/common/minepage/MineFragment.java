/*
 * Shows the signed-in user's own profile: a header with avatar, nickname, signature, badges and
 * follow and fan counts, above a two-tab ViewPager of the user's lists. initView looks up and
 * sizes the views, registers with EventBus, puts in a placeholder MineInfo, applies theme colors
 * and attaches a MinePresenter. lazyInitView then asks the presenter for data, and each MineInfo
 * it returns goes through bindInfo, which builds the pager once. EventBus messages,
 * pull-to-refresh, page changes and activity results keep the tab counts, cached lists and app bar
 * scrolling in step. onDestroyView undoes the registration and resets firstLoad and the cached
 * state.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.MineView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import account.AppInitializer;
import account.PermissionChecker;
import account.UserStore;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.UserIdents;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.MineLikeData;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.minepage.adapter.MyViewPagerAdapter;
import com.velrivex.common.minepage.fragment.MineLikeFragment;
import com.velrivex.common.minepage.fragment.MineOfficialFragment;
import com.velrivex.common.minepage.fragment.MineOpusFragment;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.CircleCropTransform;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import share.ShareDialog2;

import app.util2.DialogUtils;
import app.util2.LinkRouter;
import app.util2.StatusBarUtil;
import app.util2.CommonUtils;

import org.greenrobot.eventbus.ThreadMode;

import stat.AnalyticsTracker;

import app.profile.MinePresenter;

/**
 * 我的 TAB 主页
 */

public class MineFragment extends BaseFragment implements MineView, View.OnClickListener{

    /**
     * Header, toolbar and tab views, each looked up in initView; applyTheme, bindInfo, the event
     * handler and the click handlers all read them, so none of those may run before initView.
     */
    private ImageView backButton;
    private ImageView moreButton;
    private View toolbarBg;
    private RelativeLayout parallaxLayout;
    private LinearLayout topView;
    private ImageView avatarView;
    private LinearLayout editSignatureLayout;
    private ImageView editSignatureIcon;
    private TextView nicknameView;
    private ImageView vipIcon, notBuyVipIcon;
    private LinearLayout kolLayout;
    private TextView kolView;

    private ImageView sexIcon;
    private TextView locationView;
    private TextView signaturePlaceholderView;

    private TextView signatureView;
    private TextView browseLabel;
    private TextView browseCountView;
    private TextView followLabel;
    private TextView followCountView;
    private TextView fansLabel;
    private TextView fansCountView;
    private TextView newFansView;
    private TextView shareView;
    private TextView followTagView;
    private TextView shieldView;//屏蔽
    private LinearLayout followCountLayout;
    private LinearLayout fansCountLayout;
    private RelativeLayout topView2;
    private RelativeLayout shareLayout;
    private TabLayout tabLayout;
    /**
     * Its first child's scroll flags are switched by setAppBarScrollable, and its vertical offset
     * drives both the pull-to-refresh enable state and the toolbar alpha in initListener.
     */
    private CustomAppBarLayout appBarLayout;
    private SinglePageViewPager viewPager;
    private PullRefreshLayout refreshLayout;
    private TextView titleBarView;
    private ImageView gradientView;//渐变图

    /**
     * Set from getActivity at the start of initView and cleared at the end of onDestroyView;
     * Glide, dialogs, stats and routing all take it as their context.
     */
    private Context activityContext;
    /**
     * A new window is built on each showPopupWindow call; only the latest one is dismissed in
     * onDestroyView.
     */
    private PopupWindow popupWindow;
    private ShareDialog2 sharePopup;

    /**
     * Request code for the signature editor; it must differ from 101, 102 and 201, the other codes
     * onActivityResult handles, and it works as a case label because it is a final field with a
     * constant value.
     */
    private final int signatureRequestCode = 301;

    private MinePresenter presenter;
    /**
     * Starts as a placeholder with an empty UserInfo so reads of userinfo.show_type work before
     * data arrives; bindInfo replaces it and onDestroyView sets it to null.
     */
    private MineInfo mineInfo;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Built by setupPager in the same order as tabTitles, so index i in both lists describes the
     * same tab.
     */
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> tabTitles;
    private MineOpusFragment opusFragment;
    private MineLikeFragment likeFragment;
    private MineOfficialFragment officialFragment;

    /**
     * Last payloads from the refresh-finished events; onPageSelected uses them to decide app bar
     * scrolling, and opusList also goes to the share dialog.
     */
    private ArrayList<ArticleDetailInfo> opusList;
    private MineLikeData likeData;
    private ArrayList<OpusListInfo> officialList;

    /**
     * Which child list a pull-to-refresh reloads; setupPager sets it to the fragment at index 0,
     * and onPageSelected updates it on each page change.
     */
    private PageType pageType = PageType.OPUS;
    /**
     * Makes bindInfo build the pager only once; onDestroyView sets it back to true so a recreated
     * view builds a fresh pager.
     */
    private boolean firstLoad = true;

    public static MineFragment newInstance() {
        // The arguments Bundle is empty; the fragment reads nothing from it.
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示弹出菜单
     */
    private void showPopupWindow() {
        // Each call builds a fresh window with wrap-content size instead of reusing the previous
        // one.
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, so wrap-content sizing comes from the popup window, not
        // from a container.
        View view = LayoutInflater.from(activityContext).inflate(R.layout.layout_popupwindow_style01, null);
        popupWindow.setContentView(view);
        // The content view must be focusable in touch mode to receive key events; onKey then
        // closes the popup on Back and consumes it, passing every other key on.
        view.setFocusable( true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // A fully transparent background; together with focusable true and outside touch false,
        // the popup holds focus until an item or Back dismisses it.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Placed at the top-end corner of the fragment's root view, 5dp in from the edge and 108dp
        // down.
        popupWindow.showAtLocation(getView(), Gravity.TOP | Gravity.END, CommonUtils.dpToPx(5), CommonUtils.dpToPx(108));
        // Listeners go onto the same inflated view that is now showing, so every item can dismiss
        // this popupWindow.
        bindPopupClicks(view);
    }

    /**
     * 弹出菜单绑定点击事件
     */
    private void bindPopupClicks(View view){
        // Each of the four items follows the same order: log a StatAgent event, dismiss the popup,
        // then fire an AnalyticsTracker event.
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.ll_someone_edit);
        LinearLayout collectLayout = (LinearLayout) view.findViewById(R.id.ll_someone_collect);
        LinearLayout speechLayout = (LinearLayout) view.findViewById(R.id.ll_someone_speech);
        LinearLayout settingLayout = (LinearLayout) view.findViewById(R.id.ll_someone_setting);

        // Every item gets the press-alpha touch feedback from CommonUtils in addition to its click
        // listener.
        editLayout.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        collectLayout.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        speechLayout.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        settingLayout.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatAgent.onEventResId(activityContext, R.string.我的_我的页面_点击编辑);
                popupWindow.dismiss();

                // The current mineInfo goes along under "MINE_INFO" with request code 201, and
                // onActivityResult case 201 rebinds the MineInfo sent back.
                HashMap<String, Object> map = new HashMap();
                map.put("MINE_INFO", mineInfo);
                AnalyticsTracker.onEventForResult(MineFragment.this, "1280138", map, 201);
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatAgent.onEventResId(activityContext, R.string.我的_我的页面_点击我的收藏);
                popupWindow.dismiss();

                // Sends PAGE_IN 102 with no request code, so no result comes back to this
                // fragment.
                HashMap<String, Object> map = new HashMap();
                map.put("PAGE_IN", 102);
                AnalyticsTracker.onEvent(activityContext,"1280151",map);
            }
        });
        speechLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatAgent.onEventResId(activityContext, R.string.我的_我的页面_点击我的发言);
                popupWindow.dismiss();

                // Same shape as the collect item, with PAGE_IN 103 and its own event id.
                HashMap<String, Object> map = new HashMap();
                map.put("PAGE_IN", 103);
                AnalyticsTracker.onEvent(activityContext,"1280153",map);
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatAgent.onEventResId(activityContext, R.string.我的_我的页面_点击设置);
                popupWindow.dismiss();
                // The settings event carries an empty parameter map.
                AnalyticsTracker.onEvent(activityContext,"1280158",new HashMap<String,Object>());
            }
        });
    }

    @Override
    protected Object getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView) {
        // The context must be stored first because every later step uses it; the EventBus
        // registration here is undone in onDestroyView.
        activityContext = getActivity();
        EventBus.getDefault().register(this);
        // Placeholder model so handlers that read mineInfo.userinfo before the first load have an
        // object to read.
        mineInfo = new MineInfo();
        mineInfo.userinfo = new UserInfo();

        // The status bar spacer is sized to the real status bar height at runtime.
        View statusBar = rootView.findViewById(R.id.statusBar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(activityContext);
        statusBar.setLayoutParams(layoutParams);

        // With dark status bar support, the spacer uses the primary color, or opaque white when
        // that color is 0; without it, a primary of 0 or opaque white falls back to opaque black.
        if (StatusBarUtil.isDarkStatusBarSupported()) {
            statusBar.setBackgroundColor(CommonUtils.getPrimaryColor() != 0 ? CommonUtils.getPrimaryColor() : 0xFFFFFFFF);
        } else {
            statusBar.setBackgroundColor(CommonUtils.getPrimaryColor() != 0 && CommonUtils.getPrimaryColor() != 0xFFFFFFFF ?
                    CommonUtils.getPrimaryColor() : 0xFF000000);
        }

        //mine_toolbar
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        moreButton = (ImageView) rootView.findViewById(R.id.more_icon);

        //容纳toolbar等
        parallaxLayout = (RelativeLayout) rootView.findViewById(R.id.parallax_layout);

        //appbar2
        toolbarBg = rootView.findViewById(R.id.toolbar_bg);

        //toolbar组合控件
        topView = (LinearLayout)rootView.findViewById(R.id.topView);
        topView2 = (RelativeLayout)rootView.findViewById(R.id.topView2);
        // Overrides the layout's height and top margin for the header block in code; the cast
        // requires topView2's parent to be a LinearLayout.
        LinearLayout.LayoutParams topLayoutParam = (LinearLayout.LayoutParams)topView2.getLayoutParams();
        topLayoutParam.height = CommonUtils.dpToPx(128);
        topLayoutParam.topMargin = CommonUtils.dpToPx(28);
        topView2.setLayoutParams(topLayoutParam);

        nicknameView = (TextView)rootView.findViewById(R.id.someone_nickname);
        gradientView = (ImageView)rootView.findViewById(R.id.iv_gradient);
        vipIcon = (ImageView)rootView.findViewById(R.id.ivVipIcon);
        notBuyVipIcon = (ImageView)rootView.findViewById(R.id.ivNotBuyVipYet);
        kolLayout = (LinearLayout)rootView.findViewById(R.id.kolLayout);
        kolView = (TextView)rootView.findViewById(R.id.tvKol);
        sexIcon = (ImageView)rootView.findViewById(R.id.iv_sex);
        locationView = (TextView)rootView.findViewById(R.id.tv_location);
        signaturePlaceholderView = (TextView)rootView.findViewById(R.id.tvEditSignature);
        editSignatureLayout = (LinearLayout)rootView.findViewById(R.id.editSignatureLayout);
        // The signature prompt row is fixed at 60dp tall.
        LinearLayout.LayoutParams editLayoutParam = (LinearLayout.LayoutParams)editSignatureLayout.getLayoutParams();
        editLayoutParam.height = CommonUtils.dpToPx(60);
        editSignatureLayout.setLayoutParams(editLayoutParam);
        editSignatureIcon =  (ImageView)rootView.findViewById(R.id.ivEditSignature);
        signatureView =  (TextView)rootView.findViewById(R.id.tv_signature);
        avatarView = (ImageView)rootView.findViewById(R.id.iv_avatar);
        // The avatar is forced to 168dp square before Glide loads into it.
        ViewGroup.LayoutParams header_img_params = avatarView.getLayoutParams();
        header_img_params.width = CommonUtils.dpToPx(168);
        header_img_params.height = CommonUtils.dpToPx(168);
        avatarView.setLayoutParams(header_img_params);

        //toolbar统计数据部分
        browseLabel = (TextView)rootView.findViewById(R.id.txt_broswer);
        browseCountView = (TextView)rootView.findViewById(R.id.tv_broswer_count);
        followLabel = (TextView)rootView.findViewById(R.id.txt_follow);
        followCountView = (TextView)rootView.findViewById(R.id.tv_follow_count);
        followCountLayout = (LinearLayout)rootView.findViewById(R.id.followCountLayout);
        fansLabel = (TextView)rootView.findViewById(R.id.txt_fans);
        fansCountView = (TextView)rootView.findViewById(R.id.tv_fans_count);
        fansCountLayout = (LinearLayout)rootView.findViewById(R.id.fansCountLayout);
        // The follow, fan and browse count blocks and the share button are forced visible whatever
        // the layout sets.
        followCountLayout.setVisibility(View.VISIBLE);
        fansCountLayout.setVisibility(View.VISIBLE);
        ((View)browseCountView.getParent()).setVisibility(View.VISIBLE);
        newFansView = (TextView)rootView.findViewById(R.id.tv_new_fans);
        shareView = (TextView)rootView.findViewById(R.id.tv_mine_share);
        shareLayout = (RelativeLayout)rootView.findViewById(R.id.rlayout_mine_share);
        shareLayout.setVisibility(View.VISIBLE);
        followTagView = (TextView)rootView.findViewById(R.id.tag_follow);

        //tab
        tabLayout = (TabLayout)rootView.findViewById(R.id.tab_layout);
        // The tab strip is fixed at 90dp tall.
        ViewGroup.LayoutParams tabLayoutParam = tabLayout.getLayoutParams();
        tabLayoutParam.height = CommonUtils.dpToPx(90);
        tabLayout.setLayoutParams(tabLayoutParam);

        //appBar3
        appBarLayout = (CustomAppBarLayout)rootView.findViewById(R.id.appbar);
        viewPager = (SinglePageViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setNotToScroll(true);
        shieldView = (TextView)rootView.findViewById(R.id.tvShiled);//屏蔽

        refreshLayout = (PullRefreshLayout)rootView.findViewById(R.id.pullfresh);
        titleBarView = (TextView)rootView.findViewById(R.id.titlebar_title);

        // Theme is applied before the presenter exists; the first data request waits for
        // lazyInitView.
        applyTheme();
        initPresenter();
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);
        // The first load passes true, while pull-to-refresh and showMineInfoUpdate pass false.
        presenter.loadMineData(true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible again, colors are re-applied and the tab views
        // rebuilt, but only once the views exist.
        if(isViewCreated()){
            applyTheme();
            refreshTabs();
        }
    }

    /**
     * 应用主题
     */
    private void applyTheme(){
        // Theme tinting runs only when a non-zero theme color is set; otherwise these views keep
        // their layout colors.
        if(CommonUtils.getThemeColor() != 0){
            //返回
            CommonUtils.applyThemeTint(activityContext, moreButton);
            CommonUtils.applyThemeTint(activityContext, backButton);
            CommonUtils.applyThemeTint(activityContext, editSignatureIcon);

            //下拉刷新
            refreshLayout.setLoadColor(CommonUtils.getThemeColor());

            //最新粉丝
            newFansView.setTextColor(CommonUtils.getThemeColor());

            //tabs
            tabLayout.setTabTextColors(0xFF808080,CommonUtils.getThemeColor());
            tabLayout.setSelectedTabIndicatorColor(CommonUtils.getThemeColor());

            //分享按钮背景
            CommonUtils.tintBackground(shareLayout);
            // Index 0 of the compound drawables is the left drawable, which is tinted with the
            // theme color.
            Drawable[] drawables = shareView.getCompoundDrawables();
            if(drawables.length > 0){
                Drawable img = drawables[0];
                CommonUtils.setDrawableTint(img, CommonUtils.getThemeColor());
            }
        }

        // Runs after the theme block, so in night mode its values win, e.g. the refresh loader
        // color becomes white and the new-fans text takes the highlight color.
        if(CommonUtils.isNightMode()){
            refreshLayout.setLoadColor(0xFFFFFFFF);
            refreshLayout.setBackgroundColor(CommonUtils.getPrimaryColor());
            toolbarBg.setBackgroundColor(CommonUtils.getPrimaryColor());
            appBarLayout.setBackgroundColor(CommonUtils.getPrimaryColor());
            topView.setBackgroundColor(CommonUtils.getPrimaryColor());
            newFansView.setTextColor(CommonUtils.getHighlightColor());

            titleBarView.setTextColor(CommonUtils.getIconColor());

            nicknameView.setTextColor(CommonUtils.getIconColor());
            signatureView.setTextColor(0xFFEEEEEE);
            signaturePlaceholderView.setTextColor(0xFFEEEEEE);
            fansCountView.setTextColor(0xFFFFFFFF);
            followCountView.setTextColor(0xFFFFFFFF);
            browseCountView.setTextColor(0xFFFFFFFF);
            shareView.setTextColor(0xE5FFFFFF);

            CommonUtils.setImageTint(activityContext, gradientView, CommonUtils.getPrimaryColor());
            CommonUtils.setImageTint(activityContext, backButton, CommonUtils.getIconColor());
            CommonUtils.setImageTint(activityContext, moreButton, CommonUtils.getIconColor());

            // Only when appType is 8 do the labels, location and KOL text become 0xE5FFFFFF, white
            // at about 90 percent alpha (229 of 255); other app types only gray the location.
            if(AppInitializer.appType == 8){
                fansLabel.setTextColor(0xE5FFFFFF);
                followLabel.setTextColor(0xE5FFFFFF);
                browseLabel.setTextColor(0xE5FFFFFF);

                locationView.setTextColor(0xE5FFFFFF);
                kolView.setTextColor(0xE5FFFFFF);
            }else{
                locationView.setTextColor(0xFFAAAAAA);
            }

            // Clears the theme tint applied to the share icon earlier in this method, so in night
            // mode the icon shows its own colors.
            Drawable[] drawables = shareView.getCompoundDrawables();
            if(drawables.length > 0){
                Drawable img = drawables[0];
                //去掉原来的颜色
                img.clearColorFilter();
            }
        }else{
            // Day mode sets the share text to dark gray whether or not a theme color exists.
            shareView.setTextColor(0xFF333333);
        }

        // For appType 4 the back button is hidden in both day and night mode.
        if(AppInitializer.appType == 4){
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新tabs
     */
    public void refreshTabs(){
        // Returns quietly until setupPager has created the adapter.
        if(mineInfo == null || pagerAdapter == null || tabLayout == null){
            return;
        }
        // setupWithViewPager rebuilds the tabs from the adapter's titles, which drops the custom
        // views, so each tab gets a new one from createTabView.
        tabLayout.removeAllTabs();
        tabLayout.setupWithViewPager(viewPager);
        // Passes the current show_type to the existing adapter; it does not change the fragments
        // or titles chosen when the pager was built.
        pagerAdapter.setTabType(mineInfo.userinfo.show_type);
        for(int i = 0; i < tabLayout.getTabCount(); i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
    }

    /**
     * Delivered on the main thread, so views can be changed directly; each message is checked
     * against every event id below in turn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage msg) {
        EventId event = msg.getEventId();
        Object[] vals = msg.getArgs();
        //用户发表thread或opus成功通知
        if (event == EventId.POST_OPUS_SUCCEEDED) {
            // With show_type 5 the article tab sits at index 1, after the thread tab, so the pager
            // moves there and the count goes into the second tab; for example num 3 shows as "4".
            if (mineInfo.userinfo.show_type == 5) {
                if (mineInfo.article != null) {
                    viewPager.setCurrentItem(1);
                    mineInfo.article.num ++;
                    updateTabCounts(mineInfo.article.browse, String.valueOf(mineInfo.article.num));
                }
            } else {
                // For other types the article tab is index 0; it gets the incremented num and the
                // second tab keeps article.love.
                if (mineInfo.article != null) {
                    viewPager.setCurrentItem(0);
                    mineInfo.article.num ++;
                    updateTabCounts(String.valueOf(mineInfo.article.num), mineInfo.article.love);
                }
            }
            // Ends any refresh that is running once the new post is counted.
            refreshLayout.finishRefresh();
        }
        // 我的作品刷新
        if (event == EventId.REFRESH_MINE_OPUS_FINISH) {
            refreshLayout.setRefreshing(false);
            // vals[0] holds the reloaded list; it is cached for page switches, and the app bar may
            // collapse only when the list is non-empty.
            ArrayList<ArticleDetailInfo> list = (ArrayList<ArticleDetailInfo>) vals[0];
            opusList = list;
            setAppBarScrollable(list != null && list.size() > 0);
        }
        // 我赞过刷新
        if(event == EventId.REFRESH_MINE_LIKE_FINISH){
            refreshLayout.setRefreshing(false);
            MineLikeData data = (MineLikeData) vals[0];
            // The like payload wraps its list; a null payload or a null or empty list keeps the
            // app bar pinned open.
            likeData = data;
            setAppBarScrollable(data != null && data.list != null &&data.list.size() > 0);
        }
        // 官方列表刷新
        if (event == EventId.REFRESH_MINE_OFFICIAL_FINISH) {
            refreshLayout.setRefreshing(false);
            ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) vals[0];
            officialList = list;
            setAppBarScrollable(list != null && list.size() > 0);
        }
        // 删除作品成功，刷新作品
        if (event == EventId.REFRESH_AFTER_DELETE_OPUS) {
            // vals[0] is the deleted article id; at most the first matching entry is removed
            // because of the break, and an empty list then expands and pins the app bar.
            String articleId = (String) vals[0];
            for (int i = 0; i < opusList.size(); i++) {
                ArticleDetailInfo info = opusList.get(i);
                if (info.art_id.equals(articleId)) {
                    opusList.remove(i);
                    if (opusList.size() <= 0) {
                        appBarLayout.setExpanded(true);
                        setAppBarScrollable(false);
                    }
                    break;
                }
            }
            // Both branches decrement num; they differ only in which tab shows it, e.g. num 1
            // becomes "0" in the article tab.
            if (mineInfo.userinfo.show_type == 5) {
                mineInfo.article.num --;
                updateTabCounts(mineInfo.article.browse, String.valueOf(mineInfo.article.num));
            } else {
                mineInfo.article.num --;
                updateTabCounts(String.valueOf(mineInfo.article.num), mineInfo.article.love);
            }
        }
        // 喜欢刷新赞过tab
        if (event == EventId.REFRESH_AFTER_LIKE) {
            // Like changes are ignored for show_type 5 because its pager has no like tab.
            if(mineInfo.userinfo.show_type == 5){
                return;
            }
            ArticleDetailInfo info = (ArticleDetailInfo) vals[0];
            if (info == null) return;
            // The love count changes only when likeData.is_love is set, article exists and love
            // passes CommonUtils.checkNum; is_like 0 means an unlike and takes one away.
            if (likeData != null && likeData.is_love && mineInfo.article != null && CommonUtils.checkNum(mineInfo.article.love)) {
                int love = Integer.parseInt(mineInfo.article.love);
                if (info.actions.is_like == 0) {
                    love --;
                } else {
                    love ++;
                }
                if(mineInfo.article == null){
                    mineInfo.article = new MineInfo.Article();
                }

                // Clamped at zero: love "0" followed by an unlike gives -1, which is stored as
                // "0".
                mineInfo.article.love = String.valueOf(love > 0 ? love : 0);
                updateTabCounts(String.valueOf(mineInfo.article.num), mineInfo.article.love);
            }
        }
    }

    /**
     * 显示信息
     */
    @Override
    public void showMineInfo(MineInfo mineInfo) {
        // Presenter callback; all binding happens in bindInfo.
        bindInfo(mineInfo);
    }

    private void bindInfo(MineInfo mineInfo) {
        // A null model is ignored and the previous mineInfo and views stay as they are.
        if(mineInfo == null){
            return;
        }
        this.mineInfo = mineInfo;
        UserInfo info = mineInfo.userinfo;
        // The pager is built only once, from the show_type of the first profile bound with a
        // userinfo. A later
        // profile with a different show_type does not rebuild the tabs; only refreshTabs
        // re-applies the type to the existing adapter.
        if(firstLoad && info != null) {
            firstLoad = false;
            setupPager(info.show_type);
        }

        if (info != null) {
            setNickname(info.nickname);
            // The VIP icons change only when VIP is enabled; otherwise they keep whatever
            // visibility they had.
            if(CommonUtils.isVipEnabled()){
                if(info.is_vip == 1){
                    vipIcon.setVisibility(View.VISIBLE);
                    notBuyVipIcon.setVisibility(View.GONE);
                }else{
                    notBuyVipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setVisibility(View.GONE);
                }
            }

            if(TextUtils.isEmpty(info.sex)){
                sexIcon.setVisibility(View.GONE);
            }else{
                sexIcon.setVisibility(View.VISIBLE);
                // "男" selects the male icon; any other non-empty value selects the female icon.
                sexIcon.setImageResource("男".equals(info.sex)?
                        R.drawable.user_male_icon : R.drawable.user_female_icon);
            }

            if(!TextUtils.isEmpty(info.location_name)){
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(info.location_name);
            }else{
                locationView.setVisibility(View.GONE);
            }

            // An empty signature shows the tappable prompt with the placeholder text sent in the
            // model instead of the signature line.
            if(TextUtils.isEmpty(info.signature)){
                editSignatureLayout.setVisibility(View.VISIBLE);
                signaturePlaceholderView.setText(info.signature_placeholder);
                signatureView.setVisibility(View.GONE);
            }else{
                editSignatureLayout.setVisibility(View.GONE);
                signatureView.setVisibility(View.VISIBLE);
                signatureView.setText(info.signature);
            }

            UserIdents userIdents = info.user_idents;
            // The KOL row is shown only when user_idents exists and kol is 1, and it displays
            // kol_remark.
            if(userIdents != null && userIdents.kol==1){
                kolLayout.setVisibility(View.VISIBLE);
                kolView.setText(info.user_idents.kol_remark);
            }else{
                kolLayout.setVisibility(View.GONE);
            }

            //头像
            if(mineInfo.photo != null && !TextUtils.isEmpty(mineInfo.photo.avatar)){
                Glide.with(activityContext).load(mineInfo.photo.avatar)
                        .error(R.drawable.avatar_default)
                        .transform(new CircleCropTransform(activityContext))
                        .into(avatarView);
            }

            // 关注数
            if (mineInfo.friend != null) {
                // A non-zero new-fans count shows as a badge with a plus sign, e.g. 3 becomes
                // "+3"; zero hides the badge.
                followCountView.setText(String.valueOf(mineInfo.friend.friend_statval));
                fansCountView.setText(String.valueOf(mineInfo.friend.fans_statval));
                if (mineInfo.friend.newfans_statval != 0) {
                    newFansView.setVisibility(View.VISIBLE);
                    newFansView.setText("+" + mineInfo.friend.newfans_statval);
                } else {
                    newFansView.setVisibility(View.GONE);
                }
            }

            if (mineInfo.article != null) {
                // For show_type 5 the tabs show thread.count then article.num, matching the
                // thread-first order from setupPager; other types show article.num then
                // article.love.
                browseCountView.setText(mineInfo.article.browse);
                if (mineInfo.userinfo.show_type == 5){
                    updateTabCounts(mineInfo.thread.count, String.valueOf(mineInfo.article.num));
                } else {
                    updateTabCounts(String.valueOf(mineInfo.article.num), mineInfo.article.love);
                }

            }
        } else {
            // Keeps this.mineInfo.userinfo non-null when the server sends none, because other
            // methods read its fields directly.
            this.mineInfo.userinfo = new UserInfo();
        }
    }

    private void setNickname(String nickname){
        nicknameView.setText(nickname);

        // Measures the nickname with the view's own paint at a 424dp width; if it wraps to two or
        // more lines, the gradient overlay is shown.
        DynamicLayout dl = new DynamicLayout(nickname, nicknameView.getPaint(), CommonUtils.dpToPx(424),
                Layout.Alignment.ALIGN_NORMAL,1.0f,0.0f,false);
        int count = dl.getLineCount();
        if(count > 1){
            gradientView.setVisibility(View.VISIBLE);
        }else{
            gradientView.setVisibility(View.GONE);
        }
    }

    /**
     * 向tab设置数量，参数依次对应第一个和第二个tab
     */
    private void updateTabCounts(String browse, String love) {
        // The first argument goes to tab 0 and the second to tab 1, so the loop expects at most
        // two tabs, each with a custom view holding tv_count; with no tabs it does nothing.
        ArrayList<String> list = new ArrayList<>();
        list.add(browse);
        list.add(love);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                final View customView = tab.getCustomView();
                TextView count = customView.findViewById(R.id.tv_count);
                count.setText(list.get(i));
            }
        }
    }

    /**
     * 初始化ViewPager 适配器绑定数据
     */
    private void setupPager(int type) {
        // The opus tab is always built, and one Bundle carrying the user id from UserStore is
        // shared by every child fragment.
        tabLayout.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        //原创fragment初始化
        opusFragment = new MineOpusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", UserStore.getUserId(activityContext));
        opusFragment.setArguments(bundle);
        fragments.add(opusFragment);

        tabTitles.add(getString(R.string.tv_article));

        //tab类型为5时在最前面加上帖子tab
        if (type == 5) {
            tabTitles.add(0, getString(R.string.tv_thread));
            officialFragment = new MineOfficialFragment();
            officialFragment.setArguments(bundle);
            fragments.add(0, officialFragment);
            pageType = PageType.POST;
        } else {
            tabTitles.add(getString(R.string.tv_like));
            likeFragment = new MineLikeFragment();
            likeFragment.setArguments(bundle);
            fragments.add(likeFragment);
            pageType = PageType.OPUS;
        }

        // Uses the child fragment manager, so the tab fragments belong to this fragment.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), activityContext, fragments, tabTitles);
        pagerAdapter.setTabType(type);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs from setupWithViewPager have no custom view, so each gets one from the adapter;
        // updateTabCounts later fills its tv_count.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        // Attached here and detached in onDestroyView.
        presenter = new MinePresenter(activityContext);
        presenter.attachView(this);
    }

    /**
     * 打开相册中混合的图片
     */
    private void openPhotoAlbum() {
        if(mineInfo == null || mineInfo.photo == null || mineInfo == null){
            return;
        }
        // The album list is copied into a String array under "IMAGE_LIST"; a null or empty list
        // does nothing.
        List<String> list = mineInfo.photo.album_mixed;
        if (list != null && list.size() > 0) {
            String[] strings = new String[mineInfo.photo.album_mixed.size()];
            for (int i = 0; i < mineInfo.photo.album_mixed.size(); i++) {
                strings[i] = mineInfo.photo.album_mixed.get(i);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("IMAGE_LIST", strings);
            AnalyticsTracker.onEventWithImages(activityContext, "1000001", params, 1);
        }
    }

    /**
     * 改变AppBar 是否可以滚动
     *
     * @param scrollable 是否可以滚动
     */
    private void setAppBarScrollable(boolean scrollable) {
        // Only the app bar's first child carries the scroll flag: SCROLL lets it collapse with the
        // list, and 0 pins it.
        View child = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) child.getLayoutParams();
        if (scrollable) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            // When locking, the bar is expanded first and every child list that exists is scrolled
            // to the top, so the header and list line up.
            appBarLayout.setExpanded(true); //展开状态
            layoutParams.setScrollFlags(0);
            if (opusFragment != null){
                opusFragment.scrollToTop();
            }
            if (likeFragment != null) {
                likeFragment.scrollToTop();
            }
            if (officialFragment != null) {
                officialFragment.scrollToTop();
            }
        }
        // Setting the params back applies the new flags; changing the flags alone does not.
        child.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {
        //AppBar未完全展开时禁止下拉刷新
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Refresh is allowed only when the offset is 0, meaning the app bar is fully
                // expanded.
                refreshLayout.setEnabled(i == 0);
                //标题栏透明度变化处理
                if (-appBarLayout.getTop() <= CommonUtils.dpToPx(441)) {
                    toolbarBg.setAlpha(-appBarLayout.getTop() * 1.0f / (CommonUtils.dpToPx(441) * 1.0f));
                    titleBarView.setAlpha( -appBarLayout.getTop() * 1.0f / (CommonUtils.dpToPx(441) * 1.0f));
                } else {
                    toolbarBg.setAlpha((float) 1);
                    titleBarView.setAlpha( (float) 1);
                }
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float distance) {
                // Stretches the parallax block to the header height plus the pull distance, e.g.
                // 300px plus 40px gives 340px.
                ViewGroup.LayoutParams layoutParams = parallaxLayout.getLayoutParams();
                layoutParams.height = (int) (topView.getHeight() + distance);
                parallaxLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onRefresh() {
                // Reloads the profile and only the list of the selected tab, chosen by pageType,
                // for the current user id.
                refreshLayout.setRefreshing(true);
                presenter.loadMineData(false);
                switch (pageType) {
                    case OPUS:
                        if (opusFragment != null) {
                            opusFragment.switchUser(UserStore.getUserId(activityContext));
                        }
                        break;
                    case LIKE:
                        if (likeFragment != null) {
                            likeFragment.setUserAndReload(UserStore.getUserId(activityContext));
                        }
                        break;
                    case POST:
                        if (officialFragment != null) {
                            officialFragment.reloadUser(UserStore.getUserId(activityContext));
                        }
                        break;
                }
            }
        });
        //滚动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the position to pageType using the same order setupPager built for each
                // show_type; positions other than 0 and 1 are ignored.
                if (mineInfo.userinfo.show_type == 5) {
                    if (position == 0) {
                        pageType = PageType.POST;
                        // Scrolling is decided from that tab's cached list, so switching to an
                        // empty tab pins the header again.
                        setAppBarScrollable(officialList != null && officialList.size() > 0);
                    } else if (position == 1) {
                        pageType = PageType.OPUS;
                        setAppBarScrollable(opusList != null && opusList.size() > 0);
                    }
                } else {
                    if (position == 0) {
                        pageType = PageType.OPUS;
                        setAppBarScrollable(opusList != null && opusList.size() > 0);
                    } else if (position == 1) {
                        pageType = PageType.LIKE;
                        setAppBarScrollable(likeData != null && likeData.list != null &&likeData.list.size() > 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Every header click goes through onClick, which tells them apart by view identity.
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        editSignatureLayout.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        fansCountLayout.setOnClickListener(this);
        followCountLayout.setOnClickListener(this);
        notBuyVipIcon.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
    }

    @Override
    public void showToast(String text) {
        DialogUtils.showTips(activityContext,text);
    }

    @Override
    public void hideLoading() {
        // Stops the pull-to-refresh spinner once the presenter finishes.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMineInfoUpdate(MineInfo info) {
        // Asks for a fresh load and also binds the given model right away.
        presenter.loadMineData(false);
        bindInfo(info);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Results other than RESULT_OK are ignored, whatever the request code.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode) {
            case 101: {
                // The follow and fan lists both return their size under "FOLLOW_LIST_SIZE",
                // defaulting to 0; 101 updates the follow count and 102 the fan count.
                int followListSize = data.getIntExtra("FOLLOW_LIST_SIZE", 0);
                followCountView.setText(String.valueOf(followListSize));
                break;
            }
            case 102: {
                int fansListSize = data.getIntExtra("FOLLOW_LIST_SIZE", 0);
                fansCountView.setText(String.valueOf(fansListSize));

                break;
            }
            case signatureRequestCode:
                // Updates both the views and mineInfo.userinfo.signature, so the next editor
                // launch starts from the new value; an empty result brings the prompt back.
                String signature = data.getStringExtra("STRING_VALUE");
                if (TextUtils.isEmpty(signature)) {
                    editSignatureLayout.setVisibility(View.VISIBLE);
                    signaturePlaceholderView.setText(this.mineInfo.userinfo.signature_placeholder);
                    signatureView.setVisibility(View.GONE);
                }else {
                    editSignatureLayout.setVisibility(View.GONE);
                    signatureView.setVisibility(View.VISIBLE);
                    signatureView.setText(signature);
                }
                this.mineInfo.userinfo.signature = signature;
                break;
            case 201: //从个人资料编辑过来
                // The profile editor returns a whole MineInfo, which replaces the field and
                // rebinds the header.
                mineInfo = (MineInfo) data.getSerializableExtra("MINE_INFO");
                bindInfo(mineInfo);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            StatAgent.onEventResId(activityContext, R.string.我的_我的页面_点击返回);
            // For appType 3, back switches the parent MainFragment to tab 0; for other types it
            // forwards to the activity's back handling.
            if(AppInitializer.appType == 3) {
                MainFragment mainFragment = (MainFragment) getParentFragment();
                if(mainFragment != null){
                    mainFragment.switchTab(0,null);
                }
            }else {
                ((Activity)getContext()).onBackPressed();
            }
        } else if (view == moreButton) {
            // The menu opens only if PermissionChecker grants the edit permission.
            if (!PermissionChecker.hasPermission(activityContext, R.integer.我的_编辑)) return;
            showPopupWindow();
        } else if(view == editSignatureLayout || view == signatureView){
            // The current signature goes out and comes back under the same "STRING_VALUE" key with
            // request code 301.
            Intent intent = new Intent(activityContext, EditSignatureActivity.class);
            intent.putExtra("STRING_VALUE", this.mineInfo.userinfo.signature);
            startActivityForResult(intent, signatureRequestCode);
        } else if (view == shareLayout) {
            // Sharing needs share_info_web; the dialog also gets the cached opusList, which may
            // still be null.
            if(mineInfo == null || mineInfo.share_info_web == null){
                return;
            }
            sharePopup = new ShareDialog2(activityContext);
            sharePopup.setShareData(mineInfo, opusList);
            sharePopup.setOptions(true, true);
            sharePopup.setParentView(getView());
            sharePopup.show();
        } else if (view == avatarView){
            openPhotoAlbum();
        } else if (view == followCountLayout) {
            // Opens the follow list with request code 101 so its returned size updates the follow
            // count.
            if (!PermissionChecker.hasPermission(activityContext, R.integer.我的_关注)) return;
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", mineInfo.userinfo.user_id);
            map.put("PAGE_IN", 100);
            AnalyticsTracker.onContextEventForResult(activityContext, "1280140", map, 101);
        } else if (view == fansCountLayout) {
            if (!PermissionChecker.hasPermission(activityContext, R.integer.我的_粉丝)) return;
            // Opening the fan list hides the new-fans badge at once; request code 102 brings back
            // the fan count.
            newFansView.setVisibility(View.GONE);//点击粉丝清除红点
            HashMap<String,Object> map = new HashMap<>();
            map.put("user_id",mineInfo.userinfo.user_id);
            map.put("PAGE_IN",101);
            AnalyticsTracker.onContextEventForResult(activityContext,"1280501",map, 102);
        } else if(view == notBuyVipIcon || view == vipIcon){
            // The VIP icons route to the VIP page only for appType 2; other types ignore the tap.
            if(AppInitializer.appType == 2){
                LinkRouter.getInstance().openUrl(activityContext, "example://action_vipPage");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onResume() {
        super.onResume();
        // The page-start stat is logged only when the fragment is not hidden.
        if(!isHidden()){
            StatAgent.onPageStartResId(getContext(), R.string.页面_我的_我的页面);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Glide's memory is cleared while activityContext is still set; the context is cleared
        // only at the end of this method.
        Glide.get(activityContext).clearMemory();
        presenter.detachView();
        // Matches the register call in initView, so no events reach the torn-down views.
        EventBus.getDefault().unregister(this);
        viewPager.removeAllViews();
        tabLayout.removeAllTabs();
        if(popupWindow != null){
            popupWindow.dismiss();
        }
        if(sharePopup != null){
            sharePopup.dismiss();
        }
        // The adapter is released and dropped, so refreshTabs returns early until setupPager runs
        // again.
        if(pagerAdapter != null){
            pagerAdapter.release();
            pagerAdapter = null;
        }
        // Lets the next bindInfo after the view is recreated build the pager again.
        firstLoad = true;
        opusFragment = null;
        likeFragment = null;
        fragments = null;
        mineInfo = null;
        activityContext = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
