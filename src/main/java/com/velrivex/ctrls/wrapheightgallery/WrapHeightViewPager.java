/*
 * A RelativeLayout holding a ViewPager of remote images, with a row of dot indicators laid over
 * its bottom, that resizes the pager's height to each image's aspect ratio. setData clamps each
 * ImageSize to 16:9 limits and turns the sizes into pixel heights at the screen's short side. It
 * then installs a Glide-backed adapter and rebuilds the dots. While the user swipes, the height
 * moves smoothly between neighbouring pages, and when a page is selected the checked dot moves
 * with it. Page positions index straight into heights and the dot row, so sizes should hold an
 * entry for every URL.
 */
package com.velrivex.ctrls.wrapheightgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import app.util2.CommonUtils;

public class WrapHeightViewPager extends RelativeLayout {
    Context context;
    ViewPager viewPager;
    LinearLayout indicators;
    /**
     * Set in computeHeights to the screen's short side; every page height is scaled to this width.
     */
    public int screenWidth;
    /**
     * Pixel height per page, indexed by page position; filled by computeHeights and read by
     * setupPager and the swipe listener.
     */
    private int[] heights;
    /**
     * Index of the dot currently shown as checked; reset to 0 when the dots are rebuilt.
     */
    int curPosition = 0;
    int pageHeight = 0;
    ArrayList<String> urls = new ArrayList<>();
    ArrayList<ImageSize> sizes = new ArrayList<>();
    /**
     * While true, setData returns at once and swipe resizing stops.
     */
    private boolean loaded = false;
    /**
     * Kept so the next setupPager can detach it before attaching a new one.
     */
    private ViewPager.OnPageChangeListener pageListener;

    private int checkedIcon = R.drawable.opus_details_dot_check;
    private int uncheckedIcon = R.drawable.opus_details_dot_uncheck;

    public WrapHeightViewPager(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Height over width, e.g. 1080x1920 gives about 1.78.
     */
    private float heightRatio(ImageSize size) {
        return (size.height * 1.0f) / size.width;
    }

    /**
     * Clamps in place, so the caller's ImageSize objects change. Both ratios are taken before
     * either change. A 1000x2000 image is too tall (2 > 16/9), so its height drops to 1777. A
     * 2000x1000 image is too wide, so on a 1080 short side it becomes 1080x607.
     */
    private void adjustSizes() {
        for (int i = 0; i < sizes.size(); i++) {
            ImageSize size = sizes.get(i);
            float ratio = (size.width * 1.0f) / size.height;
            float rReverse = (size.height * 1.0f) / size.width;
            if (rReverse > (16f / 9)) {
                size.height = (int) (size.width * 16 * 1.0f / 9);
            }
            if (ratio > (16f / 9)) {
                int shortside = CommonUtils.screenShortSide;
                size.height = (int) (shortside / (16f / 9));
                size.width = shortside;
            }
        }
    }

    /**
     * One dot per URL; each dot after the first gets a scaled 8-unit left gap, and only the first
     * starts checked and tinted, matching curPosition 0.
     */
    private void updateIndicators() {
        indicators.removeAllViews();
        curPosition = 0;
        LinearLayout.LayoutParams lp;
        // With zero or one URL the dot row is hidden.
        if (urls.size() <= 1) {
            indicators.setVisibility(INVISIBLE);
        }
        for (int i = 0; i < urls.size(); i++) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                lp.leftMargin = CommonUtils.scaleByScreenWidth(8);
            }
            ImageView dot = new ImageView(getContext());
            dot.setScaleType(ImageView.ScaleType.CENTER);
            if (i != 0) {
                dot.setImageResource(uncheckedIcon);
            } else {
                dot.setImageResource(checkedIcon);
                CommonUtils.applyThemeTint(getContext(), dot);
            }
            indicators.addView(dot, lp);
        }
    }

    /**
     * The pager gets a fixed id so the dot row can use ALIGN_BOTTOM against it, centred 20dp above
     * its bottom edge.
     */
    private void initViews() {
        viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(0xfff0f0f0);
        viewPager.setId(R.id.wrapheightviewpager);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewPager, lp);

        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_BOTTOM, R.id.wrapheightviewpager);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = CommonUtils.dpToPx(20);
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicators, lp);
    }

    /**
     * Height is ratio times short side, truncated: a 1000x1777 image on a 1080 short side gives
     * 1919.
     */
    private void computeHeights() {
        screenWidth = CommonUtils.screenShortSide;
        heights = new int[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            ImageSize size = sizes.get(i);
            float r = heightRatio(size);
            heights[i] = (int) (r * screenWidth);
        }
    }

    /**
     * Needs heights filled first, since the pager starts at the first page's height.
     */
    private void setupPager() {
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = heights[0];
        viewPager.setLayoutParams(lp);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ItemPage page = new ItemPage(context);
                final ImageView image = page.getChildView();
                Glide.with(getContext())
                        .asBitmap()
                        .load(urls.get(position))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                image.setImageBitmap(resource);
                            }
                        });
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                container.addView(page);
                return page;
            }
        });
        // Detaches the previous listener so repeated setup does not stack them.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Interpolate the pager height between the current and the next page while swiping
                if (position != heights.length - 1 && !loaded) {
                    // The last page is skipped because there is no next height. With heights 1000
                    // and 600 and offset 0.5, the pager becomes 800.
                    pageHeight = (int) (heights[position] + (heights[position + 1] - heights[position]) * positionOffset);
                    ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                    lp.height = pageHeight;
                    viewPager.setLayoutParams(lp);
                }
            }

            // Dots are indexed by page position; updateIndicators and the adapter both count urls,
            // so each page has a dot.
            @Override
            public void onPageSelected(int position) {
                ((ImageView) indicators.getChildAt(position)).setImageResource(checkedIcon);
                CommonUtils.applyThemeTint(getContext(), (ImageView) indicators.getChildAt(position));
                ((ImageView) indicators.getChildAt(curPosition)).setImageResource(uncheckedIcon);
                ((ImageView) indicators.getChildAt(curPosition)).clearColorFilter();
                curPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public int getCurPosition() {
        return curPosition;
    }

    /**
     * Lists are kept by reference, not copied. Setup runs only when both are non-empty, in this
     * order because each step reads what the previous one produced.
     */
    public void setData(ArrayList<String> urls, ArrayList<ImageSize> sizes) {
        if (loaded) return;
        this.urls = urls;
        this.sizes = sizes;
        if (this.urls != null && this.urls.size() > 0 && this.sizes != null && this.sizes.size() > 0) {
            adjustSizes();
            computeHeights();
            setupPager();
            updateIndicators();
        }
    }

    /**
     * Pairs entries by the urls length, so sizes must be at least as long or indexing throws.
     */
    public void setDataArray(String[] urls, ImageSize[] sizes) {
        ArrayList<String> urlsList = new ArrayList<>();
        ArrayList<ImageSize> sizesList = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            urlsList.add(urls[i]);
            sizesList.add(sizes[i]);
        }
        setData(urlsList, sizesList);
    }

    /**
     * Sets the pager height directly; a later setData or swipe replaces it.
     */
    public void setDefaultHeight(int height) {
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = height;
        viewPager.setLayoutParams(lp);
    }

    public interface OnPageClickListener {

    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
    }

    public WrapHeightViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
}
