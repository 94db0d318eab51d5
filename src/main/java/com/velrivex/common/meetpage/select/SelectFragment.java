/*
 * Shows a feed screen made of a pull-to-refresh, load-more list of mixed posts, topped by a header
 * that holds an auto-scrolling banner pager and a horizontal topic strip. A presenter created in
 * initView loads the data and calls back through the HomeView methods. Those callbacks merge
 * results into the shared opusList, bannerAds and topicInfos lists and then notify the adapters.
 * Ad and monitor URLs are reported on a two-thread executor when items are shown or clicked.
 * EventBus messages from other screens patch single posts in place, and lifecycle and visibility
 * callbacks start and stop banner auto-scroll and exposure tracking.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import stat.AnalyticsTracker;

import exposure.ExposureTracker;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatService;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.topicpage.ListItemDecoration;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.CollectionUtils;
import app.util2.DialogUtils;
import app.util2.LinkRouter;
import app.util2.StatusBarUtil;
import app.util2.CommonUtils;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import holder.DetailCallback;
import holder.HolderFinder;

import community.feed.HomePresenterBase;
import community.feed.HomeView;
import community.feed.HomePresenter;

/**
 * Acts as the HomeView the presenter calls back into. Every callback expects initViews to have
 * run, since each one touches the list, the pager or the adapters directly.
 */
public class SelectFragment extends BaseFragment implements View.OnClickListener,HomeView {
    private Context hostContext;
    private LayoutInflater inflater;
    private PullRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private OpusListAdapter adapter;
    private LinearLayout headerView;
    private RelativeLayout bannerContainer;
    private AutoScrollViewPager bannerPager;
    /**
     * Two worker threads shared by every exposure and click monitor report, so network pings run
     * off the main thread and at most two run at once.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    private ImageView moreIcon;
    private TextView moreText;
    private TextView recommendText;
    private TextView selectedText;
    /**
     * True only while the page is shown to the user. addBanners checks it before it starts
     * auto-scroll, and onResume, setUserVisibleHint and onPause keep it in step with visibility.
     */
    private boolean bannerVisible = false;
    private ArrayList<HomePageBanner.ADInfo> pendingAds = null;
    /**
     * Backing list for OpusListAdapter, which shares this same instance. Adapter position p maps
     * to opusList index p-1 because of the header.
     */
    private ArrayList<OpusListInfo> opusList = new ArrayList<>();
    private int scrollPosition = 0;
    private int bannerCount;
    /**
     * Last page requested. showFirstPage resets it to 1 and onLoadMore pre-increments it, so the
     * first load-more after a refresh asks for page 2.
     */
    private int pageNo = 1;
    /**
     * Never reassigned in the code shown. It is passed unchanged to every page and first-page
     * request.
     */
    private int pageType = 1;
    /**
     * Stays null until the presenter calls showNextTime. It is then sent with each page request.
     */
    private String tabId;
    /**
     * Makes the first showMoreOpusList call replace the list rather than append to it. That call
     * also asks the presenter to show ads.
     */
    private boolean firstLoad = true;
    private HomePresenterBase presenter;
    /**
     * Set while the page is visible. Refresh results then pop a toast that reports how many items
     * arrived.
     */
    private boolean showRefreshToast;
    private ExposureTracker exposureTracker;
    private WrapperLinearLayoutManager opusLayoutManager;
    /**
     * First visible adapter position at the last scroll idle. It stops the same pair of items
     * being reported again when the list settles at the same spot.
     */
    private int lastFirstVisiblePos;
    private HorizontalRecyclerView topicList;
    private LinearLayoutManager topicLayoutManager;
    private TopicAdapter topicAdapter;
    /**
     * Ad entries behind the banner pager, in display order. Pager page index i maps straight to
     * bannerAds.get(i).
     */
    private ArrayList<HomePageBanner.ADInfo> bannerAds = new ArrayList<>();
    private ArrayList<HomePageBanner.MeetTopicInfo> topicInfos = new ArrayList<>();
    /**
     * Replaces the topic strip only when the new array is non-empty, so an empty response keeps
     * the earlier topics. Each topic that has show-monitor URLs is reported once for every update,
     * whether or not it is scrolled into view.
     */
    private void updateTopics(ArrayList<HomePageBanner.MeetTopicInfo> array){
        int len=array.size();
        if(len>0){
            topicInfos.clear();
            topicInfos.addAll(array);
            topicList.getAdapter().notifyDataSetChanged();
            for (int i=0;i<len;i++){
                if(topicInfos.get(i).show_monitor!=null && topicInfos.get(i).show_monitor.size()>0){
                    CommonUtils.reportExposureMonitor(hostContext,executor,topicInfos.get(i).begin_time,topicInfos.get(i).end_time,topicInfos.get(i).show_monitor);
                }
            }
        }
    }

