/*
 * Topic home screen: a header with the topic name and summary, a pager with one or two opus lists,
 * pull-to-refresh, a publish entry point and an upload progress bar. onCreate asks TopicPresenter
 * for the topic detail and list; getTopicListSuccess then decides whether the pager gets a hot
 * list plus a newest list or only the newest list. Pull-to-refresh reaches the lists only through
 * EventBus refresh events, and the lists answer with finish or empty events that stop the spinner
 * and toggle the empty view. Publishing comes back through onActivityResult with requestCode,
 * which hooks uploadListener onto pending uploads so their progress, success and failure drive the
 * progress bar on the UI thread.
 */
package com.velrivex.common.topicpage;

import account.AppInitializer;
import account.PermissionChecker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.topic.TopicDetail;
import com.velrivex.common.minepage.CustomAppBarLayout;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.common.topicpage.adapter.TopicPagerAdapter;
import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.SinglePageViewPager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.ctrls.tablayout.TabLayout;
import com.velrivex.framework.EventId;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import textlink.TextLinkPatterns;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.PublishLauncher;

import cn.garmevio.statisticlibs.StatAgent;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

import publish.ChooseImageCallback;
import publish.PublishPopup;

import stat.AnalyticsTracker;

import topic.TopicPresenter;
import topic.TopicView;

public class TopicActivity extends BaseActivity implements View.OnClickListener, TopicView {

    private Context context;
    private ImageView backButton;
    private TextView titleText, topicText, summaryText, publishText, emptyText;
    private ImageView publishImage, arrowImage;
    private RelativeLayout headLayout, publishLayout;
    private OpusProgressBar progressBar;
    private TabLayout tabLayout;
    private CustomAppBarLayout appBarLayout;
    private SinglePageViewPager viewPager;
    private PullRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;

    private String topicTag;
    private String topicTagId;
    private ArrayList<BaseFragment> fragments;
    private TopicHotFragment hotFragment;
    private TopicNewFragment newFragment;
    private TopicPresenter topicPresenter;
    private PublishPopup publishDialog;
    /**
     * Request code passed to the publish screens; onActivityResult compares against it to tell
     * their results apart from those meant for publishDialog.
     */
    private final int requestCode = 101;
    /**
     * Set when the topic list comes back empty.
     */
    private boolean noOpus;

    /**
     * The upload most recently announced or found; onDestroy removes uploadListener from this one
     * only.
     */
    private PostOpusManagerV2.PostOpusInfo uploadingInfo;
    /**
     * Upload ids, as strings, that checkUpload has already hooked uploadListener onto, so a
     * POST_OPUS event for the same id does not attach it a second time.
     */
    private Map<String, Boolean> uploadingIds = new HashMap<>();

