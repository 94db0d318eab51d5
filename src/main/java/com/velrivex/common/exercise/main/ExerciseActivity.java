/*
 * Runs a topic detail screen: a header with cover, counts, time range and status, a pager holding
 * a featured list (position 0) and a latest list (position 1), a join button, and a detail web
 * view laid over the root view. setParams reads topic_id and open_detail, builds both fragments
 * and the adapter, and asks the presenter to fetch the detail; the presenter answers through
 * showExerciseLayout, which fills the header and decides which tabs and buttons show. Joining
 * passes needsInstall, then a PublishPopup that starts a publish screen with REQUEST_CODE_PUBLISH;
 * an OK result or a new intent runs checkUpload, which attaches uploadListener to pending posts so
 * progress reaches the action bar. The fields current, detail and webViewShowing are shared by the
 * click, web view and dialog handlers, which pause or resume the featured fragment's exposure to
 * match. setParams needs view from getContentView and presenter from initView to exist before it
 * runs.
 */
package com.velrivex.common.exercise.main;

import account.AppInitializer;
import account.PermissionChecker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import callback.LinkClickListener;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.exercise.main.adapter.ExerciseViewPagerAdapter;
import com.velrivex.common.exercise.web.ExerciseWebView;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.ctrls.GuidePopup;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.google.android.material.appbar.AppBarLayout;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mvp.ExerciseContract;
import mvp.ExercisePresenter;

import org.greenrobot.eventbus.ThreadMode;

import publish.ChooseImageCallback;
import publish.PhotoViewListener;
import publish.PublishPopup;

import share.ShareDialog2;

import stat.AnalyticsTracker;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.PublishLauncher;
import app.util2.ViewAnimator;

public class ExerciseActivity extends BaseActivity implements ExerciseContract {

    /**
     * Set to this in getContentView and used as the Context for views, stats and launches.
     */
    private Context context;
    private ExerciseView view;
    private ExercisePresenter presenter;
    public static final int REQUEST_CODE_PUBLISH = 10001;

    /** 精选 type */
    public static final int TYPE_HOT_FRAGMENT = 1;
    /** 最新 type */
    public static final int TYPE_NEW_FRAGMENT = 2;
    /** 1-精选,2-最新 ,默认为 1*/
    private int current = TYPE_HOT_FRAGMENT;
    /**
     * Filled by initFragment in pager order: index 0 is the featured fragment, index 1 the latest
     * one.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ExerciseViewPagerAdapter pagerAdapter;
    private String topicId;
    /**
     * Both stay null until the presenter delivers a non-null detail; joinExercise returns early
     * while detail is null.
     */
    private ExerciseDetail exerciseDetail;
    private ExerciseDetail.DetailBean detail;
    // 活动详情 WebView
    private ExerciseWebView webView;
    // 参与活动弹窗
    private PublishPopup joinDialog;
    private ExerciseHotFragment hotFragment;
    private ExerciseNewFragment newFragment;
    /**
     * The no-arg Handler binds to the Looper of the thread that creates the activity, so posts
     * from uploadListener run there.
     */
    private Handler handler = new Handler();
    /**
     * Ends as the last non-null entry seen by checkUpload; onDestroy detaches uploadListener from
     * it.
     */
    private PostOpusManagerV2.PostOpusInfo postOpusInfo;
    /**
     * Read from the intent and cleared after its first use in showExerciseLayout, so a later
     * refresh does not reopen the web view.
     */
    private boolean openDetail;
    /**
     * Tracks the open or closed state as set by this class, while isWebViewExists checks the view
     * hierarchy itself.
     */
    private boolean webViewShowing = false;

    /**
     * Builds the root ExerciseView and captures context; initView and setParams both rely on these
     * two fields.
     */
    @Override
    public Object getContentView() {
        context = this;
        view = new ExerciseView(context);
        return view;
    }

    @Override
    public void initView() {
        // Attached here and detached in onDestroy.
        presenter = new ExercisePresenter(context);
        presenter.attachView(this);
        // 注册 事件
        EventBus.getDefault().register(this);
    }