    /**
     * Picks the monitor fields by the runtime type of opusData. Articles are reported only when
     * is_ads is set, while activities, threads and software items are reported whenever their
     * show_monitor list has entries.
     */
    private void reportOpusExposure(OpusListInfo opusListInfo) {
        if(opusListInfo.opusData instanceof ArticleDetailInfo){
            ArticleDetailInfo articleDetailInfo=(ArticleDetailInfo)opusListInfo.opusData;
            if(articleDetailInfo.is_ads){
                if(articleDetailInfo.show_monitor != null && articleDetailInfo.show_monitor.size()>0)
                    CommonUtils.reportExposureMonitor(getContext(),executor,articleDetailInfo.begin_time,articleDetailInfo.end_time,articleDetailInfo.show_monitor);
            }
        }else if(opusListInfo.opusData instanceof ActiveDetailInfo){
            ActiveDetailInfo activity=(ActiveDetailInfo)opusListInfo.opusData;
            if(activity.show_monitor != null && activity.show_monitor.size()>0) {
                CommonUtils.reportExposureMonitor(getContext(), executor, activity.begin_time, activity.end_time, activity.show_monitor);
            }
        }else if(opusListInfo.opusData instanceof ThreadDetailInfo){
            ThreadDetailInfo topicDetailInfo=(ThreadDetailInfo)opusListInfo.opusData;
            if(topicDetailInfo.show_monitor != null && topicDetailInfo.show_monitor.size()>0) {
                CommonUtils.reportExposureMonitor(getContext(), executor, topicDetailInfo.begin_time, topicDetailInfo.end_time, topicDetailInfo.show_monitor);
            }
        }else if(opusListInfo.opusData instanceof SoftWareDetailInfo){
            SoftWareDetailInfo toolDetailInfo=(SoftWareDetailInfo)opusListInfo.opusData;
            if(toolDetailInfo.show_monitor != null && toolDetailInfo.show_monitor.size()>0) {
                CommonUtils.reportExposureMonitor(getContext(), executor, toolDetailInfo.begin_time, toolDetailInfo.end_time, toolDetailInfo.show_monitor);
            }
        }
    }

    /**
     * Attaches an empty argument bundle. Nothing in this class reads the arguments back.
     */
    public static SelectFragment newInstance() {
        SelectFragment fragment = new SelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Merges a batch into bannerAds, then rebuilds the pager's full item list from all of
     * bannerAds and not just the new batch. A null or empty batch leaves everything unchanged.
     */
    private void addBanners(List<HomePageBanner.ADInfo> banners,boolean insertInto) {
        if (banners == null || banners.size() < 1) return;
        if(insertInto){
            // Ads from showAds come in with insertInto set, so they lead the banner, ahead of the
            // banners already shown.
            bannerAds.addAll(0,banners);
        }else {
            bannerAds.addAll(banners);
        }

        // 更新适配器
        int count = bannerAds.size();
        List<AutoScrollViewPager.BannerPagerAdapter.BannerItemInfo> bannerItems = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AutoScrollViewPager.BannerPagerAdapter.BannerItemInfo bannerItem = new AutoScrollViewPager.BannerPagerAdapter.BannerItemInfo();
            HomePageBanner.ADInfo ad = bannerAds.get(i);
            ad.getAdViewWrapper();
            bannerItem.setAd(ad.isAd);
            bannerItem.setUrl(ad.getImg_url());
            bannerItems.add(bannerItem);
        }
        // The pager is reset only when the rebuilt items differ, which keeps the current page when
        // an update adds nothing new. Auto-scroll is restarted on both branches when the page is
        // visible, since a refresh may have stopped it.
        if(!bannerPager.isSameItems(bannerItems)) {
            bannerPager.setBannerItems(bannerItems);
            bannerPager.setImages(bannerItems);
            if (bannerVisible) {
                bannerPager.startAutoScroll();
            }
        }else {
            if (bannerVisible) {
                bannerPager.startAutoScroll();
            }
        }

    }