    private void applyThemeColors() {
        // A theme color of 0 counts as unset and leaves the layout's own colors in place.
        if (CommonUtils.getThemeColor() != 0) {
            refreshLayout.setLoadColor(CommonUtils.getThemeColor());
            CommonUtils.applyThemeTint(context, arrowImage);
            CommonUtils.applyThemeTint(context, backButton);
            emptyText.setTextColor(CommonUtils.getThemeColor());
            topicText.setTextColor(CommonUtils.getThemeColor());
            tabLayout.setTabTextColors(0xFF808080, CommonUtils.getThemeColor());
            tabLayout.setSelectedTabIndicatorColor(CommonUtils.getThemeColor());
            CommonUtils.tintBackground(publishLayout);
            publishText.setTextColor(0xffffffff);
        }
        // Runs after the theme block, so when both apply, the accent settings win for topicText's
        // color and the refresh spinner color.
        if (CommonUtils.hasAccentColor()) {
            CommonUtils.applyThemeTint(context, backButton);
            titleText.setTextColor(CommonUtils.getIconColor());
            topicText.setTextColor(CommonUtils.getIconColor());
            headLayout.setBackgroundColor(CommonUtils.getAccentColor());
            summaryText.setTextColor(CommonUtils.getIconColor());
            titleText.setTextColor(CommonUtils.getIconColor());
            refreshLayout.setLoadColor(0xffffffff);
            refreshLayout.setBackgroundColor(CommonUtils.getAccentColor());
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();
    }

    private void initPresenter() {
        topicPresenter = new TopicPresenter(context);
        topicPresenter.attachView(this);
        topicPresenter.loadTopicDetail(topicTag, topicTagId);
        // Both requests go out together; the list result builds the pager and the detail result
        // fills the header.
        topicPresenter.loadTopicList(topicTag, topicTagId);
    }

    private void setupTabs() {
        TopicPagerAdapter pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Two tabs are added up front and then linked with the pager; the labels below depend on
        // how many fragments getTopicListSuccess added.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);
        // With two fragments the first tab is the full list and the second the newest; with one,
        // the only tab is the newest.
        if (fragments.size() > 1) {
            tabLayout.getTabAt(0).setText(R.string.topic_all);
            tabLayout.getTabAt(1).setText(R.string.tv_newest);
        } else {
            tabLayout.getTabAt(0).setText(R.string.tv_newest);
        }
    }


    private void updateUploadProgress(long progress, long total) {
        progressBar.setVisibility(View.VISIBLE);
        // Both values are narrowed to int before being shown.
        progressBar.showProgress((int) progress, (int) total);
    }

    private void showPublishDialog() {
        publishDialog = new PublishPopup(context);
        publishDialog.setOnResultListener(new ChooseImageCallback() {
            @Override
            public void onResult(String[] paths, int type, String topic, boolean isFromCamera) {
                publishDialog.dismiss();
                if (!isFromCamera) {
                    PublishLauncher.launchPublishByType(context, paths, topic, type, topicTag, null, requestCode);
                } else {
                    PublishLauncher.launchPublishWithImages(context, paths, topic, type, topicTag, null, requestCode);
                }
            }
        });
        // When appType is 4 an analytics action is dispatched instead of showing the popup.
        if (AppInitializer.appType == 4) {
            HashMap param = new HashMap<>();
            AnalyticsTracker.dispatchAction(context, "1280021111", param, 33, 0);
        } else {
            publishDialog.show(getView());
        }
    }

    private void uploadFail() {
        // On failure the bar stays visible rather than being hidden.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.show();
    }

    private void uploadSuccess() {
        progressBar.setVisibility(View.GONE);
        progressBar.hide();
        // Moves to the second page only when the pager holds more than one child view, then
        // expands the header, stops the refresh and scrolls the newest list to the top.
        if (viewPager.getChildCount() > 1) {
            viewPager.setCurrentItem(1);
        }
        appBarLayout.setExpanded(true);
        refreshLayout.refreshComplete();
        if (newFragment != null) {
            newFragment.scrollToTop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        EventId id = event.getEventId();
        Object[] args = event.getArgs();
        // POST_OPUS carries the upload info in args[0]; any failure in the cast or the listener
        // hookup is caught and printed.
        if (id == EventId.POST_OPUS) {
            try {
                uploadingInfo = (PostOpusManagerV2.PostOpusInfo) args[0];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setSendData(uploadingInfo);
                    }
                });
                // Uploads already picked up by checkUpload() have the listener attached
                if (!uploadingIds.containsKey(String.valueOf(uploadingInfo.id)) || !uploadingIds.get(String.valueOf(uploadingInfo.id))) {
                    uploadingInfo.addOnPostListener(uploadListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // args[0] is read as a boolean: true moves to the second page and hides the tabs, false
        // shows the tabs.
        if (id == EventId.MINE_OPUS_EMPTY) {
            refreshLayout.setRefreshing(false);
            boolean isEmpty = (boolean) args[0];
            if (isEmpty) {
                viewPager.setCurrentItem(1);
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
        // Either list finishing a refresh stops the spinner and hides the empty view.
        if (id == EventId.REFRESH_TOPIC_OPUS_FINISH || id == EventId.REFRESH_NEW_OPUS_FINISH) {
            refreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.GONE);
        }

        // An empty refresh of the newest list stops the spinner and shows the empty view.
        if (id == EventId.TOPIC_NEW_OPUS_EMPTY) {
            refreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hooks uploadListener onto each non-null upload held by PostOpusManagerV2 and records its id;
     * after the loop uploadingInfo points at the last non-null upload.
     */
    private void checkUpload() {
        PostOpusManagerV2 manager = PostOpusManagerV2.getInstance(getContext());
        ArrayList<PostOpusManagerV2.PostOpusInfo> opusList = manager.getOpusList();
        for (int i = 0; i < opusList.size(); i++) {
            if (opusList.get(i) != null) {
                uploadingInfo = opusList.get(i);
                uploadingIds.put(String.valueOf(uploadingInfo.id), true);
                // Called from onActivityResult on the main thread, where runOnUiThread runs the
                // block at once, so the bar shows the upload just assigned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setSendData(uploadingInfo);
                    }
                });
                opusList.get(i).addOnPostListener(uploadListener);
            }
        }
    }

    /**
     * Each callback forwards to the matching UI method through runOnUiThread, so the progress bar,
     * pager and header are only touched on the UI thread.
     */
    private PostOpusManagerV2.PostOpusListener uploadListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadSuccess();
                }
            });
        }

        @Override
        public void onFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadFail();
                }
            });

        }

        @Override
        public void onProgress(final long progress, final long total) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUploadProgress(progress, total);
                }
            });
        }
    };

    /**
     * Returns the first capture group of the first topicPattern match, or the input unchanged when
     * nothing matches.
     */
    public String filterTopic(String topic) {
        String tempText = topic;
        Matcher m = TextLinkPatterns.topicPattern.matcher(tempText);
        if (m.find()) {
            String topicText = m.group(1);
            tempText = topicText;
        }
        return tempText;
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_topic;
    }

    @Override
    public void getTopicDetailSuccess(TopicDetail detail) {
        // A null detail leaves the header as it is, and the summary is replaced only when it is
        // non-empty.
        if (detail == null) return;
        topicText.setText(topicTag);
        titleText.setText(topicTag);
        if (detail.detail != null && !TextUtils.isEmpty(detail.detail.summary)) {
            summaryText.setText(detail.detail.summary);
        }
    }

    @Override
    public void getTopicListSuccess(List<OpusListInfo> list) {
        // Rebuilds the fragment list from scratch each time the topic list arrives.
        fragments.clear();
        // The same Bundle, with tag and tag_id, is given to both fragments; TOPIC_LIST is added
        // only when the list has items.
        Bundle bundle = new Bundle();
        bundle.putString("tag", topicTag);
        bundle.putString("tag_id", topicTagId);
        newFragment = new TopicNewFragment();
        newFragment.setArguments(bundle);
        if (list != null && list.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            hotFragment = new TopicHotFragment();
            bundle.putSerializable("TOPIC_LIST", (Serializable) list);
            hotFragment.setArguments(bundle);
            fragments.add(hotFragment);
            fragments.add(newFragment);
        } else {
            // With no items only the newest list is shown and the tabs are hidden.
            noOpus = true;
            tabLayout.setVisibility(View.GONE);
            fragments.add(newFragment);
        }
        setupTabs();
    }

    @Override
    public void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded, at offset
                // 0.
                refreshLayout.setEnabled(verticalOffset == 0);
                // The title fades in over the first scaleByScreenWidth(90) pixels of collapse: if
                // that width is 90 and the bar top is -45, alpha is 45 / 90 = 0.5; past it alpha
                // stays 1.
                if (-appBarLayout.getTop() <= CommonUtils.scaleByScreenWidth(90)) {
                    titleText.setAlpha(-appBarLayout.getTop() * 1f / (CommonUtils.scaleByScreenWidth(90) * 1f));
                } else {
                    titleText.setAlpha(1f);
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tab position picks which statistics event is logged; any other position logs
                // nothing.
                switch (position) {
                    case 0:
                        StatAgent.onEventResId(context, R.string.话题_话题主页_最新页面_点击精选);
                        break;
                    case 1:
                        StatAgent.onEventResId(context, R.string.话题_话题主页页面_点击最新);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float fraction) {

            }

            @Override
            public void onRefresh() {

                // The header detail is reloaded on every pull; the lists refresh separately in
                // answer to the events below.
                topicPresenter.loadTopicDetail(topicTag, topicTagId);

                // getChildCount counts child views attached to the pager; with more than one, page
                // 0 gets REFRESH_TOPIC_OPUS and any other page REFRESH_NEW_OPUS, while a single
                // child always gets REFRESH_NEW_OPUS.
                if (viewPager.getChildCount() > 1) {
                    if (viewPager.getCurrentItem() == 0) {
                        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_TOPIC_OPUS));
                    } else {
                        EventBus.getDefault().post(new EventMessage(EventId.REFRESH_NEW_OPUS));
                    }
                } else {
                    EventBus.getDefault().post(new EventMessage(EventId.REFRESH_NEW_OPUS));
                }
            }
        });
        backButton.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        context = this;
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleText = (TextView) findViewById(R.id.tvTitle);
        topicText = (TextView) findViewById(R.id.tvTopic);
        summaryText = (TextView) findViewById(R.id.tvSummary);
        headLayout = (RelativeLayout) findViewById(R.id.headLayout);
        ViewGroup.LayoutParams lp = headLayout.getLayoutParams();
        lp.height = CommonUtils.scaleByScreenWidth(180);
        headLayout.setLayoutParams(lp);
        progressBar = (OpusProgressBar) findViewById(R.id.progressBar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setHasRoundCorner(true);
        tabLayout.setSelectedIndicatorWidth(CommonUtils.dpToPx(156));
        tabLayout.setIndicatorBottomMargin(0);
        appBarLayout = (CustomAppBarLayout) findViewById(R.id.appbar);
        viewPager = (SinglePageViewPager) findViewById(R.id.viewpager);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pullfresh);
        publishText = (TextView) findViewById(R.id.tvPublish);
        publishImage = (ImageView) findViewById(R.id.ivPublish);
        arrowImage = (ImageView) findViewById(R.id.ivArrow);
        emptyText = (TextView) findViewById(R.id.tvEmpty);
        publishLayout = (RelativeLayout) findViewById(R.id.publishLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        applyThemeColors();
    }

    @Override
    public void loadFail() {
        // A failed load only stops the spinner.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void noMore() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            // Results for other request codes go to publishDialog when one was created; a publish
            // screen returning requestCode triggers checkUpload.
            if (requestCode != this.requestCode) {
                if (publishDialog != null) {
                    publishDialog.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                checkUpload();
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatAgent.onEventResId(context, R.string.话题主页_话题主页页面_点击返回);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == publishLayout) {
            // Without the permission the click does nothing.
            if (!PermissionChecker.hasPermission(context, R.integer.话题列表_参与按钮)) {
                return;
            }
            StatAgent.onEventResId(context, R.string.话题主页页面_话题主页页面_点击参与);
            showPublishDialog();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFragments runs first so the fragments list exists before getTopicListSuccess clears
        // and refills it.
        initFragments();
        initPresenter();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topicPresenter.detachView();
        // Clears Glide's memory cache as the screen goes away.
        Glide.get(context).clearMemory();
        EventBus.getDefault().unregister(this);
        // Only the listener on the last tracked upload is removed; context is cleared last.
        if (uploadingInfo != null) {
            if (uploadListener != null) {
                uploadingInfo.removeOnPostListener(uploadListener);
                uploadingInfo = null;
            }
        }
        context = null;
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // The tag extra is passed through filterTopic before being shown in both title views, so
        // topicText and titleText must already have been found by initView.
        topicTag = intent.getStringExtra("tag");
        topicTag = filterTopic(topicTag);
        topicText.setText(topicTag);
        titleText.setText(topicTag);
        topicTagId = intent.getStringExtra("tag_id");
    }

    @Override
    public void showToast(String s) {
        DialogUtils.showTips(context, s);
    }
}
