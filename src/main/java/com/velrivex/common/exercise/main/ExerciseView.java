/*
 * Builds a detail screen in code: an action bar on top, a pull-to-refresh area below it holding an
 * inflated info layout (cover, counts, title, time, description, tabs, pager, a hidden notice),
 * plus a floating join button and a bottom tip bar that both start hidden. Each constructor runs
 * initViews, then applyColorTheme, then hides the keyboard, so the context passed in must be an
 * Activity. setupTabs is a separate step, meant for after the tab layout holds its tabs: it
 * colours them, gives them custom title views and posts a reflective margin change to the tab
 * strip. The view fields are package-private, so classes in the same package can reach them
 * directly.
 */
package com.velrivex.common.exercise.main;

import account.AppInitializer;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import app.util2.CommonUtils;

/**
 * All child views are created eagerly in the constructors; none is created lazily later.
 */
public class ExerciseView extends RelativeLayout {

    /**
     * Short aliases for the layout param constants, used when building params below.
     */
    int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

    int tabIndex = 0;

    FrameLayout actionBarLayout;

    TextView actionBarTitle;
    ImageView actionBarBack;
    ImageView actionMoreIcon;
    ImageView actionBarHome;

    PullRefreshLayout pullRefreshLayout;
    AppBarLayout appBarLayout;

    LinearLayout infoLayout;

    ImageView coverImage; // 封面图片


    TextView likeNum;  //喜欢人数
    TextView opusNum;  //活动下参与人数

    TextView mainTitle; //话题主标题
    LinearLayout activityInfoLayout; //活动时间 参与人数布局

    TextView rangTime; //活动时间
    LinearLayout rangTimeLayout; //活动时间 布局

    TextView username; //用户名

    TextView abstractText; //描述

    LinearLayout readDetailLayout; //阅读详情布局
    ImageView readDetailIcon; //阅读详情图标
    TextView readDetailText; //阅读详情

    RelativeLayout careLayout; // 关注布局

    TabLayout tabLayout;
    OpusProgressBar actionBarProgress;  //actionBar进度条
    SinglePageViewPager viewPager;

    View withoutOpusNoticeBanner;
    RelativeLayout withoutOpusNoticeLayout;


    ImageView cameraIcon;
    TextView joinText;


    TabItemView firstTab;
    TabItemView secondTab;

    RelativeLayout bottomTipLayout;
    TextView bottomTipText;
    RelativeLayout joinContainer;


    /**
     * Builds the whole view tree at once; initLayout casts the context to Activity, so a
     * non-Activity context throws ClassCastException.
     */
    public ExerciseView(Context context) {
        super(context);
        initLayout(context);
    }

    public ExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * 设置TabLayout的间距
     * @param tabs ：TabLayout
     * @param leftDip ：左边距 单位dp
     * @param rightDip ：右边距 单位dp
     */
    static void applyTabStripPadding(ExerciseView view, TabLayout tabs, int leftDip, int rightDip){
        // Delegates to the instance method of the given view; the tabs argument need not be that
        // view's own tabLayout.
        view.setTabStripPadding(tabs,leftDip,rightDip);
    }

    /* 初始化主题颜色 */
    private void applyColorTheme() {

        // For any app type other than 1, the home icon is hidden again and the refresh indicator
        // takes the theme colour; a theme colour of 0 is treated as "none set", so the defaults
        // stay.
        if (AppInitializer.appType != 1) {
            actionBarHome.setVisibility(GONE);
            if (CommonUtils.getThemeColor() != 0) {
                pullRefreshLayout.setLoadColor(CommonUtils.getThemeColor());
            }
        }

        if (CommonUtils.getThemeColor() != 0) {
            readDetailText.setTextColor(CommonUtils.getThemeColor());
        }

        // With an accent colour, the action bar background and title switch to it, and the three
        // icons are tinted again over the tint from initViews.
        if (CommonUtils.hasAccentColor()) {
            CommonUtils.applyThemeTint(getContext(), actionBarBack);
            CommonUtils.applyThemeTint(getContext(), actionMoreIcon);
            CommonUtils.applyThemeTint(getContext(), actionBarHome);
            actionBarLayout.setBackgroundColor(CommonUtils.getAccentColor());
            actionBarTitle.setTextColor(CommonUtils.getIconColor());
        }

        // App type 4 overrides the read-detail colour set above with the primary colour, when one
        // is set.
        if (AppInitializer.appType == 4) {
            if (CommonUtils.getPrimaryColor() != 0) {
                CommonUtils.setImageTint(getContext(), readDetailIcon,CommonUtils.getPrimaryColor());
                readDetailText.setTextColor(CommonUtils.getPrimaryColor());
            }
        }

    }

