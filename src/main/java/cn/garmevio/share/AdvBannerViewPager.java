/*
 * Shows a horizontally paged banner of ads: either a list delivered by an ad manager, or one fixed
 * image in single-image mode. The constructors build a ViewPager, read a feature flag that may
 * append an extra txAd entry, and pick a loader by ad type. The loader's listener then installs a
 * fresh MyPagerAdapter whose items are image or video views. After enableAutoPlay, a background
 * thread advances pages every five seconds, posting each change to the UI thread and reading the
 * paused, dragging and videoPlaying flags that lifecycle and scroll callbacks set. Shared touch
 * and click listeners record the press point and route clicks to the loader or AdHelper, and
 * destroy stops the thread and releases the adapter, loader and Glide memory.
 */
package cn.garmevio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.admaster.data.ClickAdRes;
import cn.garmevio.telderia.manager.AppFeatureManager;
import cn.garmevio.telderia.model.FeatureType;
import cn.garmevio.widget.RoundOutlineProvider;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.velrivex.ctrls.listvideocontrol.ListVideoViewAli;

import app.ad2.BaseAdManager;
import app.ad2.StickerShareAdManager;
import app.common.MediaStoreUtils;
import feature.FeatureItem;
import ads.AdHelper;
import app.sites.LoginPage;
import app.util3.BitmapUtils;
import app.util3.BitmapUtils2;
import app.util3.NetworkUtil;
import app.util3.ScreenUtils;
import listener.OnVideoPlayListener;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class AdvBannerViewPager extends FrameLayout
{
    //auto play delay=5000ms
    int autoPlayElapsed=0;
    /**
     * Index of the selected page, updated from onPageSelected; the auto-play step stops advancing
     * once it equals the last index, so paging does not wrap back to the first ad.
     */
    private int currentPosition=0;
    protected BaseAdManager adLoader;//广告加载器
    /**
     * Ads currently shown, or null when nothing loaded or the network was unavailable.
     * onAdsChanged hands the same list instance to the adapter through assignAds, so
     * MyPagerAdapter.recycle empties this list too.
     */
    private ArrayList<AbsAdRes> ads;
    /**
     * Set by destroy and polled by the auto-play thread and by every posted runnable, which return
     * once it is true.
     */
    private boolean destroyed=false;
    private boolean dragging=false;
    /**
     * Becomes true after onAdsChanged runs, or at once for type 50003; the auto-play thread polls
     * it before doing anything else.
     */
    private boolean adLoaded=false;
    /**
     * Starts true; atualPlayDisabled sets it false when the entry animation is posted, so
     * onAdsChanged hides the banner and asks for a loop only before that has happened.
     */
    private boolean autoPlayEnabled=true;
    private boolean paused=false;
    /**
     * True while a banner video plays; the posted auto-play step skips advancing during playback,
     * and onComplete clears it.
     */
    private boolean videoPlaying=false;
    private boolean txAdEnabled;


    protected ViewPager viewPager;
    private LoginPage.CampaignSettings adCallback;
    protected MyPagerAdapter pagerAdapter;

    /**
     * One listener instance is shared by every VideoBannerItem; its load callbacks act on the
     * adapter's current view, whichever item raised them.
     */
    OnVideoPlayListener videoListener=new OnVideoPlayListener()
    {
        @Override
        public void onBufferingEnd()
        {

        }

        @Override
        public void onBufferingStart()
        {

        }

        @Override
        public void onComplete()
        {
            // Setting elapsed to the 5000 threshold means the loop's next 100 ms tick reaches 5100
            // and posts a page change straight away.
            videoPlaying=false;
            //resume autoplay immediately
            autoPlayElapsed=5000;
        }

        @Override
        public void onLoadStart(String tag)
        {
            // The spinner is toggled only when the current page is a video item; image pages
            // ignore load callbacks.
            View view=pagerAdapter.getCurrentView();
            if(view!=null&&view instanceof VideoBannerItem)
            {
                VideoBannerItem item=(VideoBannerItem)view;
                item.setProgressVisible(true);
            }
        }

        @Override
        public void onLoadEnd(String tag)
        {
            View view=pagerAdapter.getCurrentView();
            if(view!=null&&view instanceof VideoBannerItem)
            {
                VideoBannerItem item=(VideoBannerItem)view;
                item.setProgressVisible(false);
            }
        }

        @Override
        public void onProgress(long playedTime, long totalTime)
        {

        }

        @Override
        public void reset()
        {

        }
    };
    /**
     * Set by enableAutoPlay; runAutoPlayLoop starts nothing until it is true.
     */
    private boolean autoPlayStarted=false;
    /**
     * Set true inside the thread and back to false on each exit path, so runAutoPlayLoop does not
     * start a second thread while one is running.
     */
    private boolean loopRunning=false;

    /**
     * The order matters here: initViewPager must create viewPager and its default adapter before
     * initAdLoader uses viewPager. checkTxAdFeature must set txAdEnabled before ads reach
     * filterAds.
     */
    public AdvBannerViewPager(@NonNull Context context, LoginPage.CampaignSettings campaignSettings, int adType)
    {
        super(context);
        adCallback=campaignSettings;

        initViewPager();

        checkTxAdFeature();

        initAdLoader(adType);
    }

    /**
     * Appends one txAd entry when the feature flag is on and single-image mode is off. The entry
     * is added to the list that was passed in. A null list becomes a one-item list, so
     * onAdsChanged then shows just that entry.
     */
    private ArrayList<AbsAdRes> filterAds(ArrayList<AbsAdRes> ads1)
    {
        if(!singleImageMode&&txAdEnabled)
        {
            if(ads1==null)
            {
                ads1=new ArrayList<>();
            }
            AbsAdRes item=new ClickAdRes();
            item.mAdType="txAd";
            ads1.add(item);
        }
        return ads1;
    }

    private void checkTxAdFeature()
    {
        // The manager is initialised before its feature list is read; a null or empty list leaves
        // txAdEnabled false.
        AppFeatureManager.getInstance().init(getContext());
        List<FeatureItem> adItems=AppFeatureManager.getInstance().getFeatures();
        if(adItems!=null&&adItems.size()>0)
        {
            for (FeatureItem item : adItems)
            {
                // The first BANNER_AD_TX entry is enough, so the scan stops there.
                if(item.getType()== FeatureType.BANNER_AD_TX)
                {
                    txAdEnabled=true;
                    break;
                }
            }
        }
    }

    /**
     * Returns a Bitmap for a Bitmap or any source BitmapUtils2 can decode, bounded by the scaled
     * 650x300 banner size and then passed through BitmapUtils2.transform. It returns null for a
     * null source, or when a step yields null or a recycled bitmap, and the ImageView is then left
     * empty.
     */
    private Bitmap decodeBitmap(Object source)
    {
        if(source==null)
        {
            return null;
        }

        Bitmap bitmap=null;

        // A Bitmap argument skips decoding but still goes through the transform step below.
        if(source instanceof Bitmap)
        {
            bitmap=(Bitmap)source;
        }
        else
        {
            bitmap=BitmapUtils2.decode(getContext(),source,0,-1.0F,ScreenUtils.scale(650),ScreenUtils.scale(300), Bitmap.Config.ARGB_8888);
        }

        if(bitmap!=null&&!bitmap.isRecycled())
        {
            bitmap=BitmapUtils2.transform(bitmap,0,0,256,ScreenUtils.scale(650),ScreenUtils.scale(300), Bitmap.Config.ARGB_8888);
            if(bitmap!=null&&!bitmap.isRecycled())
            {
                return bitmap;
            }
        }

        return null;
    }

    private void clearGlideMemory()
    {
        Glide.get(getContext()).clearMemory();
    }

    /**
     * Stops the previous page's video if it is still playing, then starts (play true) or stops the
     * current page's video, keeping videoPlaying in step. It is called from setPrimaryItem on each
     * page change and from onResume and onPause; non-video pages are skipped.
     */
    private void updateVideoPlayback(boolean play)
    {
        //check previous view
        View view=pagerAdapter.getPreviousView();
        if(view!=null&&view instanceof VideoBannerItem)
        {
            VideoBannerItem item=(VideoBannerItem)view;
            if(item.isPlaying())
            {
                item.stop();
                videoPlaying=false;
            }
        }

        //check current view
        view=pagerAdapter.getCurrentView();
        if(view!=null&&view instanceof VideoBannerItem)
        {
            VideoBannerItem item=(VideoBannerItem)view;
            if(play)
            {
                // Playback starts only when it is not already running, so repeated setPrimaryItem
                // calls for the same page do not restart the video.
                if(!item.isPlaying())
                {
                    item.onPlayIconClick();
                    videoPlaying=true;
                }
            }
            else
            {
                if(item.isPlaying())
                {
                    item.stop();
                    videoPlaying=false;
                }
            }
        }
    }

    /**
     * Puts the ViewPager at a fixed scaled height of 300 inside a vertical LinearLayout. An
     * adapter with no ads is set at once, so the pager shows one default item before any ads
     * arrive.
     */
    private void initViewPager()
    {
        ScreenUtils.init(getContext());

        int height=ScreenUtils.scale(300);
        // A negative page margin makes adjacent pages overlap by 46 scaled pixels.
        int margin=ScreenUtils.scale(-46);

        LinearLayout container=new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity= Gravity.LEFT|Gravity.TOP;
        addView(container,flp);

        viewPager = new ViewPager(getContext());
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        viewPager.setPageMargin(margin);

        LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
        llp.gravity=Gravity.LEFT|Gravity.TOP;
        container.addView(viewPager,llp);

        //set adapter
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Receives the loaded list from the ad loader. Each call replaces the whole adapter instead of
     * updating it, so every page view is rebuilt.
     */
    protected BaseAdManager.AdsListener adListener=new BaseAdManager.AdsListener()
    {
        @Override
        public void onAdsChanged(ArrayList<AbsAdRes> ads1)
        {
            // Results that arrive after destroy are dropped.
            if(destroyed) return;

            ads1 = filterAds(ads1);
            if (ads1 != null && ads1.size() > 0)
            {
                // Without a network the ads are discarded and the new adapter shows the single
                // default banner, since getCount returns 1 when its list is null.
                if(NetworkUtil.isNetworkAvailable(getContext()))
                {
                    ads = ads1;
                    if (pagerAdapter != null)
                    {
                        // The old adapter is recycled first so its video items stop; recycle also
                        // clears the list that adapter was given.
                        pagerAdapter.recycle();
                        pagerAdapter = null;
                    }
                    pagerAdapter = new MyPagerAdapter();
                    pagerAdapter.assignAds(ads1);

                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);


                    //run auto play loop thread
                    if (ads1.size() > 1 && autoPlayEnabled)
                    {
                        // The banner stays hidden until a running loop thread calls
                        // atualPlayDisabled, which makes it visible with a slide-in. If
                        // enableAutoPlay has not been called yet, runAutoPlayLoop returns without
                        // starting anything.
                        AdvBannerViewPager.this.setVisibility(View.GONE);
                        runAutoPlayLoop();
                    }
                }
                else
                {
                    ads = null;
                    pagerAdapter = new MyPagerAdapter();

                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);
                }
            }
            else
            {
                ads = null;
                pagerAdapter = new MyPagerAdapter();

                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
            }
            // This is set in every branch so that a loop thread waiting on it can proceed.
            adLoaded=true;

            //track exposure
            adLoader.trackExposure();
        }
    };
    /**
     * 50001 and 50002 create different ad managers that report through adListener. 50003 is used
     * by the single-image constructor and builds the adapter immediately, leaving adLoader null.
     * Any other value leaves the adapter unchanged and adLoaded false, so a loop thread would keep
     * waiting.
     */
    private void initAdLoader(int adType)
    {
        switch (adType)
        {
            case 50001:
            {
                adLoader = new BaseAdManager(getContext());
                adLoader.requestAds(adListener);
                break;
            }
            case 50002:
            {
                adLoader = new StickerShareAdManager(getContext());
                adLoader.requestAds(adListener);
                break;
            }
            case 50003:
            {
                pagerAdapter = new MyPagerAdapter();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);

                adLoaded=true;
                break;
            }
        }
    }

    //auto play loop thread
    private void runAutoPlayLoop()
    {
        // Starts a thread that waits for ads, plays the entry animation once, then ticks every 100
        // ms. Page changes are posted because a ViewPager may only be changed on the UI thread.
        if(autoPlayStarted&&!loopRunning)
        {
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loopRunning = true;
                        //wait for ads loaded
                        while (true) {
                            // Polls every 100 ms until the listener has delivered ads or the view
                            // is destroyed.
                            if (adLoaded) break;
                            if (destroyed) break;
                            Thread.sleep(100);
                        }
                        //is destroyed?
                        if (destroyed) {
                            loopRunning = false;
                            return;
                        }

                        //is banner count>=2?
                        if (ads == null || ads.size() <= 1) {
                            // With fewer than two ads there is nothing to rotate, so the thread
                            // ends.
                            loopRunning = false;
                            return;
                        }

                        //check if play animation
                        if (autoPlayEnabled && !dragging) {
                            // Makes the banner visible with its slide-in and clears
                            // autoPlayEnabled, so later ad deliveries neither hide the banner
                            // again nor request another loop.
                            atualPlayDisabled();

                            //wait 1s before banner's animation start
                            Thread.sleep(1000);
                            if (destroyed) {
                                loopRunning = false;
                                return;
                            }
                        }


                        //loop for banner's auto play
                        while (true) {
                            if (destroyed) break;
                            if (ads == null || ads.size() <= 1) break;

                            Thread.sleep(100);
                            // Time is counted only while not paused; at 100 ms per tick, 50
                            // unpaused, undragged ticks reach the 5000 ms threshold.
                            if (!paused) autoPlayElapsed += 100;

                            //if viewPager is dragging, reset elapsed
                            if (dragging) autoPlayElapsed = 0;

                            if (autoPlayElapsed >= 5000) {
                                // Elapsed is reset before posting, so a step that the runnable
                                // refuses is retried only after another 5 s.
                                autoPlayElapsed = 0;
                                //auto play banner if need it
                                post(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        // The flags are checked again on the UI thread because
                                        // they may have changed between posting and running.
                                        if (!adLoaded || destroyed || viewPager == null || ads == null) return;
                                        // There is no advance from the last page, during a drag,
                                        // while paused or while a video plays.
                                        if (currentPosition == ads.size() - 1 || dragging || paused || videoPlaying) return;

                                        viewPager.setCurrentItem(currentPosition + 1, true);
                                    }
                                });
                            }
                        }

                        loopRunning = false;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Clears autoPlayEnabled, then on the UI thread makes the banner visible. With at least two
     * ads and no drag in progress, it slides the pager in from 20 scaled pixels to the right over
     * 360 ms.
     */
    private void atualPlayDisabled()
    {
        autoPlayEnabled = false;
        post(new Runnable() {
            @Override
            public void run()
            {
                setVisibility(View.VISIBLE);
                //banner enter animation
                if(!destroyed&&viewPager!=null&&!dragging)
                {
                    if(ads!=null&&ads.size()>1)
                    {
                        TranslateAnimation animation=new TranslateAnimation(ScreenUtils.scale(20),0,0,0);
                        animation.setDuration(360);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                if(viewPager!=null)
                                {
                                    // Clearing the finished animation detaches it from the pager.
                                    viewPager.clearAnimation();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        viewPager.startAnimation(animation);
                    }
                }
            }
        });
    }

    //check autoplay enabled status
    public boolean isAutoPlayEnabled()
    {
        return autoPlayEnabled;
    }

    /**
     * Restarts the current page's video and auto-play counting. dragging is cleared in case a drag
     * ended without the pager reporting an idle state.
     */
    public void onResume()
    {
        updateVideoPlayback(true);

        paused=false;
        dragging=false;
    }

    /**
     * Stopping the video before pausing also clears videoPlaying; the loop stops adding elapsed
     * time while paused is true.
     */
    public void onPause()
    {
        //stop current video playback
        updateVideoPlayback(false);

        paused=true;
    }

    /**
     * destroyed is set first so the loop thread and any posted runnables stop. The adapter is
     * detached from the pager before it is recycled, then the loader, the ad list and Glide's
     * memory cache are released.
     */
    public void destroy()
    {
        destroyed=true;

        //clear page
        if(viewPager!=null)
        {
            viewPager.clearAnimation();
            viewPager.setAdapter(null);
            viewPager.addOnPageChangeListener(null);

            if(pagerAdapter!=null)
            {
                pagerAdapter.recycle();
                pagerAdapter=null;
            }
        }

        //广告加载器释放
        if(adLoader!=null)
        {
            adLoader.release();
            adLoader=null;
        }

        //clean cached ads
        if(ads!=null)
        {
            // The list may already be empty, since the adapter's recycle cleared the same
            // instance.
            ads.clear();
            ads=null;
        }

        //clear cached banner images
        clearGlideMemory();

        System.gc();
    }

    //enable auto play
    public void enableAutoPlay()
    {
        // The flag must be set before runAutoPlayLoop, which does nothing without it.
        autoPlayStarted=true;

        runAutoPlayLoop();
    }

    protected class MyPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position)
        {
            // Repeated selection of the same page is ignored.
            if(position==currentPosition) return;

            //update current position
            currentPosition=position;
        }

        /**
         * SETTLING leaves dragging unchanged, so after a fling auto-play stays held until the
         * pager reaches idle.
         */
        @Override
        public void onPageScrollStateChanged(int state)
        {
            if(state== ViewPager.SCROLL_STATE_IDLE)
            {
                dragging=false;
            }
            else if(state==ViewPager.SCROLL_STATE_DRAGGING)
            {
                dragging=true;
            }
        }
    }

    /**
     * Each adapter holds its own reference to the ad list and reports one page when that list is
     * null. It tracks the primary view and the one before it so video playback can be switched
     * when the page changes.
     */
    protected class MyPagerAdapter extends PagerAdapter
    {
        private ArrayList<AbsAdRes> ads;
        private View currentView=null;
        private View previousView=null;
        private int primaryPosition=0;

        private void assignAds(ArrayList<AbsAdRes> ads)
        {
            this.ads=ads;
        }

        /**
         * Empties and drops the list, then stops both tracked video items; the adapter is not
         * reused afterwards.
         */
        public void recycle()
        {
            if(ads!=null)
            {
                ads.clear();
                ads=null;
            }

            //stop play video image
            View view=getCurrentView();
            if(view!=null&&view instanceof VideoBannerItem)
            {
                VideoBannerItem item=(VideoBannerItem)view;
                item.pause();
            }

            //stop play video image
            view=getPreviousView();
            if(view!=null&&view instanceof VideoBannerItem)
            {
                VideoBannerItem item=(VideoBannerItem)view;
                item.pause();
            }
        }

        /**
         * Maps the ad type to 3 for txAd, 2 for video and 1 otherwise. instantiateItem treats only
         * 2 specially, so txAd entries are shown as image items. A null mAdType throws here.
         */
        public int getItemType(int position)
        {
            if(ads!=null)
            {
                String type=ads.get(position).mAdType;

                if(type.equals("txAd"))
                {
                    return 3;
                }
                else if(type.equals("video"))
                {
                    return 2;
                }
            }

            return 1;
        }

        public View getPreviousView()
        {
            return previousView;
        }

        public View getCurrentView()
        {
            return currentView;
        }

        @Override
        public int getCount()
        {
            if(ads!=null)
            {
                return ads.size();
            }
            //default one item
            return 1;
        }

        /**
         * instantiateItem returns the item view itself as the key object, so an identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view==object;
        }

        /**
         * ViewPager calls this repeatedly for the same position. previousView moves only when the
         * position changes, so a repeated call keeps the earlier page instead of overwriting it
         * with the current one.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            if(primaryPosition!=position)
            {
                primaryPosition=position;
                previousView=currentView;
            }

            currentView=(View)object;

            // While paused, the new page's video is not started; onResume starts it later.
            if(!paused)
            {
                updateVideoPlayback(true);
            }
        }

        /**
         * The base implementation reports items as unchanged, so items are not rebuilt in place;
         * new ads install a new adapter instead.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Builds one item per position: the fixed image in single-image mode, a video or image
         * item per ad, or the default banner when there are no ads.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            BannerItemView item= null;
            if(singleImageMode)
            {
                item=new ImageBannerItem(getContext());
                item.setImageBitmap(imageRes);
                item.setAdTipVisibility(false);
            }
            else
            {
                //check banners
                if(ads!=null&&ads.size()>0)
                {
                    //display banner views
                    int type=getItemType(position);
                    if(type==2)
                    {
                        item=new VideoBannerItem(getContext());
                    }
                    else
                    {
                        item=new ImageBannerItem(getContext());
                    }
                    item.setBgColor(0xFFFFFFFF);
                    item.setItemInfo(ads.get(position));
                    // For video items play only prepares the player; playback starts when the page
                    // becomes primary.
                    item.play();
                }
                else
                {
                    //default banner item
                    item=new ImageBannerItem(getContext());
                    item.setImageBitmap(R.drawable.share_default_banner);
                    item.setAdTipVisibility(true);
                }
            }


            // clickListener reads this tag back as the ad index.
            item.setTag(position);
            item.setTouchListener(touchListener);
            item.setOnClickListener(clickListener);
            container.addView(item);

            return item;
        }

        /**
         * A video is stopped before its view is removed, so pages scrolled out of range do not
         * keep playing.
         */
        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object)
        {
            if(object instanceof View)
            {
                //pause video
                if(object instanceof BannerItemView)
                {
                    ((BannerItemView) object).pause();
                }

                //remove this view
                ((ViewPager)container).removeView((View) object);
            }
        }
    }

    /**
     * Base for banner items: a fixed-size, rounded clipping container centred in the item. The
     * subclass adds its content to it, and an ad tip image sits on top. Subclasses override the
     * empty hooks they need.
     */
    public abstract static class BannerItemView extends FrameLayout
    {
        private ImageView tipView;
        public BannerItemView(@NonNull Context context)
        {
            this(context, ScreenUtils.scale(650),ScreenUtils.scale(300));
        }

        /**
         * Non-positive sizes fall back to the scaled 650x300 banner size. initContent runs inside
         * this constructor, before subclass constructors continue. Subclass fields set there
         * survive only because they have no initializers, which would otherwise run afterwards and
         * reset them.
         */
        public BannerItemView(@NonNull Context context, int width, int height)
        {
            super(context);

            int w=width<=0? ScreenUtils.scale(650):width;
            int h=height<=0?ScreenUtils.scale(300):height;

            FrameLayout container=new FrameLayout(context);
            // Children are clipped to a rounded outline with a radius of 30 scaled pixels.
            container.setClipToOutline(true);
            container.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.scale(30)));
            LayoutParams flp=new LayoutParams(w,h);
            flp.gravity=Gravity.CENTER;
            addView(container,flp);

            //create content
            initContent(container,flp);

            // Added after the content so the tip draws above it.
            initTipView(container, flp);
        }

        /**
         * The tip starts hidden at the top right with 12 scaled pixel margins; setAdTipVisibility
         * changes it later.
         */
        protected void initTipView(ViewGroup parent,LayoutParams flp)
        {
            tipView = new ImageView(getContext());
            tipView.setImageResource(R.drawable.admasterlibs_ad_tip);
            tipView.setVisibility(GONE);

            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.RIGHT | Gravity.TOP;
            llp.topMargin = ScreenUtils.scale(12);
            llp.rightMargin = ScreenUtils.scale(12);
            parent.addView(tipView, llp);
        }

        protected abstract void initContent(ViewGroup parent,LayoutParams flp);

        /**
         * Child 0 is the rounded container added in the constructor, so the colour fills the
         * clipped area.
         */
        public void setBgColor(int color)
        {
            View view=getChildAt(0);
            if(view!=null)
            {
                view.setBackgroundColor(color);
            }
        }

        public abstract void setItemInfo(AbsAdRes ads);

        public void setImageBitmap(Object address)
        {}

        protected void setTouchListener(View.OnTouchListener listener)
        {}

        public void play()
        {

        }

        public void pause()
        {

        }

        public void setAdTipVisibility(boolean visible)
        {
            if(tipView!=null)
            {
                tipView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * An inner class rather than static, so it can call the outer decodeBitmap.
     */
    public class ImageBannerItem extends BannerItemView
    {
        private ImageView imageView;

        public ImageBannerItem(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void initContent(ViewGroup parent,LayoutParams flp)
        {
            imageView = new ImageView(getContext());
            FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            blp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            parent.addView(imageView, blp);
        }

        @Override
        public void setImageBitmap(Object address)
        {
            // A null result clears the image.
            Bitmap bitmap = decodeBitmap(address);
            imageView.setImageBitmap(bitmap);
        }

        /**
         * Loads the first ad URL through Glide, caching the transformed resource on disk. Ads that
         * are not AbsClickAdRes or lack a first URL leave the image empty and the tip unchanged.
         */
        @Override
        public void setItemInfo(AbsAdRes ads1)
        {
            if(ads1 instanceof AbsClickAdRes)
            {
                AbsClickAdRes ads=(AbsClickAdRes)ads1;
                if(ads.url_adm!=null&&ads.url_adm.length>0&&ads.url_adm[0]!=null)
                {
                    //use glide cache strategy
                    RequestBuilder<Drawable> builder=
                    Glide.with(getContext())
                            .load(ads.url_adm[0])
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                    // GIF URLs skip the rounding transform; the container outline still clips
                    // their corners.
                    if(!ads.url_adm[0].endsWith(".gif"))
                    {
                        builder.transform(new RoundCornerTransform(getContext(), ScreenUtils.scale(30)));
                    }
                    builder.into(imageView);

                    setAdTipVisibility(ads1.mIsHideIcon);
                }
            }
        }

        /**
         * Attaches to the rounded container, the image's parent, rather than to the item. Nothing
         * is attached if the image has no parent yet.
         */
        @Override
        protected void setTouchListener(View.OnTouchListener listener) {
            if(imageView!=null&&imageView.getParent()!=null)
            {
                View target=(View)imageView.getParent();
                target.setOnTouchListener(listener);
            }
        }
    }

    /**
     * Wraps a list video view with a centred progress spinner that videoListener toggles during
     * loading.
     */
    public class VideoBannerItem extends BannerItemView
    {
        private ProgressBar progressBar;

        public VideoBannerItem(@NonNull Context context) {
            super(context);
        }

        private ListVideoViewAli videoView;

        @Override
        protected void initContent(ViewGroup parent,LayoutParams flp)
        {
            videoView = new ListVideoViewAli(getContext());
            videoView.setScanMode(true);
            videoView.setVideoPlayStateListener(videoListener);
            // A tap on the play icon goes through onPlayIconClick, the same path
            // updateVideoPlayback uses to start playback.
            videoView.setOnPlayIconClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayIconClick();
                }
            });
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            vlp.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(videoView, vlp);
            progressBar=new ProgressBar(getContext());
            FrameLayout.LayoutParams llp=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.gravity=Gravity.CENTER;
            parent.addView(progressBar,llp);
        }

        @Override
        protected void setTouchListener(View.OnTouchListener listener)
        {
            if(videoView!=null&&videoView.getParent()!=null)
            {
                View target=(View)videoView.getParent();
                target.setOnTouchListener(listener);
            }
        }

        /**
         * Called right after creation in instantiateItem; it only prepares the player.
         */
        @Override
        public void play()
        {
            if(videoView!=null)
            {
                videoView.preparePlayer();
            }
        }

        /**
         * Used when the item is destroyed or the adapter recycled; updateVideoPlayback uses stop
         * instead to halt the current or previous page.
         */
        @Override
        public void pause()
        {
            if(videoView!=null)
            {
                videoView.stopPlayback();
            }
        }

        public boolean isPlaying()
        {
            if(videoView!=null)
            {
                return videoView.isPlaying();
            }
            return false;
        }

        public void stop()
        {
            if(videoView!=null)
            {
                videoView.pausePlayback(false);
            }
        }

        public void onPlayIconClick()
        {
            if(videoView!=null)
            {
                videoView.restartPlayback();
            }
        }

        @Override
        public void setItemInfo(AbsAdRes res)
        {
            if(res instanceof AbsClickAdRes)
            {
                AbsClickAdRes ads=(AbsClickAdRes)res;
                if(ads.url_adm!=null&&ads.url_adm.length>0&&ads.url_adm[0]!=null)
                {
                    videoView.setPath(ads.url_adm[0]);
                    setAdTipVisibility(ads.mIsHideIcon);
                }
            }
        }

        public void setProgressVisible(boolean visible)
        {
            if(visible)
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    //touch position cache
    private int[] touchArea={-999,-999,-999,-999};
    /**
     * Set only by the single-image constructor; it switches instantiateItem, filterAds and
     * clickListener to the fixed image and its URLs.
     */
    private boolean singleImageMode =false;
    /**
     * Passed to decodeBitmap as the decode source for the single image.
     */
    private int imageRes;
    private String clickUrl;
    private String jumpUrl;

    /**
     * In single-image mode, a non-empty jumpUrl is passed to MediaStoreUtils.refreshGallery and a
     * non-empty clickUrl is opened through AdHelper. Otherwise the clicked view's tag selects the
     * ad.
     */
    View.OnClickListener clickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v==null) return;

            if (singleImageMode)
            {
                if(jumpUrl !=null&& jumpUrl.length()>0)
                {
                    MediaStoreUtils.refreshGallery(getContext(), jumpUrl);
                }
                if(clickUrl!=null&&clickUrl.length()>0)
                {
                    AdHelper.open(getContext(), clickUrl, adCallback);
                }
            }
            else
            {
                //check banners
                if (ads != null && ads.size() > 0)
                {
                    // The tag is the position stored in instantiateItem; the lookup assumes ads is
                    // the list this adapter was built from.
                    int position = (int) v.getTag();
                    AbsAdRes ad = ads.get(position);
                    if (ad instanceof AbsClickAdRes)
                    {
                        if ("txAd".equals(ad.mAdType))
                        {
                            AdHelper.open(getContext(), "zaldeZo://open=34", adCallback);
                        }
                        else
                        {
                            // -999 marks no recorded press point, so a click without an
                            // ACTION_DOWN seen by touchListener is ignored.
                            if (touchArea[0] == -999 && touchArea[1] == -999) return;

                            //touch point
                            ad.setTouchArea(touchArea);
                            //reset touch pointer
                            touchArea[0] = -999;
                            touchArea[1] = -999;
                            touchArea[2] = touchArea[0];
                            touchArea[3] = touchArea[1];

                            // The ad receives the recorded points through setTouchArea before
                            // onAdClick reports the click to the loader.
                            adLoader.onAdClick(ad, adCallback);
                        }
                    }
                }
                else {
                    // With no ads, the default banner opens the same fixed link as a txAd entry.
                    AdHelper.open(getContext(), "zaldeZo://open=34", adCallback);
                }
            }
        }
    };

    /**
     * Records press and release coordinates relative to the touched container. Returning false
     * lets the event continue, so the item's click listener still fires.
     */
    View.OnTouchListener touchListener=new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()== MotionEvent.ACTION_DOWN)
            {
                //touch down, cache point
                touchArea[0]=(int)event.getX();
                touchArea[1]=(int)event.getY();
            }
            else if(event.getAction()== MotionEvent.ACTION_UP)
            {
                //touch up
                touchArea[2]=(int)event.getX();
                touchArea[3]=(int)event.getY();
            }

            return false;
        }
    };

    /**
     * Single-image variant. The flags and URLs are set before initViewPager, so the first adapter
     * already builds the image item; type 50003 then installs a fresh adapter without a loader.
     */
    public AdvBannerViewPager(@NonNull Context context, LoginPage.CampaignSettings adSettings, int imageRes, String clickUrl, String jumpUrl)
    {
        super(context);
        adCallback = adSettings;

        singleImageMode =true;
        this.imageRes=imageRes;
        this.clickUrl = clickUrl;
        this.jumpUrl = jumpUrl;

        initViewPager();

        checkTxAdFeature();

        initAdLoader(50003);
    }

    /**
     * Glide transformation that copies the loaded bitmap and rescales it with
     * BitmapUtils2.transform toward the scaled 650x300 banner size. It then rounds the corners by
     * the given radius.
     */
    public class RoundCornerTransform  extends BitmapTransformation
    {
        private float radius;

        public RoundCornerTransform(Context context, int radius)
        {
            this.radius = radius;
        }

        private Bitmap roundCorners(BitmapPool pool,Bitmap bitmap)
        {
            if(bitmap==null) return null;

            // Reuses a pooled bitmap of the same size when Glide has one; otherwise a new one is
            // allocated.
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null)
            {
                result = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            // Turns on anti-aliasing and bitmap filtering for the copy.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(bitmap, 0, 0, null);

            //get real size image
            result=BitmapUtils2.transform(result,0,0,512,ScreenUtils.scale(650),ScreenUtils.scale(300),Bitmap.Config.ARGB_8888);

            result=BitmapUtils.roundCorners(result, radius);

            return result;
        }

        @Override protected Bitmap transform(@NonNull BitmapPool pool,
                                             @NonNull Bitmap toTransform, int outWidth, int outHeight)
        {
            Bitmap bitmap=roundCorners(pool, toTransform);
            return bitmap;
        }

        /**
         * The disk cache key is a fixed string that does not include the radius, so every instance
         * shares one key.
         */
        @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
        {
            messageDigest.update(("cn.garmevio.share.GlideRoundTransform").getBytes());
        }

        @Override
        public boolean equals(@Nullable Object obj)
        {
            // Equality needs the same class and equality in the base class as well.
            if ((obj instanceof RoundCornerTransform) && super.equals(obj))
            {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            // A fixed value, so every instance hashes alike, matching the shared cache key.
            return -679201740;
        }
    }
}
