/*
 * A banner view that places a ViewPager of remote images inside a RelativeLayout, with a row of
 * indicator dots along the bottom. setImages copies the items into imageList, which the nested
 * adapter holds by reference, and then refresh rebuilds the dots and reloads the pages. The page
 * change listener turns each raw pager position back into an item index with position % count,
 * moves the checked dot and notifies pageListener. Auto-scroll is a Runnable on handler that
 * reposts itself once per interval and pauses while the pager is touched. A Scroller swapped in by
 * reflection fixes the page-turn time, and release detaches the pager, drops the adapter and dots,
 * and clears Glide's memory cache.
 */
package com.velrivex.common.meetpage.select;

import account.AppInitializer;

import android.graphics.drawable.GradientDrawable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.ad.AdItemInfo;
import com.velrivex.common.meetpage.select.AutoScrollViewPager.BannerPagerAdapter.BannerItemInfo;
import cn.garmevio.utils.WaitAnimDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import callback.LinkClickListener;
import app.util2.CommonUtils;

/**
 * <p>
 * Description: Banner控件
 */
public class AutoScrollViewPager extends RelativeLayout {

    /**
     * Created in init and set to null by release; refresh and scrollRunnable return or stop when
     * it is null.
     */
    ViewPager viewPager;
    private LinearLayout dotGroup;
    BannerPagerAdapter adapter;
    RelativeLayout adContainer;
    LayoutInflater inflater;
    /**
     * Runs scrollRunnable; stopAutoScroll clears every callback and message on this handler, not
     * just that runnable.
     */
    Handler handler = new Handler();
    /**
     * Delay in milliseconds between automatic page turns, also used as the pause before
     * auto-scroll resumes after a finger lifts.
     */
    int interval = 4000;
    /**
     * Index of the dot currently drawn as checked, in 0..count-1; updateDots resets it to 0
     * whenever it rebuilds the row.
     */
    int dotIndex = 0;
    /**
     * Last selected raw pager position, which can exceed count when looping; scrollRunnable moves
     * to position + 1.
     */
    int position = 0;
    /**
     * Number of real items; -1 until setImages runs, and the checks against 0 or 1 treat that as
     * no content.
     */
    int count = -1;
    boolean loop = false;
    boolean autoScrolling = false;
    boolean released = false;
    boolean suspended = false;
    /**
     * When true, touches on the pager keep the dots visible during a drag and schedule their fade
     * afterwards.
     */
    boolean dotsVisible = false;
    OnPageSelectListener pageListener;
    List<BannerItemInfo> bannerItems;
    WaitAnimDialog.WaitAnimView waitAnim;
    /**
     * The same list object the adapter holds, so setImages edits it in place rather than replacing
     * it.
     */
    List<BannerItemInfo> imageList = new ArrayList<>();
    boolean adHiding = false;
    int dotWidth = 10;
    int dotHeight = 10;
    int dotBottomMargin = 20;
    int dotSpacing = 14;
    int dotCheckedDrawable = R.drawable.meet_banner_dot_check;
    int dotUncheckedDrawable = R.drawable.meet_banner_dot_uncheck;
    private ArrayList<View> dotViews = new ArrayList<>();
    private OnPageClickListener pageClickListener = null;
    /**
     * Page-turn time in milliseconds that FixedSpeedScroller uses for every scroll, whatever
     * duration the pager asks for.
     */
    int scrollDuration = 1200;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.inflater = LayoutInflater.from(context);
        setBackgroundColor(0xFFDDDDDD);
        viewPager = new ViewPager(context);
        setupPager();
        replaceScroller();
        LayoutParams paramsVP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager, paramsVP);
        dotGroup = new LinearLayout(context);
        // Dots start hidden; setDotGroupVisiable decides whether they show.
        dotGroup.setVisibility(INVISIBLE);
        dotGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams paramsDG = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsDG.addRule(ALIGN_PARENT_BOTTOM);
        paramsDG.addRule(CENTER_HORIZONTAL);
        addView(dotGroup, paramsDG);
        int level = AppInitializer.primaryLevel;
    }

    private void setupPager() {
        viewPager.setOnTouchListener(touchListener);
        adapter = new BannerPagerAdapter(getContext(), imageList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // count > 0 keeps the modulo below from dividing by zero, and the released flag
                // stops dot work after release. For example, count 3 and position 7 give dot and
                // listener index 1.
                if (!released && count > 0) {
                    if (dotViews != null) {
                        // Because the old dot is unchecked first, the dot still ends up checked
                        // when the old and new indexes match.
                        dotViews.get(dotIndex).setBackgroundResource(dotUncheckedDrawable);
                        dotViews.get(position % count).setBackgroundResource(dotCheckedDrawable);
                    }
                    dotIndex = position % count;
                    // Stores the raw position, not the modulo, so the next automatic turn keeps
                    // moving forward instead of jumping back.
                    AutoScrollViewPager.this.position = position;
                    if (pageListener != null) {
                        pageListener.onPageSelected(position % count);
                    }
                }
            }
        });
        // Every finished image load hides the ad container through this listener.
        adapter.setOnLoadListener(new LinkClickListener() {
            @Override
            public void onClick(View view, Object... object) {
                hideAdContainer();
            }
        });
    }

    /**
     * Brings the dots and pages in line with count after setImages. With no items it hides the ad
     * container, reloads the single blank page, returns to page 0 and stops auto-scroll. Otherwise
     * it shows the container, builds a fresh dot list and reloads the pages, which the adapter
     * re-creates because getItemPosition reports POSITION_NONE.
     */
    private void refresh() {
        if (viewPager == null) {
            return;
        }
        try {
            if (count <= 0) {
                hideAdContainer();
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(0, false);
                stopAutoScroll();
            } else {
                showAdContainer();
                // A new list is needed because updateDots appends to dotViews; keeping the old one
                // would leave stale dot views at the front, and indexes would point at them.
                dotViews = new ArrayList<>();
                updateDots();
                viewPager.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 通过反射替换ViewPager的Scroller，以便控制翻页时长
    private void replaceScroller() {
        // If the field lookup or write fails, the pager keeps its stock Scroller and
        // setScrollDuration has no effect.
        try {
            Field scrollerField = null;
            Class<?> pagerClass = ViewPager.class;
            scrollerField = pagerClass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // FixedSpeedScroller reads scrollDuration on each scroll, so setScrollDuration calls
            // made later still take effect.
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            scrollerField.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ignored) {
        }
    }

    /**
     * Fades the dots out over one second. Fill-after keeps them transparent while their visibility
     * stays VISIBLE, until clearAnimation during a drag makes them opaque again.
     */
    private Runnable fadeRunnable = new Runnable() {

        @Override
        public void run() {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000);
            anim.setFillAfter(true);
            dotGroup.startAnimation(anim);
        }
    };

    /**
     * Schedules fadeRunnable 1.5 seconds from now, so dots that were shown during a drag fade out
     * after the finger lifts.
     */
    private void showDotsDelayed() {
        dotGroup.postDelayed(fadeRunnable, 1500);
    }

    /**
     * Down point and latest offsets of the current gesture; every ACTION_DOWN resets them.
     */
    float deltaX, deltaY, downX, downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                deltaX = 0;
                deltaY = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                deltaX = Math.abs(currentX - downX);
                deltaY = Math.abs(currentY - downY);
                // Returning false for a mostly horizontal move leaves the gesture with the child
                // pager; for example, a move of 40 px sideways and 10 px down is not intercepted.
                if (deltaX > deltaY) {//用户希望在水平滚动
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Attached to the pager. It returns false, so the pager still gets every event for paging and
     * clicks, and it only adjusts timers and dot visibility alongside.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (dotsVisible) {
                        dotGroup.removeCallbacks(fadeRunnable);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging cancels the pending automatic turn so it cannot fire in the middle
                    // of a drag.
                    handler.removeCallbacks(scrollRunnable);
                    // Clearing the fade animation makes the dots opaque again while the finger
                    // moves.
                    dotGroup.clearAnimation();
                    if (dotsVisible) {
                        dotGroup.setVisibility(VISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // If auto-scroll is on, it resumes one full interval after the finger lifts or
                    // the gesture is cancelled.
                    handler.removeCallbacks(scrollRunnable);
                    if (autoScrolling) {
                        handler.postDelayed(scrollRunnable, interval);
                    }
                    if (dotsVisible) {
                        showDotsDelayed();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Advances one page and reposts itself, forming a loop that repeats every interval. With one
     * item or none, or once viewPager is null, it ends the loop by clearing autoScrolling, which
     * lets startAutoScroll start it again.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && viewPager != null) {
                viewPager.setCurrentItem(position + 1, true);
                handler.postDelayed(scrollRunnable, interval);
            } else {
                autoScrolling = false;
            }
        }
    };

    public void startAutoScroll() {
        // The autoScrolling guard stops a second call from posting a second chain of runnables,
        // which would turn pages twice as often.
        if (autoScrolling || count <= 1) {
            return;
        }
        autoScrolling = true;
        handler.postDelayed(scrollRunnable, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        // Passing null removes every pending callback on handler, including a posted
        // scrollRunnable.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adapter over the shared item list. When looping with more than one item it reports
     * Integer.MAX_VALUE pages and maps each page to item position % size. Each page is a
     * FrameLayout holding an ImageView that Glide fills, plus a badge for ad items.
     */
    static class BannerPagerAdapter extends PagerAdapter {

        private List<BannerItemInfo> items;
        private OnPageClickListener clickListener;
        private LinkClickListener loadListener;
        /**
         * Set by release so that image loads finishing later are dropped.
         */
        private boolean released;
        private boolean looping;
        /**
         * Copy of the outer count, set through setCount; -1 until then.
         */
        private int count = -1;
        /**
         * Shared by every page: down x, down y, up x and up y of the latest touch, -999 until a
         * touch is recorded. The same array object is passed to every click listener call.
         */
        private int[] clickCoords = new int[]{-999, -999, -999, -999};

        public BannerPagerAdapter(Context context, List<BannerItemInfo> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public int getCount() {
            // For example, 3 items give 3, or Integer.MAX_VALUE when looping, and an empty list
            // gives 1 so that one blank page is shown.
            int c = items.size() > 0 ? count : 1;
            if (looping && count > 1) {
                c = Integer.MAX_VALUE;
            }

            return c;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which is
            // how refresh shows new images.
            return POSITION_NONE;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLooping(boolean looping) {
            this.looping = looping;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            FrameLayout container2 = new FrameLayout(container.getContext());
            BannerItemInfo item = null;
            // Both checks must pass before the modulo; with no items the page stays a blank
            // ImageView.
            if (count > 0 && items.size() > 0) {
                item = items.get(position % items.size());
            }
            if (item != null) {
                item.getAdViewWrapper();
            }
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            paramsImage.gravity = Gravity.BOTTOM;
            container2.addView(imageView, paramsImage);
            if (item != null) {
                try {
                    // Decodes the image as a Bitmap at the overridden size and caches it on disk
                    // in every form; the callback then sizes the view itself.
                    Glide.with(container.getContext())
                            .asBitmap()
                            .load(item.getUrl())
                            .override(CommonUtils.dpToPx(720), CommonUtils.dpToPx(318))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (released) {
                                        return;
                                    }
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                    params.gravity = Gravity.BOTTOM;
                                    // The height keeps the bitmap's aspect ratio at the screen's
                                    // short side; for example, a 720 x 318 bitmap on a short side
                                    // of 1080 gives 1080 * 318 / 720 = 477.
                                    params.height = (int) (CommonUtils.screenShortSide * resource.getHeight() * 1.0f / resource.getWidth());
                                    imageView.setLayoutParams(params);
                                    imageView.setImageBitmap(resource);
                                    // Passing null fires the outer load listener, which hides the
                                    // ad container.
                                    if (loadListener != null) {
                                        loadListener.onClick(null);
                                    }
                                }
                            });
                    // Records touch coordinates into clickCoords and returns false, so the click
                    // listener below still fires.
                    imageView.setOnTouchListener(touchListener);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // Reports the real item index together with the shared coordinate
                                // array; for example, page 8 of 3 items is index 2.
                                clickListener.onItemClick(position % items.size(), clickCoords);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ad items get a badge pinned to the top end corner, drawn above the image.
                if (item.isAd()) {
                    ImageView icon = new ImageView(container.getContext());
                    icon.setImageResource(R.drawable.icon_ad);
                    FrameLayout.LayoutParams paramsIcon = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    paramsIcon.gravity = Gravity.TOP | Gravity.END;
                    container2.addView(icon, paramsIcon);
                }
            }
            container2.setTag(position);
            container.addView(container2);

            return container2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public void setOnPageClickListener(OnPageClickListener listener) {
            this.clickListener = listener;
        }

        public void setOnLoadListener(LinkClickListener listener) {
            this.loadListener = listener;
        }

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickCoords[0] = (int) event.getX();
                    clickCoords[1] = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickCoords[2] = (int) event.getX();
                    clickCoords[3] = (int) event.getY();
                }
                return false;
            }
        };

        /**
         * Banner entry: the image URL loaded into the page, and whether an ad badge is drawn over
         * it.
         */
        public static class BannerItemInfo extends AdItemInfo {
            public String url;
            public boolean isAd;

            public String getUrl() {
                return url;
            }

            public boolean isAd() {
                return isAd;
            }

            public void setAd(boolean ad) {
                isAd = ad;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }
    }

    /**
     * Receives the real item index in 0..count-1, not the raw pager position.
     */
    public interface OnPageSelectListener {
        public void onPageSelected(int index);
    }

    /**
     * coords is the shared array of down x, down y, up x and up y.
     */
    public interface OnPageClickListener {
        public void onItemClick(int index, int[] coords);
    }

    /**
     * Ignores any duration the pager passes and uses scrollDuration for both startScroll forms, so
     * settling after a drag and programmatic turns take the same time.
     */
    class FixedSpeedScroller extends Scroller {
        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * Rebuilds count dots sized by screen width, with spacing only between dots, and checks the
     * first one to match dotIndex being reset to 0. With one item the single dot gets no
     * background, so nothing shows. It appends to dotViews, so callers must supply a fresh list
     * first.
     */
    protected void updateDots() {
        dotGroup.removeAllViews();
        dotIndex = 0;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(dotWidth), CommonUtils.scaleByScreenWidth(dotHeight));
            if (i > 0) {
                params.leftMargin = CommonUtils.scaleByScreenWidth(dotSpacing);
            }
            params.bottomMargin = CommonUtils.scaleByScreenWidth(dotBottomMargin);
            View v = new View(getContext());
            if (i == 0) {
                v.setBackgroundDrawable(getResources().getDrawable(dotCheckedDrawable));
            } else {
                v.setBackgroundDrawable(getResources().getDrawable(dotUncheckedDrawable));
            }
            if (count == 1) {
                v.setBackgroundDrawable(null);
            }
            dotGroup.addView(v, params);
            dotViews.add(v);
        }
    }

    /**
     * Copies the items into the shared list, updates count in both this view and the adapter, then
     * refreshes. A null list is ignored and the current pages stay; auto-scroll is not started
     * here.
     */
    public void setImages(List<BannerItemInfo> imageList) {
        if (imageList == null) {
            return;
        }
        if (this.imageList.size() > 0) {
            this.imageList.clear();
        }
        this.imageList.addAll(imageList);
        this.count = imageList.size();
        adapter.setCount(count);
        refresh();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLoopOrNot(boolean loop) {
        this.loop = loop;
        // Only the adapter reads the looping flag, through getCount.
        adapter.setLooping(loop);
    }

    public void setOnPageChangeListener(OnPageSelectListener listener) {
        pageListener = listener;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        if (adapter != null) {
            adapter.setOnPageClickListener(listener);
        }
    }

    /**
     * Tears down in order. It flags both this view and the adapter so that late callbacks stop,
     * clears Glide's memory cache and the dot backgrounds, and cancels auto-scroll. It then
     * detaches the pager, stops waitAnim if set, empties the shared list, and drops the adapter
     * and the dot list.
     */
    public void release() {
        this.released = true;
        if (adapter != null) {
            adapter.setReleased(true);
        }
        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
        }
        for (int i = 0; i < count; i++) {
            dotGroup.getChildAt(i).setBackgroundDrawable(null);
        }
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (waitAnim != null) {
            waitAnim.stop();
            waitAnim = null;
        }
        if (dotGroup != null) {
            dotGroup.removeCallbacks(scrollRunnable);
        }
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                imageList.get(i).getAdViewWrapper();
            }
            imageList.clear();
        }
        clearAdapter();
    }

    public void showAdContainer() {
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideAdContainer() {
        // adHiding blocks a second fade while one is running; after 100 ms the container is set to
        // GONE.
        if (adHiding) {
            return;
        }
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            adHiding = true;
            Animation anim = new AlphaAnimation(1, 0);
            anim.setFillAfter(true);
            anim.setDuration(100);
            adContainer.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adHiding = false;
                    if (adContainer != null) {
                        adContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Compares URLs by index with the list given to setBannerItems, and a stored null URL matches
     * anything. For example, stored [a, null] against [a, b] returns true. A match also hides the
     * ad container.
     */
    public boolean isSameItems(List<BannerItemInfo> items) {
        if (this.bannerItems == null) {
            return false;
        }
        if (this.bannerItems.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < this.bannerItems.size(); i++) {
            if (this.bannerItems.get(i).getUrl() != null) {
                if (!this.bannerItems.get(i).getUrl().equals(items.get(i).getUrl())) {
                    return false;
                }
            }
        }
        if (adContainer != null) {
            adContainer.setVisibility(GONE);
        }
        return true;
    }

    public void setBannerItems(List<BannerItemInfo> bannerItems) {
        this.bannerItems = bannerItems;
    }

    public void setAdBackground(int startColor, int endColor) {
        if (adContainer != null) {
            GradientDrawable setAdBg = new GradientDrawable();
            // A zero color falls back to a fixed default for that end of the gradient.
            setAdBg.setColors(new int[]{startColor == 0 ? -205613 : startColor, endColor == 0 ? -1084271 : endColor});
            adContainer.setBackgroundDrawable(null);
            adContainer.setBackgroundDrawable(setAdBg);
        }
    }

    /**
     * Also sets the flag that the touch listener reads when showing or fading the dots.
     */
    public void setDotGroupVisiable(boolean visiable) {
        dotsVisible = visiable;
        dotGroup.setVisibility(dotsVisible ? VISIBLE : INVISIBLE);
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /**
     * Two mode values each pick a page transformer; any other value leaves the current one in
     * place.
     */
    public void setTransitionAnimation(int mode) {
        if (mode == 0x0010_0001) {
            if (viewPager != null) {
                viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            }
        } else if (mode == 0x0010_0002) {
            if (viewPager != null) {
                viewPager.setPageTransformer(true, new DepthPageTransformer());
            }
        }
    }

    /**
     * Smallest scale and alpha that the zoom-out transformer gives a page.
     */
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    /**
     * Shrinks pages toward a scale of 0.85 as they move off center, fades them toward 0.5, and
     * shifts them back toward the middle. For example, at position 0.1 on a 1000 x 400 page the
     * scale is 0.9, the alpha is 0.5 + 0.05 / 0.15 * 0.5 = 0.67, and translationX is -50 + 10 =
     * -40.
     */
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        @Override
        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) { // [-Infinity,-1)
                // 页面在屏幕左侧
                view.setAlpha(MIN_ALPHA);
            } else if (position <= 1) { // [-1,1]
                // 调整页面边界
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) { // [-1,0]
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else { // (0,1]
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                // 缩放变换
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // 透明度变换
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else { // (1,+Infinity]
                // 页面在屏幕右侧
                view.setAlpha(MIN_ALPHA);
            }
        }
    }

    /**
     * Leaves a page at position in [-1,0] on the default slide. A page at position in (0,1] is
     * held in place by translating against the slide, and its alpha and scale drop as position
     * rises toward 1; for example, position 0.5 gives alpha 0.5 and scale 0.875.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) { // [-Infinity,-1)
                // 页面在屏幕左侧
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                // 使用默认的滑动
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                view.setAlpha(1 - position);
                view.setTranslationX(pageWidth * -position);
                float scaleFactor = 0.75f + (1 - 0.75f) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // 页面在屏幕右侧，透明度变为0
                view.setAlpha(0);
            }
        }
    }

    /**
     * Drops the adapter and the dot list; release calls it as its last step.
     */
    void clearAdapter() {
        dotViews = null;
        adapter = null;
    }
}