    /**
     * Adding order matters: the action bar goes first so the refresh layout can sit BELOW it, and
     * the join button and tip bar go last so they draw above the scrolling content.
     */
    private void initViews(Context context) {

        setBackgroundColor(0xfff0f0f0);

        //主题栏 ActionBar layout
        LayoutParams lp = new LayoutParams(matchParent, (int) context.getResources().getDimension(R.dimen.custom_titlebar_height));
        lp.addRule(ALIGN_PARENT_TOP);
        // Inflated with a null parent, so the root's own layout params are dropped and lp decides
        // its size.
        actionBarLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.action_bar, null);
        // The id is required by the BELOW rule on the refresh layout a few lines down.
        actionBarLayout.setId(R.id.ciecle_replay_actionbar_layout);
        addView(actionBarLayout, lp);

        actionBarTitle = (TextView) actionBarLayout.findViewById(R.id.action_bar_title);
        // Title starts empty and is set to a 16dp plain typeface.
        actionBarTitle.setText("");
        actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        actionBarTitle.setTypeface(Typeface.DEFAULT);

        actionMoreIcon = (ImageView) actionBarLayout.findViewById(R.id.action_more);
        actionMoreIcon.setVisibility(VISIBLE);
        CommonUtils.applyThemeTint(context, actionMoreIcon);


        actionBarBack = (ImageView) actionBarLayout.findViewById(R.id.action_bar_back);
        CommonUtils.applyThemeTint(context, actionBarBack);

        actionBarHome = (ImageView) actionBarLayout.findViewById(R.id.action_bar_home);
        actionBarHome.setVisibility(GONE);
        CommonUtils.applyThemeTint(context, actionBarHome);


        RelativeLayout.LayoutParams lp_Refresh = new LayoutParams(matchParent, matchParent);
        pullRefreshLayout = new PullRefreshLayout(context);
        lp_Refresh.addRule(RelativeLayout.BELOW, actionBarLayout.getId());
        addView(pullRefreshLayout, lp_Refresh);