    /**
     * Picks the action by comparing the clicked view by identity with fields of ExerciseView; a
     * view that matches no branch does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == view.actionBarBack){
                StatAgent.onEventResId(context, R.string.活动_活动页面_点击返回);
                CommonUtils.hideKeyboardFromContext(getContext());
                finish();
            }else if (v == view.actionMoreIcon){
                // Sharing needs both the loaded detail and its share data, so a tap before the
                // first fetch is ignored.
                if (detail != null && detail.getShare_detail() != null) {
                    StatAgent.onEventResId(context, R.string.活动_活动页面_点击分享活动);
                    ShareDialog2 shareDialog = new ShareDialog2(context);
                    shareDialog.setShareInfo(exerciseDetail.getDetail().getShare_detail());
                    shareDialog.show(getView());
                }
            }else if (v == view.careLayout){
                // careLayout has no click action
            }else if (v == view.readDetailLayout){
                StatAgent.onEventResId(context, R.string.活动_活动页面_详情页面_点击查详情);
                openExerciseWebView(context);
            }else if (v == view.joinContainer){
                // Without the permission the tap returns before any stat is logged or the join
                // flow starts.
                if (!PermissionChecker.hasPermission(context,R.integer.活动详情页_点击立即参与))return;
                StatAgent.onEventResId(context, R.string.活动_活动页面_点击立即参与);
                joinExercise();
            }else if (v == view.actionBarHome){
                StatAgent.onEventResId(context, R.string.活动_活动页面_点击回到APP首页);
                finish();
            }
        }
    };

    /**
     * Each callback is re-posted through handler, so uploadFail, uploadProgress and uploadSuccess
     * touch views on the handler's Looper whatever thread the caller used.
     */
    private PostOpusManagerV2.PostOpusListener uploadListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onFail() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadFail();
                }
            });
        }

        @Override
        public void onProgress(final long progress, final long max) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadProgress(progress, max);
                }
            });
        }

        @Override
        public void onSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadSuccess();
                }
            });
        }
    };

    /**
     * Starts joining: checks that the topic may be joined from this app, builds the publish popup
     * with its result and dismiss handlers, then shows the popup or the agreement page and pauses
     * featured exposure.
     */
    public void joinExercise() {
        // needsInstall may itself launch or prompt for another app and returns true in that case,
        // which ends the join here.
        if (detail == null || needsInstall(detail.getCome_from_id())) return;
        joinDialog = new PublishPopup(getContext());
        joinDialog.setOnResultListener(new ChooseImageCallback() {
            @Override
            public void onResult(String[] localPathList, int postOpusType, String musicId, boolean video) {
                // Tags the publish with this topic's id and label; both launchers use
                // REQUEST_CODE_PUBLISH so onActivityResult can recognise the return.
                joinDialog.dismiss();
                ActivityInfo mActivityInfo = new ActivityInfo();
                mActivityInfo.activityID = detail.getTopic_id();
                mActivityInfo.activityLabel = detail.getLabel();
                if (!video) {
                    PublishLauncher.launchPublishByType(context, localPathList, musicId, postOpusType, null,
                            mActivityInfo, REQUEST_CODE_PUBLISH);
                } else {
                    PublishLauncher.launchPublishWithImages(context, localPathList, musicId, postOpusType,
                            null, mActivityInfo, REQUEST_CODE_PUBLISH);
                }
            }
        });
        joinDialog.setOnDismissListener(new PhotoViewListener() {
            @Override
            public void onDismiss() {
                // When the web view is still in the hierarchy its own close handler resumes
                // exposure later, so resuming here is skipped.
                if (current == TYPE_HOT_FRAGMENT && hotFragment != null) {
                    if (isWebViewExists()) return;
                    hotFragment.resumeExposure();
                }
            }
        });
        // With no agreement the popup shows, except for appType 4, where only an analytics event
        // is sent; a non-empty agreement dispatches OPEN_ACTIVITY_URL with it instead of showing
        // the popup.
        if (TextUtils.isEmpty(detail.getAgreement())) {
            if (AppInitializer.appType == 4) {
                HashMap<String, Object> map = new HashMap<>();
                AnalyticsTracker.trackEventWithType(context, "1280021111", map, 33, 0);
            } else {
                joinDialog.show(getView());
            }
        } else {
            CommunityManager.getInstance().dispatchEvent(new CommunityEvent("OPEN_ACTIVITY_URL", context, detail.getAgreement()));
        }
        // Runs on every path past the early return, so exposure is paused even when the popup was
        // not shown.
        if (current == TYPE_HOT_FRAGMENT && hotFragment != null) {
            hotFragment.pauseExposure();
        }
    }

    @Override
    public void initListener() {
        view.actionBarBack.setOnClickListener(clickListener);
        view.actionMoreIcon.setOnClickListener(clickListener);
        view.readDetailLayout.setOnClickListener(clickListener);
        view.careLayout.setOnClickListener(clickListener);
        view.joinContainer.setOnClickListener(clickListener);
        view.actionBarHome.setOnClickListener(clickListener);
        view.pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Refetches page 1 of the detail and reloads only the list currently selected.
                presenter.fetchExerciseDetail(topicId,1);
                if (current == TYPE_HOT_FRAGMENT) {
                    hotFragment.refreshData();
                } else if (current == TYPE_NEW_FRAGMENT) {
                    newFragment.refreshData();
                }
            }

            @Override
            public void onPull(float precent) {

            }
        });
        view.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps pager position 0 to the featured type and 1 to the latest type; any other
                // position leaves current unchanged.
                if (position == 0) {
                    current = 1;
                    StatAgent.onEventResId(context, R.string.活动_活动页面_点击精选);
                } else if (position == 1) {
                    current = 2;
                    StatAgent.onEventResId(context, R.string.活动_活动页面_最新页面_点击最新);
                }
                view.firstTab.setTabTextColor(view.tabLayout.getTabTextColors());
                view.secondTab.setTabTextColor(view.tabLayout.getTabTextColors());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        view.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0), so a
                // downward scroll in a collapsed header is not taken as a refresh.
                if (verticalOffset == 0) {
                    view.pullRefreshLayout.setEnabled(true);
                } else {
                    view.pullRefreshLayout.setEnabled(false);
                }
                view.tabIndex = verticalOffset;
            }
        });
        view.actionBarProgress.setOnResendClick(new LinkClickListener() {
            @Override
            public void onClick(View view, Object... clickArgs) {
                // Only resets the progress bar to its sending state.
                ExerciseActivity.this.view.actionBarProgress.resetToSending();
            }
        });
    }

    /**
     * The argument context is used for the animation, this.context for building the web view; a
     * new web view is created on every call.
     */
    public void openExerciseWebView(Context context) {
        webView = new ExerciseWebView(this.context);
        webView.setWebPageData(detail);
        webView.setOnClickActivityJoinBtn(new ExerciseWebView.OnJoinClickListener() {
            @Override
            public void onJoinClick() {
                joinExercise();
            }
        });
        webView.setOnCloseListener(new ExerciseWebView.OnCloseListener() {
            @Override
            public void onClose() {
                if (current == TYPE_HOT_FRAGMENT && hotFragment != null) {
                    webViewShowing = false;
                    hotFragment.resumeExposure();
                }
            }
        });
        ViewAnimator.showViewAnimated(context, view, webView, 3);
        // Set after the view is added so isWebExist reports true while the overlay is up; featured
        // exposure is then paused.
        webViewShowing = true;
        if (current == TYPE_HOT_FRAGMENT && hotFragment != null) {
            hotFragment.pauseExposure();
        }
    }

    public static void start(Context context, String topicId) {
        start(context, topicId, false);
    }

    /**
     * Records an analytics event carrying topic_id and open_detail, the same keys setParams reads
     * from the intent.
     */
    public static void start(Context context, String topicId, boolean openDetail) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("topic_id", topicId);
        map.put("open_detail", openDetail);
        AnalyticsTracker.trackEvent(context, "1280336", map);
    }

    public boolean isWebExist() {
        return webViewShowing;
    }

    /**
     * True only when the web view was created and is still a child of the root view, i.e. it has
     * not been hidden and removed.
     */
    public boolean isWebViewExists() {
        return view != null && webView != null && view.indexOfChild(webView) != -1;
    }

    /**
     * Shows the progress bar in its failed state so the resend handler from initListener can be
     * used.
     */
    public void uploadFail() {
        if (view != null) {
            if (view.actionBarProgress != null) {
                view.actionBarProgress.setVisibility(View.VISIBLE);
                view.actionBarProgress.showSendFailed();
            }
        }
    }

    public void uploadProgress(long progress, long max) {
        if (view != null) {
            if (view.actionBarProgress != null && view.viewPager != null) {
                view.actionBarProgress.setVisibility(View.VISIBLE);
                // Both longs are cast to int; a value above Integer.MAX_VALUE wraps, e.g.
                // 3000000000 becomes -1294967296.
                view.actionBarProgress.updateProgress((int) progress, (int) max);
            }
        }
    }

    /**
     * Hides the progress bar, switches to the latest page (index 1), hides the empty notices,
     * shows the tabs and reloads the latest list so the new post appears.
     */
    public void uploadSuccess() {
        if (view != null) {
            if (view.actionBarProgress != null) {
                view.actionBarProgress.setVisibility(View.GONE);
                view.actionBarProgress.hide();
                view.viewPager.setCurrentItem(1);
                view.withoutOpusNoticeBanner.setVisibility(View.GONE);
                view.withoutOpusNoticeLayout.setVisibility(View.GONE);
                view.tabLayout.setVisibility(View.VISIBLE);
                newFragment.refreshData();
            }
        }
    }

    /**
     * Closes an open web view first so the progress bar is visible, then binds each pending post
     * to the progress bar and listens to it.
     */
    public void checkUpload() {
        if (isWebViewExists()) {
            ViewAnimator.hideViewAnimated(context, view, webView);
            webViewShowing = false;
            if (current == TYPE_HOT_FRAGMENT && hotFragment != null) {
                hotFragment.resumeExposure();
            }
        }
        ArrayList<PostOpusManagerV2.PostOpusInfo> list = PostOpusManagerV2.getInstance(getContext()).getOpusList();
        // With several pending posts the progress bar shows the last non-null one, while every
        // non-null entry receives uploadListener.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                postOpusInfo = list.get(i);
                view.actionBarProgress.setVisibility(View.VISIBLE);
                view.actionBarProgress.setSendData(postOpusInfo);
                list.get(i).addOnPostListener(uploadListener);
                // Logs whether this runs on the main Looper and whether postOpusInfo is null.
                Log.d("ExerciseActivity", "checkUpload: " + (Looper.myLooper() == Looper.getMainLooper()) + (postOpusInfo == null));
            }
        }
    }

    @Override
    public void noMore() {
    }

    @Override
    public void loadFail() {

    }

    /**
     * Creates the featured fragment first and the latest one second, matching pager positions 0
     * and 1; both share the activity's pull-refresh layout.
     */
    public void initFragment() {
        hotFragment = ExerciseHotFragment.newInstance(topicId);
        hotFragment.setRefreshLayout(view.pullRefreshLayout);
        hotFragment.setLoadingListener(new ExerciseHotFragment.LoadingListener() {
            @Override
            public void onLoading(boolean loading) {
                // Disables pull-to-refresh while the fragment reports it is loading.
                view.pullRefreshLayout.setEnabled(!loading);
            }
        });
        fragments.add(hotFragment);
        newFragment = ExerciseNewFragment.newInstance(topicId);
        newFragment.setRefreshLayout(view.pullRefreshLayout);
        hotFragment.setLoadingListener(new ExerciseHotFragment.LoadingListener() {
            @Override
            public void onLoading(boolean loading) {
                view.pullRefreshLayout.setEnabled(!loading);
            }
        });
        fragments.add(newFragment);
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // Keys match those written by start.
        topicId = intent.getStringExtra("topic_id");
        openDetail = intent.getBooleanExtra("open_detail", false);
        // Fragments and adapter are built before the first fetch so showExerciseLayout can reach
        // both fragments and the pager.
        initFragment();
        pagerAdapter = new ExerciseViewPagerAdapter(getSupportFragmentManager(), fragments);
        view.viewPager.setAdapter(pagerAdapter);
        view.tabLayout.setupWithViewPager(view.viewPager);
        view.setupTabs(context);
        presenter.fetchExerciseDetail(topicId, 1);
    }

    @Override
    public void showToast(String tips) {
        DialogUtils.showTips(getContext(),tips);
    }

    /**
     * Delivered on the main thread by EventBus; registration happens in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message == null) return;
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();
        if (eventId == EventId.CHANGE_FOLLOW) {
            // CHANGE_FOLLOW expects args[0] as a user id and args[1] as the new follow state, both
            // Strings; fewer than two args are ignored.
            if (args == null || args.length < 2) return;
            String user_id = (String) args[0];
            String follow_state = (String) args[1];
            // Updates the follow state of every matching entry in both lists in place, then
            // redraws them; any exception in this block is printed and the rest of the update is
            // skipped.
            try {
                for (int i = 0; i < hotFragment.opusList.size(); i++) {
                    if (user_id.equals(((ArticleDetailInfo) hotFragment.opusList.get(i).opusData).user_id)) {
                        ((ArticleDetailInfo) hotFragment.opusList.get(i).opusData).follow_state = follow_state;
                    }
                }
                if (hotFragment.getRecyclerView() != null) {
                    hotFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                }
                for (int i = 0; i < newFragment.articleList.size(); i++) {
                    if (user_id.equals(newFragment.articleList.get(i).user_id)) {
                        newFragment.articleList.get(i).follow_state = follow_state;
                    }
                }
                newFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // REFRESH_AFTER_DELETE_OPUS expects args[0] as an article id String and removes the first
        // entry in each list whose trimmed id matches the trimmed argument.
        if (eventId == EventId.REFRESH_AFTER_DELETE_OPUS) {
            if (args == null || args.length < 1) return;
            String artId = (String) args[0];
            for (int i = 0; i < hotFragment.opusList.size(); i++) {
                if (((ArticleDetailInfo) hotFragment.opusList.get(i).opusData).art_id.trim().equals(artId.trim())) {
                    hotFragment.opusList.remove(i);
                    hotFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                    break;
                }
            }
            for (int i = 0; i < newFragment.articleList.size(); i++) {
                if (newFragment.articleList.get(i).art_id.trim().equals(artId.trim())) {
                    newFragment.articleList.remove(i);
                    newFragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                    break;
                }
            }
            // When the latest list is empty after removal, both empty-state notices are shown
            // again.
            if (newFragment.articleList.size() <= 0) {
                view.withoutOpusNoticeBanner.setVisibility(View.VISIBLE);
                view.withoutOpusNoticeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK publish result starts progress tracking; any other result, including a cancelled
        // publish, goes to joinDialog when one exists.
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_OK) {
            checkUpload();
        } else if (joinDialog != null) {
            joinDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open web view and resumes featured exposure; only when no web view
        // is shown does the activity handle back itself.
        if (isWebViewExists()) {
            ViewAnimator.hideViewWithType(context, view, webView, 8);
            webViewShowing = false;
            if (current == TYPE_HOT_FRAGMENT && hotFragment != null) {
                hotFragment.resumeExposure();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, detaches the presenter, removes the upload listener and
        // destroys the web view, undoing what initView, checkUpload and openExerciseWebView set
        // up.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        presenter.detachView();
        if (postOpusInfo != null) {
            postOpusInfo.removeOnPostListener(uploadListener);
        }
        if (webView != null) webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only re-checks pending uploads; topic_id is not read again from the new intent.
        checkUpload();
    }

    /**
     * Presenter callback for the detail fetch: null data stops further loading in both lists, ends
     * the refresh and shows a network-error toast.
     */
    @Override
    public void showExerciseLayout(ExerciseDetail data) {
        if (data == null) {
            hotFragment.getRecyclerView().setHasMore(false);
            newFragment.getRecyclerView().setHasMore(false);
            view.pullRefreshLayout.setRefreshing(false);
            showToast(getString(R.string.network_error_and_check));
            return;
        }
        this.exerciseDetail = data;
        this.detail = exerciseDetail.getDetail();
        view.pullRefreshLayout.setRefreshing(false);
        view.pullRefreshLayout.setNotPullDownRefresh(false);
        view.joinContainer.setVisibility(View.VISIBLE);
        view.activityInfoLayout.setVisibility(View.VISIBLE);
        view.readDetailLayout.setVisibility(View.VISIBLE);
        // Triggers the featured list's load on every successful fetch, including pull-to-refresh.
        if (hotFragment != null) {
            hotFragment.loadData();
        }
        // A response without a detail object leaves the header unfilled past this point.
        if (detail == null) return;
        if (!TextUtils.isEmpty(detail.getCover_img_url())) {
            Glide.with(context).load(detail.getCover_img_url()).into(view.coverImage);
        }
        if (!TextUtils.isEmpty(detail.getLike_num())) view.likeNum.setText(detail.getLike_num());
        view.opusNum.setText(String.valueOf(detail.getArticle_num()));
        if (!TextUtils.isEmpty(detail.getTitle())) view.mainTitle.setText(detail.getTitle());
        if (!TextUtils.isEmpty(detail.getTime_range())) {
            view.rangTime.setText(detail.getTime_range());
            view.rangTimeLayout.setVisibility(View.VISIBLE);
        } else {
            view.rangTimeLayout.setVisibility(View.GONE);
        }
        if (detail.getUser_info() != null &&
                !TextUtils.isEmpty(detail.getUser_info().nickname)) {
            view.username.setText(detail.getUser_info().nickname);
        }
        if (!TextUtils.isEmpty(detail.getSummary())) view.abstractText.setText(detail.getSummary());
        if (!TextUtils.isEmpty(detail.getButton_text())) view.joinText.setText(detail.getButton_text());
        // A positive choice count keeps both tabs with swiping; zero forces the latest page, hides
        // the tabs and locks swiping.
        if (detail.getChoice_num() > 0) {
            // 精选、最新
            view.viewPager.setNotToScroll(false);
            view.tabLayout.setVisibility(View.VISIBLE);
        } else {
            // 只有最新
            view.viewPager.setCurrentItem(1);
            view.tabLayout.setVisibility(View.GONE);
            view.viewPager.setNotToScroll(true);
        }
        if (detail.getArticle_num() > 0) {
            view.withoutOpusNoticeBanner.setVisibility(View.GONE);
            view.withoutOpusNoticeLayout.setVisibility(View.GONE);
        } else {
            view.withoutOpusNoticeBanner.setVisibility(View.VISIBLE);
            view.withoutOpusNoticeLayout.setVisibility(View.VISIBLE);
        }
        // Attend flag 1 with status code 1 shows the join button; flag 0 with a status code other
        // than 1 hides it and shows the status text. Other pairs, e.g. flag 1 with status 2, match
        // neither branch and keep the join button made visible above.
        if (detail.getAttend_button() == 1 && detail.getStatus() != null
                && detail.getStatus().getStatus_code() == 1) {
            // 参与按钮可显示、活动进行中
            view.bottomTipLayout.setVisibility(View.GONE);
            view.joinContainer.setVisibility(View.VISIBLE);
            if (exerciseDetail.getArticle_list() != null && detail.getArticle_num() > 0) {
                view.withoutOpusNoticeLayout.setVisibility(View.GONE);
            } else {
                view.withoutOpusNoticeLayout.setVisibility(View.VISIBLE);
            }
        } else if (detail.getAttend_button() == 0 && detail.getStatus() != null
                && detail.getStatus().getStatus_code() != 1) {
            // 参与按钮不显示、活动未进行中
            view.joinContainer.setVisibility(View.GONE);
            view.withoutOpusNoticeLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(detail.getStatus().getStatus_text())) {
                view.bottomTipText.setText(detail.getStatus().getStatus_text());
                view.bottomTipLayout.setVisibility(View.VISIBLE);
            }
        }
        // Opens the detail web view once when the intent asked for it, after the data it displays
        // has arrived.
        if (openDetail) {
            openExerciseWebView(context);
            openDetail = false;
        }
    }

    /**
     * Maps a source id from 1 to 5 to a package name, display name and icon; an unknown id leaves
     * all three empty. If the package has a launch intent it is started, otherwise a guide popup
     * offers a store download.
     */
    private void launchOrPromptInstall(int comeFromId) {
        String packageName = "";
        String appName = "";
        String content = "";
        String buttonText = "";
        int iconRes = 0;
        switch (comeFromId) {
            case 1:
                packageName = "com.taotie.circle";
                appName = "在一起";
                iconRes = R.drawable.guide_jane_icon;
                break;
            case 2:
                packageName = "cn.garmevio.jane";
                appName = "简拼";
                iconRes = R.drawable.guide_jane_icon;
                break;
            case 3:
                packageName = "my.zaldeZo";
                appName = "美人相机";
                iconRes = R.drawable.guide_beauty_icon;
                break;
            case 4:
                packageName = "cn.garmevio.interphoto2";
                appName = "印象";
                iconRes = R.drawable.guide_interphoto_icon;
                break;
            case 5:
                packageName = "cn.garmevio.pMix";
                appName = "图片合成器";
                iconRes = R.drawable.guide_pmix_icon;
                break;
        }
        final String targetPackage = packageName;
        // The package manager returns null here when the package has no launch intent, e.g. when
        // it is not installed, which selects the download prompt.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            getContext().startActivity(intent);
        } else {
            // The explanatory text is set only when the display name is known; otherwise the
            // button reads just the download label.
            if (!TextUtils.isEmpty(appName)) {
                content = "参加本活动需要下载" + appName + ",快去下载安装吧";
                buttonText = "下载"+ appName;
            } else {
                buttonText = "下载";
            }
            GuidePopup popup = new GuidePopup(getContext());
            if (!TextUtils.isEmpty(content)) popup.setContent(content);
            if (iconRes > 0) popup.setIcon(iconRes);
            popup.setDownloadButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchMarket(targetPackage);
                }
            });
            // The popup needs the root view as anchor, so nothing shows when view is null.
            if (view != null) {
                popup.show(view);
            }
        }
    }

    private void launchMarket(String pkgName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), getContext().getString(R.string.have_not_installed_app_market), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // 活动来自其他应用时打开或提示下载该应用,并返回 true
    private boolean needsInstall(int type) {
        // Ids 2 to 5 return true, after launching or prompting, only when AppInitializer.appType
        // differs from the id; id 1 and unknown ids return false. Example: appType 3 with id 3
        // returns false and joining continues, while id 4 prompts and returns true.
        switch (type) {
            case 1:
                // 在一起
                break;
            case 2:
                // 简拼
                if (AppInitializer.appType != 2) {
                    launchOrPromptInstall(type);
                    return true;
                }
                break;
            case 3:
                // 美人相机
                if (AppInitializer.appType != 3) {
                    launchOrPromptInstall(type);
                    return true;
                }
                break;
            case 4:
                // 印象
                if (AppInitializer.appType != 4) {
                    launchOrPromptInstall(type);
                    return true;
                }
                break;
            case 5:
                // 图片合成器
                if (AppInitializer.appType != 5) {
                    launchOrPromptInstall(type);
                    return true;
                }
                break;
        }
        return false;
    }

}