    /**
     * Appends a batch and then requests the current page again with the same pageNo, tabId and
     * pageType. If the list has no adapter yet, it returns before doing either.
     */
    @Override
    public void showOpusList(ArrayList<OpusListInfo> opusListInfos) {
        if(recyclerView.getAdapter() == null) return;
        if(opusListInfos!=null) {
            opusList.addAll(opusListInfos);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // Runs even when opusListInfos is null, so a null batch still triggers the next request.
        presenter.loadOpusPage(pageNo,tabId,pageType);
    }

    /**
     * Result of a pull-to-refresh. It replaces the whole list, ends the spinner and re-enables
     * load-more, and pageNo goes back to 1 so paging starts over.
     */
    @Override
    public void showFirstPage(ArrayList<OpusListInfo> data) {
        pageNo=1;
        refreshLayout.setRefreshing(false);
        recyclerView.setHasMore(true);
        opusList.clear();
        opusList.addAll(data);
        recyclerView.getAdapter().notifyDataSetChanged();
        // For example, if 12 items arrive while the page is visible, the formatted resource string
        // receives 12.
        if (showRefreshToast){
            DialogUtils.showTips(getContext(),String.format(getResources().getString(R.string.slide_refresh_toast_text),Integer.valueOf(data.size())));
        }
    }

    /**
     * Ends the load-more footer and appends the page. On the first call only, it throws away the
     * earlier contents and keeps just this page.
     */
    @Override
    public void showMoreOpusList(ArrayList<OpusListInfo> data) {
        recyclerView.onLoadMoreComplete();
        opusList.addAll(data);
        // 首次加载只保留本页数据
        if(firstLoad){
            firstLoad=false;
            opusList.clear();
            opusList.addAll(data);
            presenter.showAd();
            recyclerView.getAdapter().notifyDataSetChanged();
            if (showRefreshToast){
                DialogUtils.showTips(getContext(),String.format(getResources().getString(R.string.slide_refresh_toast_text),Integer.valueOf(data.size())));
            }
        }else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stops both the refresh spinner and the load-more footer, so neither gesture stays stuck
     * after a failed request.
     */
    @Override
    public void loadFail() {
        refreshLayout.setRefreshing(false);
        recyclerView.onLoadMoreComplete();
    }

    /**
     * A fresh banner response updates the topic strip and appends its ads, and then it always asks
     * the presenter for another non-initial banner load.
     */
    @Override
    public void showBanner(HomePageBanner banner) {
        if (banner!=null){
            if(banner.topic!=null){
                updateTopics(banner.topic);
            }
            // These ads are appended after any ads already in bannerAds, and nothing earlier is
            // removed here.
            if(banner.ad!=null){
                addBanners(banner.ad,false);
                lastAdList=banner.ad;// 缓存最新的一组，之后可能被删除
            }
        }
        presenter.loadBanner(false);
    }

    /**
     * Runs once from lazyInitView. It starts the feed, the initial banner (flag true) and the ad
     * requests, and each result comes back through the HomeView callbacks.
     */
    private void loadInitialData(){
        presenter.loadHomeOpusList();
        presenter.loadBanner(true);
        presenter.loadAds();
    }

    /**
     * Sets up a horizontal list over topicInfos, which is the same list updateTopics refills.
     */
    private void setupTopicList(){
        topicList.setMinimumHeight(CommonUtils.dpToPx(406));
        topicLayoutManager=new LinearLayoutManager(hostContext);
        topicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicList.setLayoutManager(topicLayoutManager);
        topicAdapter=new TopicAdapter(hostContext,topicInfos);
        topicList.setAdapter(topicAdapter);
        topicAdapter.setItemClickListener(new TopicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // The index comes from the adapter and is used as-is into topicInfos, so the strip
                // must show exactly that list. Click monitors are reported before the link is
                // opened.
                HomePageBanner.MeetTopicInfo topicInfo=topicInfos.get(index);
                if(topicInfo.click_monitor!=null && topicInfo.click_monitor.size()>0)
                    CommonUtils.reportClickMonitor(hostContext,executor,topicInfo.begin_time,topicInfo.end_time,topicInfo.click_monitor);
                LinkRouter.getInstance().openUrl(hostContext,topicInfo.getLink_url());
            }
        });
    }