        LinearLayout.LayoutParams lp_info = new LinearLayout.LayoutParams(matchParent, wrapContent);
        // Every info view below is looked up in this inflated layout, so the resource must hold
        // each id; a missing one yields null here and a NullPointerException when first used.
        infoLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_info_172, null);
        pullRefreshLayout.addView(infoLayout, lp_info);



        appBarLayout = (AppBarLayout) infoLayout.findViewById(R.id.appbar_layout);
        
        coverImage =infoLayout.findViewById(R.id.cover_image);
        likeNum = infoLayout.findViewById(R.id.like_num);
        opusNum = infoLayout.findViewById(R.id.opus_num);
        
        mainTitle =infoLayout.findViewById(R.id.main_title);
        mainTitle.getPaint().setFakeBoldText(true);
        activityInfoLayout = infoLayout.findViewById(R.id.activity_info);
        rangTime = infoLayout.findViewById(R.id.rang_time);
        rangTimeLayout = infoLayout.findViewById(R.id.rang_time_layout);
        
        username =infoLayout.findViewById(R.id.username);
        abstractText =infoLayout.findViewById(R.id.abstract_tv);

        readDetailLayout =infoLayout.findViewById(R.id.read_detail_layout);
        // Gives the read-detail row the press-alpha touch feedback from CommonUtils.
        readDetailLayout.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        readDetailIcon =infoLayout.findViewById(R.id.read_detail_icon);
        CommonUtils.applyThemeTint(context, readDetailIcon);
        readDetailText =infoLayout.findViewById(R.id.read_detail);

        careLayout =infoLayout.findViewById(R.id.care_layout);



        tabLayout = infoLayout.findViewById(R.id.tab_layout);

        actionBarProgress = infoLayout.findViewById(R.id.action_bar_progress);

        withoutOpusNoticeBanner = infoLayout.findViewById(R.id.without_opus_notice_banner);

        withoutOpusNoticeLayout = ((RelativeLayout) infoLayout.findViewById(R.id.without_opus_notice_layout));
        viewPager = (SinglePageViewPager)infoLayout.findViewById(R.id.viewpager_hot_newly);
        viewPager.setNotToScroll(true);

        withoutOpusNoticeLayout.setBackgroundColor(Color.WHITE);
        // The "post first" notice starts hidden behind a white background.
        withoutOpusNoticeLayout.setVisibility(GONE);

        TextView publicOpusNoticeText = new TextView(context);
        // The text needs an id because the arrow is placed BELOW it.
        publicOpusNoticeText.setId(R.id.activity_tv_publish_summary);
        publicOpusNoticeText.setText(R.string.activity_post_opus_firstly);
        publicOpusNoticeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Pink is only a fallback; a nonzero theme colour replaces it on the next line.
        publicOpusNoticeText.setTextColor(0xfff5808e);
        if (CommonUtils.getThemeColor() != 0) {
            publicOpusNoticeText.setTextColor(CommonUtils.getThemeColor());
        }
        RelativeLayout.LayoutParams lpT = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The text sits 54dp from the notice top and the arrow 18dp under the text, both centred
        // horizontally.
        lpT.topMargin = CommonUtils.dpToPx(54 );
        lpT.addRule(CENTER_HORIZONTAL);
        withoutOpusNoticeLayout.addView(publicOpusNoticeText, lpT);

        ImageView imageView_arrow = new ImageView(context);
        imageView_arrow.setImageResource(R.drawable.arrow_down);
        CommonUtils.applyThemeTint(context, imageView_arrow);
        RelativeLayout.LayoutParams lpI = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpI.topMargin = CommonUtils.dpToPx(18);
        lpI.addRule(BELOW, publicOpusNoticeText.getId());
        lpI.addRule(CENTER_HORIZONTAL);
        withoutOpusNoticeLayout.addView(imageView_arrow, lpI);

        joinContainer = new RelativeLayout(context);
        // The join button is 280 units wide scaled to screen width, pinned to the bottom centre
        // with a 40-unit scaled margin.
        RelativeLayout.LayoutParams lp_join = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(280), wrapContent);
        lp_join.addRule(ALIGN_PARENT_BOTTOM);
        lp_join.addRule(CENTER_HORIZONTAL);
        lp_join.bottomMargin = CommonUtils.scaleByScreenWidth(40);
        // Clickable so taps on the button area are consumed here and do not reach the list
        // underneath.
        joinContainer.setClickable(true);
        joinContainer.setVisibility(GONE);
        addView(joinContainer, lp_join);

        RelativeLayout.LayoutParams lp_join_background = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        lp_join_background.addRule(CENTER_IN_PARENT);

        // Background image and content row are both centred in the container; the image is added
        // first, so it draws beneath the camera icon and text.
        ImageView joinBg = new ImageView(context);
        joinBg.setImageResource(R.drawable.circle_activity_join_selector);
        CommonUtils.applyThemeTint(context, joinBg);
        joinContainer.addView(joinBg, lp_join_background);

        RelativeLayout.LayoutParams lp_join_content = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        lp_join_content.addRule(CENTER_IN_PARENT);

        LinearLayout llt_content = new LinearLayout(context);
        llt_content.setOrientation(LinearLayout.HORIZONTAL);
        joinContainer.addView(llt_content, lp_join_content);

        LinearLayout.LayoutParams lp_camera = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        lp_camera.gravity = Gravity.CENTER_VERTICAL;
        cameraIcon = new ImageView(context);
        cameraIcon.setBackgroundResource(R.drawable.circle_activity_camera_selector);
        llt_content.addView(cameraIcon, lp_camera);

        LinearLayout.LayoutParams lp_join_text = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        lp_join_text.gravity = Gravity.CENTER_VERTICAL;
        lp_join_text.leftMargin = CommonUtils.scaleByScreenWidth(10);
        joinText = new TextView(context);
        joinText.setText(context.getString(R.string.activity_immediately_join));
        joinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        joinText.setTextColor(Color.WHITE);
        llt_content.addView(joinText, lp_join_text);

        // The tip bar is 100dp tall across the full width, nearly opaque at 0.96 alpha, clickable
        // to absorb taps, and starts hidden with no text.
        bottomTipLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp_tip = new RelativeLayout.LayoutParams(matchParent, CommonUtils.dpToPx(100));
        lp_tip.addRule(ALIGN_PARENT_BOTTOM);
        bottomTipLayout.setBackgroundColor(0xfff5f5f5);
        bottomTipLayout.setAlpha(0.96f);
        bottomTipLayout.setVisibility(GONE);
        bottomTipLayout.setClickable(true);
        addView(bottomTipLayout, lp_tip);

        bottomTipText = new TextView(context);
        bottomTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        bottomTipText.setTextColor(0xff5a5a5a);
        RelativeLayout.LayoutParams tvl = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        tvl.addRule(CENTER_IN_PARENT);
        bottomTipLayout.addView(bottomTipText, tvl);
    }

    /**
     * applyColorTheme reads fields that initViews assigns, so the two must run in this order.
     */
    private void initLayout(Context context) {

        initViews(context);

        applyColorTheme();

        CommonUtils.hideKeyboard((Activity) context);
    }



    /**
     * 设置tabLayout间距
     */
    private void setTabStripPadding(TabLayout tabs,int left,int right){
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so if
        // that class has no field named "mTabStrip" the stack trace is printed and the method
        // returns with nothing changed.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if(tabStrip == null){
            return;
        }

        // The field is private, so access checks are turned off before reading it from this
        // TabLayout instance.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics, and the int cast truncates; for
        // example 50dp at density 2.0 becomes 100px, and at density 1.5 it becomes 75px.
        int leftDip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
        int rightDip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());

        // Each tab child loses its padding and gets width 0 with weight 1, so the tabs split the
        // strip width equally, each inset by the given left and right margins.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    //初始 tabLayout
    public void setupTabs(final Context context) {

        // App type 1, or no theme colour, gets grey text with a fixed blue selected colour;
        // otherwise both the selected text and the indicator use the theme colour.
        if (AppInitializer.appType == 1 || CommonUtils.getThemeColor() == 0) {
            tabLayout.setTabTextColors(0xff808080, 0xff809fd8);
        } else {
            tabLayout.setTabTextColors(0xff808080, CommonUtils.getThemeColor());
            tabLayout.setSelectedTabIndicatorColor(CommonUtils.getThemeColor());

        }

        // Read after setTabTextColors, so this list holds both the normal and the selected colour;
        // it is used for the second tab, while the first reads the same list again directly.
        ColorStateList colorStateList = tabLayout.getTabTextColors();

        // getTabAt returns null when there are fewer tabs, so each custom view is created only for
        // a tab that exists, and firstTab or secondTab stay null otherwise.
        TabLayout.Tab firstPage = tabLayout.getTabAt(0);
        TabLayout.Tab secondPage = tabLayout.getTabAt(1);

        if (firstPage != null) {
            firstTab = new TabItemView(context);
            firstTab.setTabTitle("精选");
            firstTab.setTabTextColor(tabLayout.getTabTextColors());

            // The custom view replaces the tab's default content, so its title and colours come
            // from TabItemView.
            firstPage.setCustomView(firstTab);
        }
        if (secondPage != null) {
            secondTab = new TabItemView(context);
            secondTab.setTabTitle("最新");
            secondTab.setTabTextColor(colorStateList);

            secondPage.setCustomView(secondTab);
        }

        // Posting defers the reflective change until the queued message runs on the UI thread,
        // after the tabs are set up; any exception is only printed, so a failed lookup leaves the
        // default tab spacing.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes 50dp as both the left and right margin for every tab.
                    ExerciseView.applyTabStripPadding(ExerciseView.this, tabLayout, 50, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its enclosing ExerciseView;
     * it wraps one inflated tab layout and keeps its title TextView.
     */
    class TabItemView extends FrameLayout {

        private TextView titleView;
        private LayoutInflater inflater;

        public TabItemView(Context context) {
            super(context);

            initView(context);
        }

        private void initView(Context context) {

            inflater = LayoutInflater.from(context);

            // Inflated without a parent, then added with the FrameLayout's default params.
            View inflate = inflater.inflate(R.layout.circle_detail_info_tab, null);
            addView(inflate);

            titleView = (TextView) inflate.findViewById(R.id.circle_tv_toolbar);
        }

        /**
         * A ColorStateList lets the title follow the selected state of the tab view instead of
         * holding one fixed colour.
         */
        public void setTabTextColor(ColorStateList colorStateList) {
            titleView.setTextColor(colorStateList);
        }

        public void setTabTitle(String title) {
            titleView.setText(title);
        }
    }
}
