/*
 * Hosts a two-page ViewPager, a SelectFragment at index 0 and a SlideFragment at index 1, under a
 * title bar whose buttons switch pages, go back, publish or search depending on
 * AppInitializer.appType. While pages are dragged, the title background alpha is blended and the
 * offset is passed to a parent MainFragment. Page selection sets title colours, the parent's
 * white-background flag and currentPage, which onStart and onEnterAnimationEnd read later.
 * Image-load callbacks from the slide page drive a frame-animated loading view. Publishing goes
 * through PublishPopup to a page opened for result with request code 111, and a successful result
 * switches the parent to tab 1.
 */
package com.velrivex.common.meetpage;

import account.AppInitializer;
import account.PermissionChecker;
import account.UserStore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.select.SelectFragment;
import com.velrivex.common.exercise.main.adapter.ExerciseViewPagerAdapter;
import com.velrivex.common.meetpage.slide.SlideFragment;
import com.velrivex.common.meetpage.slide.SlideImageItemView;
import com.velrivex.common.video.CutVideoActivity;

import java.util.HashMap;

import app.util2.CommonUtils;

import publish.ChooseImageCallback;
import publish.PublishPopup;

import listener.ImageLoadListener;

import stat.AnalyticsTracker;

/**
 * 遇见页
 */