    /**
     * The feed is wrapped in HeaderAndFooterWrapper with a single header that holds the banner,
     * the topic strip and the more link. The header views are found inside that header and not in
     * the root view.
     */
    private void initViews(View rootView) {

        refreshLayout = rootView.findViewById(R.id.meetrefreshview);
        recyclerView = rootView.findViewById(R.id.meetlistview);

        adapter=new OpusListAdapter(hostContext,opusList);
        adapter.setDisplayMode(201);
        // The header sits ahead of the list items, which is why item notifications elsewhere use
        // index + 1.
        HeaderAndFooterWrapper headerAndFooterWrapper=new HeaderAndFooterWrapper(adapter);
        headerView = (LinearLayout)inflater.inflate(R.layout.meettoplayoutv120,null);
        headerAndFooterWrapper.addHeaderView(headerView);

        opusLayoutManager =new WrapperLinearLayoutManager(hostContext);
        recyclerView.setLayoutManager(opusLayoutManager);
        recyclerView.setAdapter(headerAndFooterWrapper);
        recyclerView.setHasMore(true);
        recyclerView.setBackgroundColor(0xfff0f0f0);
        recyclerView.addItemDecoration(new ListItemDecoration(CommonUtils.dpToPx(20), 1,true));

        bannerContainer = headerView.findViewById(R.id.viewPagerContainer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(318));
        bannerContainer.setLayoutParams(params);

        moreIcon = headerView.findViewById(R.id.meetpage_more_icon);
        moreText = headerView.findViewById(R.id.meetpage_more_tv);
        moreText.getPaint().setFakeBoldText(true);
        recommendText=headerView.findViewById(R.id.meet_page_recommend);
        selectedText=headerView.findViewById(R.id.meet_page_selected_id);
        topicList=headerView.findViewById(R.id.topiclist);
        setupTopicList();
        bannerPager = headerView.findViewById(R.id.myviewpager);
        // Loops the pager with its dot indicator hidden. Auto-scroll itself is started only by the
        // visibility callbacks and by addBanners.
        bannerPager.setLoopOrNot(true);
        bannerPager.setDotGroupVisiable(false);

    }
    /**
     * Sets up every listener. It needs initViews to have assigned moreIcon, recyclerView,
     * refreshLayout, bannerPager and adapter first.
     */
    @Override
    protected void initListener() {

        moreIcon.setOnClickListener(this);
        moreText.setOnClickListener(this);

        recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No page request is made while the list is empty, because the first page has to
                // come from the initial load or a refresh.
                if(opusList!=null && opusList.size()>0){
                    // The pre-increment stores the new page before sending it, so after page 1
                    // this sends 2 and leaves pageNo at 2.
                    presenter.loadOpusPage(++pageNo,tabId,pageType);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Auto-scroll is paused while the refresh runs, and addBanners starts it again
                // when new banner data arrives.
                if(bannerVisible && bannerPager!=null)
                    bannerPager.stopAutoScroll();

                presenter.loadFirstPage(pageType);
                presenter.loadBanner(false);
            }

            @Override
            public void onPull(float pullDistance) {

            }
        });

        bannerPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onItemClick(int which,int clickPoint[]) {
                // Clicks on an index beyond bannerAds are ignored. Otherwise the click position
                // goes along with the click monitor before the link opens inside the app.
                if(which >= bannerAds.size()) return;
                CommonUtils.reportClickMonitor(getContext(),executor,bannerAds.get(which).getBegin_time(),bannerAds.get(which).getEnd_time(),bannerAds.get(which).getClick_monitor(),clickPoint);
                String url = bannerAds.get(which).getLink_url();
                LinkRouter.getInstance().openUrlInternal(getContext(),url,0,true);
            }
        });

        bannerPager.setOnPageChangeListener(new AutoScrollViewPager.OnPageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                if(bannerAds.get(position).isShow || bannerAds == null ||  bannerAds.size() <= 0 || CollectionUtils.isEmpty(bannerAds.get(position).getShow_monitor())){
                    return;
                }
                // isShow marks the ad as reported, so each banner ad reports its show monitors at
                // most once, however often its page comes back.
                bannerAds.get(position).isShow = true;
                CommonUtils.reportExposureMonitor(getContext(),executor,bannerAds.get(position).getBegin_time(),bannerAds.get(position).getEnd_time(),bannerAds.get(position).getShow_monitor());
            }
        });
        // On scroll idle it reports exposure and expands one article holder. Any other scroll
        // state collapses that holder, so only a settled list shows the expanded view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private OpusArticleHolder lastHolder;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // The visible count is last - first + 1. For example, with positions 2 through
                    // 5 on screen it is 4.
                    exposureTracker.onScrollIdle(recyclerView,opusLayoutManager.findLastVisibleItemPosition() - opusLayoutManager.findFirstVisibleItemPosition()+1);
                    int first = opusLayoutManager.findFirstVisibleItemPosition();
                    // first is an adapter position that includes the header. With first = 3,
                    // opusList items 2 and 3 are reported, and they sit at adapter positions 3 and
                    // 4. first = 0 means the header is at the top, and nothing is reported.
                    if(first > 0 && lastFirstVisiblePos!=first){
                        try {
                            // This check makes sure opusList index first exists before both reads.
                            if(opusList.size() > first){
                                reportOpusExposure(opusList.get(first-1));
                                reportOpusExposure(opusList.get(first));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    lastFirstVisiblePos=first;
                    // The holder is looked up with the visible count and kept in the listener's
                    // field, so the next non-idle state can collapse that same holder.
                    lastHolder = HolderFinder.findHolder(recyclerView,opusLayoutManager.findLastVisibleItemPosition() - opusLayoutManager.findFirstVisibleItemPosition()+1);
                    if(lastHolder!=null)
                        lastHolder.setExpanded(true);
                }else{
                    if(lastHolder!=null) {
                        lastHolder.setExpanded(false);
                        lastHolder = null;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollPosition = opusLayoutManager.findFirstVisibleItemPosition();
                int visiableCount = opusLayoutManager.findLastVisibleItemPosition() - opusLayoutManager.findFirstVisibleItemPosition()+1;
                // Every scroll tick recomputes which GIFs play and passes the visible count on to
                // the exposure tracker.
                updateGifPlayback(recyclerView,visiableCount);
                exposureTracker.onScrolled(visiableCount);
            }
        });

        // Each adapter callback forwards one monitor list of the item to reportExposureMonitor on
        // the shared executor. A null item or an empty list sends nothing.
        adapter.setListener(new DetailCallback() {
            @Override
            public void onArticleLoaded(ArticleDetailInfo data) {
                // The loaded callback sends the frame_monitor end list, and the shared callback
                // below sends the start list.
                if(data!=null && data.frame_monitor != null && data.frame_monitor.end.size()>0) {
                    CommonUtils.reportExposureMonitor(getContext(), executor, data.begin_time, data.end_time, data.frame_monitor.end);
                }
            }

            @Override
            public void onArticleShared(ArticleDetailInfo data) {
                if(data!=null && data.frame_monitor != null && data.frame_monitor.start.size()>0) {
                    CommonUtils.reportExposureMonitor(getContext(), executor, data.begin_time, data.end_time, data.frame_monitor.start);
                }
            }

            @Override
            public void onArticleReported(ArticleDetailInfo data) {
                if(data!=null && data.click_monitor != null && data.click_monitor.size()>0) {
                    CommonUtils.reportExposureMonitor(getContext(), executor, data.begin_time, data.end_time, data.click_monitor);
                }
            }

            @Override
            public void onActiveLoaded(ActiveDetailInfo data) {
                if(data!=null && data.click_monitor != null && data.click_monitor.size()>0) {
                    CommonUtils.reportExposureMonitor(getContext(), executor, data.begin_time, data.end_time, data.click_monitor);
                }
            }

            @Override
            public void onThreadLoaded(ThreadDetailInfo data) {
                if(data!=null && data.click_monitor != null && data.click_monitor.size()>0) {
                    CommonUtils.reportExposureMonitor(getContext(), executor, data.begin_time, data.end_time, data.click_monitor);
                }
            }

            @Override
            public void onSoftWareLoaded(SoftWareDetailInfo data) {
                if(data!=null && data.click_monitor != null && data.click_monitor.size()>0) {
                    CommonUtils.reportExposureMonitor(getContext(), executor, data.begin_time, data.end_time, data.click_monitor);
                }
            }
        });
    }

    /**
     * Registers for EventBus, puts a status bar spacer view at index 0 of the root, then creates
     * the presenter and attaches this view before the views are built. onDestroyView undoes the
     * registration and the attach.
     */
    @Override
    protected void initView(View rootView) {
        EventBus.getDefault().register(this);
        ((ViewGroup)rootView).addView(StatusBarUtil.createStatusBarView(getContext()),0);
        // The view's own context is used for the inflater, the presenter and the adapters.
        hostContext = rootView.getContext();
        inflater=LayoutInflater.from(hostContext);
        presenter = new HomePresenter(hostContext);
        presenter.attachView(this);
        initViews(rootView);
        refreshTheme();
        // Created after initViews, so a non-null tracker means recyclerView and opusLayoutManager
        // are already set. setUserVisibleHint and onResume depend on this when they use the layout
        // manager.
        exposureTracker=new ExposureTracker();
    }

    /**
     * Walks the first visibleCount child views. Only OpusArticleHolder rows with a GifDrawable
     * image are changed, and nothing runs when one row or fewer is on screen.
     */
    private void updateGifPlayback(RecyclerView recyclerView,int visiableCount){
        if(visiableCount > 1) {
            for (int i = 0; i < visiableCount; i++) {
                try {
                    // getChildAt indexes attached children and not adapter positions. An exception
                    // on any one row is caught, so the other rows are still handled.
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if(viewHolder instanceof OpusArticleHolder) {
                        OpusArticleHolder articleHolder = (OpusArticleHolder) viewHolder;
                        Drawable drawable = articleHolder.getContentImage().getDrawable();
                        // A GIF plays while its row's top edge lies strictly between -400 and 400
                        // pixels from the top of the list, and it stops once the row leaves that
                        // band.
                        if(articleHolder.getItemView().getTop() > -400 && articleHolder.getItemView().getTop() < 400) {
                            if(drawable instanceof GifDrawable){
                                ((GifDrawable) drawable).start();
                            }
                        }else {
                            if(drawable instanceof GifDrawable){
                                ((GifDrawable) drawable).stop();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Brings the list back to the top after the enter animation.
     */
    @Override
    public void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        try {
            if (recyclerView == null || recyclerView.getLayoutManager() == null)
                return;
            // A list far down first jumps to position 2, so the smooth scroll to 0 animates only a
            // short distance. Any exception is logged and not rethrown.
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 2)
                recyclerView.scrollToPosition(2);
            recyclerView.smoothScrollToPosition(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected Object getContentView() {
        return R.layout.fragment_select_page;
    }

    /**
     * Defers the first data load until the lazy init callback instead of running it when the view
     * is created.
     */
    @Override
    public void lazyInitView(Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);
        loadInitialData();
    }

    /**
     * Pushes the current theme colors into the more link, the refresh loader and the banner ad
     * background, then rebinds both adapters so their rows pick up the colors.
     */
    public void refreshTheme(){
        // A zero theme color leaves the text and loader colors as they were. The icon tint and the
        // banner background are applied either way.
        if(CommonUtils.getThemeColor()!=0){
            moreText.setTextColor(CommonUtils.getThemeColor());
            refreshLayout.setLoadColor(CommonUtils.getThemeColor());
        }
        CommonUtils.applyThemeTint(getContext(),moreIcon);
        if(topicAdapter!=null)
            topicAdapter.notifyDataSetChanged();
        if(adapter!=null)
            recyclerView.getAdapter().notifyDataSetChanged();
        bannerPager.setAdBackground(CommonUtils.getPrimaryColor(),CommonUtils.getSecondaryColor());
    }

    /**
     * Re-applies the theme each time the page becomes visible, in case the theme changed while it
     * was hidden. This happens only once the view exists.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(isViewCreated()){
            refreshTheme();
        }
    }

    /**
     * Resumes exposure tracking, the refresh toast and banner auto-scroll only when the page is
     * the visible tab and its parent fragment is present and not hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()&& getParentFragment()!=null && !getParentFragment().isHidden() ) {
            if(exposureTracker!=null)
                exposureTracker.resume(recyclerView,opusLayoutManager.findLastVisibleItemPosition() - opusLayoutManager.findFirstVisibleItemPosition()+1);
            showRefreshToast = true;
            bannerVisible = true;
            bannerPager.startAutoScroll();
        }
    }

    /**
     * Releases what initView and initListener set up: the presenter link, the tracker, the
     * EventBus registration and the pager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        exposureTracker.release();
        EventBus.getDefault().unregister(this);
        bannerPager.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Clears both visibility flags, so banner results that arrive while paused do not restart
     * auto-scroll and refreshes show no toast.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (exposureTracker!=null)
            exposureTracker.pause();
        bannerVisible = false;
        showRefreshToast = false;
        if (bannerPager!=null)
            bannerPager.stopAutoScroll();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Can be called before the view exists, so every view access is behind a null check. The
     * banner flag follows the hint on every call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isVisibleToUser && exposureTracker!=null)
            exposureTracker.pause();
        else if(isVisibleToUser && exposureTracker!=null) {
            // The visible count passed to the tracker is last - first + 1 from the feed's layout
            // manager.
            exposureTracker.resume(recyclerView, opusLayoutManager.findLastVisibleItemPosition() - opusLayoutManager.findFirstVisibleItemPosition() + 1);
            showRefreshToast = true;
        }
        bannerVisible = isVisibleToUser;
        if (isVisibleToUser&&bannerPager!=null) {
            bannerPager.startAutoScroll();
        }
    }

    /**
     * Both the more icon and its label log the same pair of analytics events. Nothing else happens
     * on click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.meetpage_more_icon || id == R.id.meetpage_more_tv) {
            StatService.onEvent(getContext(), R.string.遇见_遇见页面_点击更多);
            AnalyticsTracker.trackEvent(hostContext, "128249", new HashMap<>());
        }
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(hostContext, msg);
    }

    /**
     * The group of banner ads most recently appended from a banner response. showBannerCached
     * removes that group before it adds a replacement.
     */
    private List<HomePageBanner.ADInfo> lastAdList;
    /**
     * Records the batch size, then puts the ads at the front of the banner. A null list would
     * throw before anything is added.
     */
    @Override
    public void showAds(ArrayList<HomePageBanner.ADInfo> adInfos) {
        bannerCount=adInfos.size();
        addBanners(adInfos,true);
    }

    /**
     * Replaces the last appended banner group instead of stacking another one. Ads inserted
     * through showAds are left alone, and topics update the same way as in showBanner.
     */
    @Override
    public void showBannerCached(HomePageBanner banner) {
        if(banner.topic!=null)
            updateTopics(banner.topic);
        if(banner.ad!=null && banner.ad.size()>0) {
            // removeAll drops every entry equal to one in the old group. Prepended ads that are
            // equal to those entries would be dropped too.
            if (lastAdList != null) {
                bannerAds.removeAll(lastAdList);
                lastAdList=null;
            }
            addBanners(banner.ad, false);
            lastAdList = banner.ad;
        }
    }

    /**
     * Stores the id used as the tabId argument of every later page request.
     */
    @Override
    public void showNextTime(String id) {
        tabId=id;
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed directly. Each branch
     * casts args positionally, and rftype 1 to 4 select the article, activity, thread and software
     * types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage eventMessage){
        EventId mEventId = eventMessage.getEventId();
        Object[] args = eventMessage.getArgs();
        if(mEventId==EventId.REFRESH_AFTER_DELETE_OPUS) {
            // args[0] is the deleted article id. Only the first article with that id is removed.
            String art_id = (String) args[0];
            if (opusList != null) {
                int size = opusList.size();
                int index = -1;
                for (int i = 0; i < size; i++) {
                    // Only rftype 1 entries are articles, so the cast below is reached only for
                    // them.
                    if(opusList.get(i).rftype == 1){
                        ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                        if(info.art_id.equals(art_id)){
                            index = i;
                            break;
                        }
                    }
                }
                // index stays -1 when no article matches, and then the list is left untouched.
                if(index != -1) {
                    opusList.remove(index);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }else if(mEventId==EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
            // args holds the article id, the deleted comment id and the remaining comment list, in
            // that order. The comment id is not used here.
            String art_id = (String) args[0];
            String cmt_id = (String) args[1];
            ArrayList<ArticleCmtInfo> cmtList = (ArrayList<ArticleCmtInfo>) args[2];
            for(int i = 0; i < opusList.size(); i++) {
                if(opusList.get(i).rftype == 1) {
                    ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                    if(info.art_id.equals(art_id)) {
                        // Builds a preview of at most three comments and skips type "2". For
                        // example, 5 comments with index 1 of type "2" give the preview indices 0,
                        // 2 and 3.
                        ArrayList<ArticleCmtInfo> commentS = new ArrayList<>();
                        for (int j = 0; j < cmtList.size(); j++) {
                            String type = cmtList.get(j).type;
                            if ("2".equals(type)) {
                                continue;
                            }
                            commentS.add(cmtList.get(j));
                            if(commentS.size() == 3) {
                                break;
                            }
                        }

                        if(info.cmt == null) {
                            info.cmt = new ArticleDetailInfo.CmtBean();
                        }
                        info.cmt.list = commentS;
                        // more and cmt_count use the full list size, skipped comments included, so
                        // 5 comments set more to 1 and the count to 5.
                        info.cmt.more = cmtList.size() > 3 ? 1: 0;
                        info.stats.cmt_count = cmtList.size();
                        opusList.get(i).opusData = info;
                        // i + 1 moves past the header row to the adapter position of list item i.
                        recyclerView.getAdapter().notifyItemChanged(i + 1);
                        break;
                    }
                }
            }
        }else if(mEventId==EventId.REFRESH_AFTER_CMT){
            // Copies the article's comment preview, like state and counts from the updated
            // article. Payloads that are not an ArticleDetailInfo are ignored.
            if(args[0] instanceof ArticleDetailInfo){
                ArticleDetailInfo infor = (ArticleDetailInfo) args[0];
                for(int i = 0; i < opusList.size(); i++) {
                    if(opusList.get(i).rftype == 1) {
                        ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                        if(info.art_id.equals(infor.art_id)) {
                            // info.cmt.list is used right after this call, so the rebuild below
                            // needs ensureCommentList to have run first.
                            info.ensureCommentList();
                            if(infor.cmt != null && infor.cmt.list != null){
                                info.cmt.list.clear();
                                for(int j = 0; j < infor.cmt.list.size();j++) {
                                    String type = infor.cmt.list.get(j).type;
                                    if ("2".equals(type)) {
                                        continue;
                                    }
                                    info.cmt.list.add(infor.cmt.list.get(j));
                                    if(info.cmt.list.size() == 3){
                                        break;
                                    }
                                }
                            }
                            info.actions.is_like = infor.actions.is_like;
                            info.stats.like_count = infor.stats.like_count;
                            info.stats.cmt_count = infor.stats.cmt_count;
                            // The more flag follows the total comment count and not the preview
                            // size. A count of 4 sets it to 1 even when only 3 previews were kept.
                            if(info.stats.cmt_count > 3){
                                info.cmt.more = 1;
                            }else {
                                info.cmt.more = 0;
                            }
                            recyclerView.getAdapter().notifyItemChanged(i + 1);
                            break;
                        }
                    }
                }
            }
        }else if(mEventId == EventId.REFRESH_AFTER_LIKE) {
            // Unlike the comment events, the like update copies the full comment list without
            // filtering or capping it, and then redraws the whole list.
            ArticleDetailInfo infor = (ArticleDetailInfo) args[0];
            if(infor == null) {
                return;
            }
            for(int i = 0; i < opusList.size(); i++) {
                if(opusList.get(i).rftype == 1) {
                    ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                    if(info.art_id.equals(infor.art_id)) {
                        // The local comment list is replaced only when the payload has one, while
                        // the like and count fields are always copied.
                        if(infor.cmt != null && infor.cmt.list != null){
                            info.ensureCommentList();
                            info.cmt.list.clear();
                            info.cmt.list.addAll(infor.cmt.list);
                        }
                        info.actions.is_like = infor.actions.is_like;
                        info.stats.like_count = infor.stats.like_count;
                        info.stats.cmt_count = infor.stats.cmt_count;
                        recyclerView.getAdapter().notifyDataSetChanged();
                        break;
                    }
                }
            }
        }else if(mEventId == EventId.CHANGE_FOLLOW) {
            // args[0] is the user id and args[1] the new follow state. There is no break in the
            // loop, so every post by that user is updated.
            String user_id = (String) args[0];
            String follow_state = (String) args[1];
            for(int i = 0; i < opusList.size(); i++) {
                int rftype = opusList.get(i).rftype;
                if(rftype == 1) {
                    ArticleDetailInfo info = (ArticleDetailInfo) opusList.get(i).opusData;
                    if(info.user_id.equals(user_id)) {
                        info.follow_state = follow_state;
                        opusList.get(i).opusData = info;
                    }
                }else if(rftype == 2) {
                    ActiveDetailInfo info = (ActiveDetailInfo) opusList.get(i).opusData;
                    if(info.user_id.equals(user_id)) {
                        info.follow_state = follow_state;
                        opusList.get(i).opusData = info;
                    }
                }else if(rftype == 3) {
                    ThreadDetailInfo info = (ThreadDetailInfo) opusList.get(i).opusData;
                    if(info.user_id.equals(user_id)) {
                        info.follow_state = follow_state;
                        opusList.get(i).opusData = info;
                    }
                }else if(rftype == 4) {
                    SoftWareDetailInfo info = (SoftWareDetailInfo) opusList.get(i).opusData;
                    if(info.user_id.equals(user_id)) {
                        info.follow_state = follow_state;
                        opusList.get(i).opusData = info;
                    }
                }
            }
            // One full redraw after the loop covers all the posts changed, however many there
            // were.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