public class MeetFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Intent extra key; when onNewIntent sees it set to true, the pager returns to page 0.
     */
    private static final String IS_SLIDE = "is_slide_back";
    private RelativeLayout titleBg;

    private ImageView foundBtn;
    private TextView meetTitleBtn;
    private TextView slideTitleBtn;
    private ImageView newIconView;
    private TextView publishBtn;
    private ImageView searchBtn;
    private ViewPager pager;

    /**
     * Mirrors the last value given to onHiddenChanged.
     */
    private boolean hiddenState;
    private ExerciseViewPagerAdapter pagerAdapter;
    /**
     * Index 0 holds SelectFragment and index 1 holds slideFragment; currentPage indexes this
     * array, so its order must match the pager's pages.
     */
    private BaseFragment[] pageFragments = new BaseFragment[2];
    /**
     * Either 0 or 1, changed only in onPageSelected.
     */
    private int currentPage = 0;
    private SlideFragment slideFragment;

    private ImageView loadingView;
    private AnimationDrawable loadingAnim;
    private PublishPopup publishPicker;

    public static MeetFragment newInstance() {
        Bundle args = new Bundle();
        MeetFragment fragment = new MeetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any appType other than 1 turns the found button into a back icon with no left margin and
     * hides publish; appType 4 also takes that branch and then swaps in its own icon.
     */
    private void updateTitleIcons() {
        if (AppInitializer.appType != 1) {
            foundBtn.setImageResource(R.drawable.framework_back_normal);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) foundBtn.getLayoutParams();
            params.leftMargin = 0;
            publishBtn.setVisibility(View.GONE);
        }
        if (AppInitializer.appType == 4) {
            foundBtn.setImageResource(R.drawable.interphoto_left_frame_icon);
        }

    }

    /**
     * Does nothing if the view is already GONE, so repeated finish callbacks don't stop the
     * animation again.
     */
    private void hideLoadingView() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.clearAnimation();
            if (loadingAnim != null) {
                loadingAnim.stop();
                loadingAnim.setVisible(false, false);
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    public boolean isHiddenState() {
        return hiddenState;
    }

    @Override
    protected Object getContentView() {
        return R.layout.fragment_meetpage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code that showPublishPicker passes to openPageForResult; an OK result
        // is handed to the parent MainFragment as tab 1 together with the returned intent.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                MainFragment mf = (MainFragment) getParentFragment();
                if (mf != null) {
                    mf.switchTab(1, data);
                }
            }
        } else {
            // Other request codes go to the popup, which was given this fragment through
            // setFragment and so has its results routed back here.
            if (this.publishPicker != null) {
                publishPicker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    protected void initListener() {
        foundBtn.setOnClickListener(this);
        meetTitleBtn.setOnClickListener(this);
        slideTitleBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pixel offset is nonzero only while the pager sits between pages; for
                // example, at offset 0.25 the title colour (white when there is no accent) is
                // passed to withAlpha with 0.75, the parent gets 0.25, and the loading view's
                // alpha becomes 0.25.
                if (positionOffsetPixels != 0) {

                    int merge = CommonUtils.withAlpha(CommonUtils.getAccentColor() == 0 ? 0xFFFFFFFF : CommonUtils.getAccentColor(), 1.0f - positionOffset);
                    titleBg.setBackgroundColor(merge);
                    if (getParentFragment() instanceof MainFragment) {
                        ((MainFragment) getParentFragment()).updateBackgroundAlpha(positionOffset);
                    }
                    loadingView.setAlpha(positionOffset);
                } else {
                    // At rest, the state snaps to the end state of currentPage; on the slide page
                    // the title background becomes fully transparent.
                    if (currentPage == 1) {
                        if (getParentFragment() instanceof MainFragment) {
                            ((MainFragment) getParentFragment()).updateBackgroundAlpha(1.0f);
                        }
                        titleBg.setBackgroundColor(0x00FFFFFF);
                    } else {
                        if (getParentFragment() instanceof MainFragment) {
                            ((MainFragment) getParentFragment()).updateBackgroundAlpha(0.0f);
                        }

                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 restores the accent title with icon-coloured text, or black text on white
                // when there is no accent, and dims the slide label to half alpha.
                if (position == 0) {
                    StatAgent.onEventResId(context, R.string.精选_滑一滑页面_点击精选);
                    //切换到精选
                    currentPage = 0;
                    if (getParentFragment() instanceof MainFragment) {
                        ((MainFragment) getParentFragment()).setWhiteBackground(false);
                    }
                    if (CommonUtils.getAccentColor() != 0) {

                        titleBg.setBackgroundColor(CommonUtils.getAccentColor());
                        meetTitleBtn.setTextColor(CommonUtils.getIconColor());
                        slideTitleBtn.setTextColor(CommonUtils.getIconColor());
                    } else {

                        meetTitleBtn.setTextColor(0xFF000000);
                        slideTitleBtn.setTextColor(0xFF000000);
                        titleBg.setBackgroundColor(0xFFFFFFFF);
                    }
                    meetTitleBtn.setAlpha(1.0f);
                    slideTitleBtn.setAlpha(0.5f);
                } else {
                    StatAgent.onEventResId(context, R.string.滑一滑_滑一滑页面_点击滑一滑);
                    // If the slide page has no current item yet, playback is scheduled with 0; an
                    // image item instead restarts its load animation with the cover URL.
                    if (slideFragment != null && slideFragment.getCurrentItemView() == null) {
                        slideFragment.scheduleAutoPlay(0);
                    } else if (slideFragment.getCurrentItemView() instanceof SlideImageItemView) {
                        ((SlideImageItemView) slideFragment.getCurrentItemView()).setLoadImageAnim(slideFragment.getCoverUrl());
                    }

                    //切换到滑一滑
                    currentPage = 1;
                    if (getParentFragment() instanceof MainFragment) {
                        ((MainFragment) getParentFragment()).setWhiteBackground(true);
                    }
                    //滑一滑页面字体变白色
                    titleBg.setBackgroundColor(0x00FFFFFF);
                    meetTitleBtn.setTextColor(0xFFFFFFFF);
                    slideTitleBtn.setTextColor(0xFFFFFFFF);
                    meetTitleBtn.setAlpha(0.5f);
                    slideTitleBtn.setAlpha(1.0f);
                    newIconView.setVisibility(View.GONE);
                    // Once the slide page has been visited, the guide is marked as shown, so the
                    // next initView keeps the new-icon hidden.
                    if (UserStore.shouldShowGuide(getContext(), "slide_page_new_icon_tips")) {
                        UserStore.markGuideShown(getContext(), "slide_page_new_icon_tips");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initView(View rootView) {
        titleBg = (RelativeLayout) rootView.findViewById(R.id.meet_fragment_title_bg);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBg.getLayoutParams();
        // The title bar is pushed down by the status bar height so that it sits below the status
        // bar.
        lp.topMargin = CommonUtils.getStatusBarHeight(getContext());

        foundBtn = (ImageView) rootView.findViewById(R.id.meet_fragment_found_btn);
        meetTitleBtn = (TextView) rootView.findViewById(R.id.meet_fragment_title_meet_btn);
        slideTitleBtn = (TextView) rootView.findViewById(R.id.meet_fragment_title_slide_btn);
        newIconView = (ImageView) rootView.findViewById(R.id.meet_fragment_title_new_icon);
        publishBtn = (TextView) rootView.findViewById(R.id.meet_fragment_publish_btn);
        searchBtn = (ImageView) rootView.findViewById(R.id.meet_fragment_searchBtn);

        // Search is shown only for app types other than 1.
        if (AppInitializer.appType != 1) {
            searchBtn.setVisibility(View.VISIBLE);
        }

        pager = (ViewPager) rootView.findViewById(R.id.fragment_meetpage_viewpager);
        pageFragments[0] = SelectFragment.newInstance();

        slideFragment = SlideFragment.newInstance();
        // Load start and finish from the slide page show and hide this fragment's loading view.
        slideFragment.setPlaybackCallback(new ImageLoadListener() {
            @Override
            public void onLoadStart(String imageUrl) {
                startLoadingAnim();
            }

            @Override
            public void onLoadFinish(String imageUrl) {
                hideLoadingView();
            }
        });
        pageFragments[1] = slideFragment;
        // The pages use the child fragment manager, so they are nested inside this fragment.
        pagerAdapter = new ExerciseViewPagerAdapter(getChildFragmentManager(), java.util.Arrays.<androidx.fragment.app.Fragment>asList(pageFragments));
        pager.setAdapter(pagerAdapter);

        loadingView = (ImageView) rootView.findViewById(R.id.slide_item_loading);
        // The loading image's drawable must be an AnimationDrawable or this cast throws.
        loadingAnim = (AnimationDrawable) loadingView.getDrawable();

        if (UserStore.shouldShowGuide(getContext(), "slide_page_new_icon_tips")) {
            newIconView.setVisibility(View.VISIBLE);
        } else {
            newIconView.setVisibility(View.GONE);
        }

        // Icons are set before refreshTheme so that the tint is applied to the final found-button
        // image.
        updateTitleIcons();
        refreshTheme();
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // refreshTheme touches views, so it is skipped until the view exists.
        if (!isViewCreated()) return;
        refreshTheme();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only app types other than 1 log the back event; type 1 does nothing, type 4 notifies the
        // parent MainFragment, and every other type acts as the back key of the hosting activity.
        if (id == R.id.meet_fragment_found_btn) {
            if (AppInitializer.appType != 1) {
                StatAgent.onEventResId(getContext(), R.string.遇见_遇见页面_点击返回);
            }
            if (AppInitializer.appType == 1) {
                return;
            } else if (AppInitializer.appType == 4) {
                if (getParentFragment() instanceof MainFragment) {
                    ((MainFragment) getParentFragment()).notifyPageCallback();
                }
            } else {
                Activity activity = (Activity) getContext();
                activity.onBackPressed();
            }
        } else if (id == R.id.meet_fragment_title_meet_btn) {
            pager.setCurrentItem(0);
        } else if (id == R.id.meet_fragment_title_slide_btn) {
            pager.setCurrentItem(1);
        } else if (id == R.id.meet_fragment_publish_btn) {
            // Publishing stops if the camera permission check fails; non-type-1 apps open the same
            // page as search instead of the picker.
            if (!PermissionChecker.hasPermission(getContext(), R.integer.遇见_点击相机)) {
                return;
            }
            if (AppInitializer.appType == 1) {

                showPublishPicker();
            } else {
                AnalyticsTracker.openPage(getContext(), "1280027", null, -1);
            }
        } else if (id == R.id.meet_fragment_searchBtn) {
            if (!PermissionChecker.hasPermission(getContext(), R.integer.遇见_搜索)) {
                return;
            }
            StatAgent.onEventResId(context, R.string.遇见_相册_相机选择页面_点击搜索);
            AnalyticsTracker.openPage(getContext(), "1280027", null, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, and the views are bound here, before the view is
        // returned.
        View rootView = inflater.inflate(R.layout.fragment_meetpage, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation is stopped and dropped; startLoadingAnim fetches the drawable again if it
        // is null.
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
        loadingAnim = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A slide-back intent returns to page 0 and calls that page's enter-animation-end and
        // pause hooks directly.
        if (intent != null && intent.hasExtra(IS_SLIDE) && intent.getBooleanExtra(IS_SLIDE, false)) {
            pager.setCurrentItem(0);
            pageFragments[0].onEnterAnimationEnd();
            pageFragments[0].onPause();
        }
    }

    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Forwards only to the page at currentPage.
        pageFragments[currentPage].onEnterAnimationEnd();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The state is stored before super so that isHiddenState reflects the new value during the
        // rest of the change.
        this.hiddenState = hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-duration stats are started and ended only while this fragment isn't hidden, keeping
        // onResume and onPause paired.
        if (!isHidden()) {
            StatAgent.onPageEndResId(getContext(), R.string.页面_遇见_遇见页面);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            StatAgent.onPageStartResId(getContext(), R.string.页面_遇见_遇见页面);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent gets a white background only when the slide page is current and this fragment
        // is visible.
        if (getParentFragment() instanceof MainFragment) {
            if (currentPage == 1 && isVisible()) {
                ((MainFragment) getParentFragment()).setWhiteBackground(true);
            } else {
                ((MainFragment) getParentFragment()).setWhiteBackground(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getParentFragment() instanceof MainFragment) {
            ((MainFragment) getParentFragment()).setWhiteBackground(false);
        }
    }

    @Override
    public void setAnimEnabled(boolean isAnimEnabled) {
        super.setAnimEnabled(isAnimEnabled);
        if (!isViewCreated()) return;
        // Only page 0 follows the animation flag, and it is resumed or paused to match.
        pageFragments[0].setAnimEnabled(isAnimEnabled);

        if (isAnimEnabled) {
            pageFragments[0].onResume();
        } else {
            pageFragments[0].onPause();
        }
    }

    public void refreshTheme(){

        // The found button is tinted only outside app type 1; with an accent colour, the title bar
        // takes the accent and the labels take the icon colour.
        if (AppInitializer.appType != 1) {
            CommonUtils.applyThemeTint(getContext(), foundBtn);
        }
        if (searchBtn != null) {
            CommonUtils.applyThemeTint(getContext(), searchBtn);
        }
        if (CommonUtils.hasAccentColor()) {
            titleBg.setBackgroundColor(CommonUtils.getAccentColor());
            meetTitleBtn.setTextColor(CommonUtils.getIconColor());
            slideTitleBtn.setTextColor(CommonUtils.getIconColor());
            CommonUtils.applyThemeTint(getContext(), foundBtn);
            if (searchBtn != null) {
                CommonUtils.applyThemeTint(getContext(), searchBtn);
            }
        }

        // Page 0 is cast to SelectFragment to refresh its theme; any exception from this is caught
        // and ignored, so it doesn't stop this refresh.
        try {

            ((SelectFragment) pageFragments[0]).refreshTheme();
        } catch (Exception e) {
        }
    }
    private void startLoadingAnim() {
        // Runs only when the loading view isn't already visible, and fetches the drawable again
        // after onDestroyView has cleared it.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingAnim == null) {
                loadingAnim = (AnimationDrawable) loadingView.getDrawable();
            }
            if (loadingAnim != null) {
                loadingAnim.setVisible(true, true);
                loadingAnim.start();
            }
        }

    }
    private void showPublishPicker() {
        // A new popup is built on each tap and kept in publishPicker so that onActivityResult can
        // forward results to it.
        publishPicker = new PublishPopup(getContext());
        publishPicker.setFragment(this);
        publishPicker.setOnResultListener(new ChooseImageCallback() {
            @Override
            public void onResult(String[] results, int mediaType, String mediaClass, boolean isMulti) {

                Log.i("aaa", "getResult: "+results[0]);
                // Expects at least one result; a single image goes out under "IMAGE_LIST", several
                // images under "image_list" with isVideo false, both with request 111, and any
                // other media type sends the first path to CutVideoActivity as VIDEO_URL.
                if (mediaType == 1) {

                    if (!isMulti) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("IMAGE_LIST", results);
                        AnalyticsTracker.openPageForResult(MeetFragment.this, "1280310", params, 111);
                    } else {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("image_list", results);
                        params.put("isVideo", false);
                        AnalyticsTracker.openPageForResult(MeetFragment.this, "1280185", params, 111);
                    }
                } else {
                    Intent intent = new Intent(getContext(), CutVideoActivity.class);
                    intent.putExtra("VIDEO_URL", results[0]);
                    startActivity(intent);
                }
            }
        });
        publishPicker.show(getView());
    }
}
