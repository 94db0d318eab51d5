/*
 * Shows a ViewPager's pages as a row of tabs that scrolls sideways and keeps the selected tab
 * centred. setViewPager registers this view as the pager's page-change listener and calls
 * updateTabs. updateTabs builds one TabView per adapter page, taking its title and, when the
 * adapter is a PointProvider, a pair of icons. setCurrentItem is the single path that records
 * selectedIndex, moves the pager, flips each tab's selected look and posts a centring scroll.
 * Tapping a tab moves the pager and tells the TabSelectListener, and pager events are forwarded to
 * the OnPageChangeListenerEx. updateTabs and setCurrentItem both need a bound pager.
 */
package cn.garmevio.camera3.beauty.viewpagerIndicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Size;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util3.ScreenUtils;
import app.beauty.geometry.PointProvider;
import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;

public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    public TabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The strip that holds every tab is the only child of the scroll view. Its width wraps its
     * content, so it can grow wider than the viewport and scroll.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new TabStrip(context);
        addView(tabContainer, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Maximum tab width in pixels. onMeasure of this view sets it and TabView.onMeasure reads it.
     * A value of -1 means there is no cap.
     */
    private int tabWidth;
    /**
     * Holds the centring scroll that is waiting to run and is null once it has run.
     * onAttachedToWindow posts it again if it was cancelled on detach.
     */
    private Runnable scrollRunnable;
    private TabSelectListener tabSelectListener;

    /**
     * The scroll is posted instead of done now, so it runs after any pending layout, when the
     * tab's left edge and width are final. Any earlier pending scroll is removed first, so only
     * the latest target is used.
     */
    private void scrollToTab(int i) {
        final View tab = tabContainer.getChildAt(i);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        post(scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // 使该 Tab 居中显示
                int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                // Example: a tab at left 800 with width 300 in a 1080-wide viewport gives
                // scrollPos = 800 − (1080 − 300) / 2 = 410.
                smoothScrollTo(scrollPos, 0);
                // Clearing the field marks the scroll as done, so attaching again does not repeat
                // it.
                scrollRunnable = null;
            }
        });
    }

    private LinearLayout.LayoutParams createTabLayoutParams(int tabCount, int index) {
        LinearLayout.LayoutParams lp;
        // Only exactly two tabs take this branch. Each gets a fixed scaled width, with the
        // leftover screen width split as margins on the outer sides.
        if (tabCount < 3 && tabCount > 1) {
            int width = ScreenScale.scaleBy720(246);
            lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // Example: a width of 300 on a 1080-pixel screen gives (1080 − 600) / 2 = 240. Tab 0
            // gets a left margin of 240 and tab 1 a right margin of 240, which adds up to 1080.
            int margin = (ScreenUtils.screenWidth - width * 2) / 2;
            if(index % 2 == 0){
                lp.leftMargin = margin;
            }else{
                lp.rightMargin = margin;
            }
        } else {
            // One tab, or three or more, share the strip by equal weight. This only stretches them
            // when onMeasure turns on fill-viewport.
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1f;
        }
        return lp;
    }

    private static final CharSequence emptyTitle = "";

    /**
     * iconRes must hold at least two entries: [0] for the selected state and [1] for the
     * unselected one. The stored tabIndex is how the shared click listener knows which page was
     * tapped.
     */
    private TabView createTabView(int tabIndex, CharSequence text, @Size(2) int[] iconRes) {

        TabView tabView = new TabView(getContext());
        tabView.tabIndex = tabIndex;
        tabView.setFocusable(true);
        tabView.setIconResources(iconRes[0], iconRes[1]);
        tabView.setOnClickListener(tabClickListener);
        tabView.titleView.setText(text);

        return tabView;
    }

    private ViewPager viewPager;
    private int selectedIndex;
    private final TabStrip tabContainer;

    /**
     * Throws away every tab and builds them again from the current adapter. Call it again after
     * the adapter's page count or titles change.
     */
    public void updateTabs() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();

        PointProvider pointProvider = (adapter instanceof PointProvider) ? (PointProvider) adapter : null;

        int tabCount = adapter.getCount();
        CharSequence title;
        TabView tabView;
        for (int i = 0; i < tabCount; i++) {
            title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }

            // The default pair of zeros means no icon, because TabView.setSelected skips the icon
            // when both resources are 0.
            int[] iconRes = new int[2];
            if (pointProvider != null) {
                iconRes = pointProvider.getPoint(i);
            }

            tabView = createTabView(i, title, iconRes);
            tabContainer.addView(tabView, createTabLayoutParams(tabCount, i));
        }

        if (selectedIndex > tabCount) {
            selectedIndex = tabCount - 1;
        }

        // Besides marking the tab, this also moves the pager to selectedIndex and posts a centring
        // scroll.
        setCurrentItem(selectedIndex);

        requestLayout();
    }

    /**
     * A RelativeLayout with a centred icon-and-title row and a bar along the bottom edge. How it
     * looks is set only in setSelected, so a new tab shows no colours until setCurrentItem runs.
     */
    private class TabView extends RelativeLayout {
        private int tabIndex;
        private TextView titleView;
        private ImageView iconView;
        private View indicatorView;
        private int selectedIconRes, unselectedIconRes;

        public TabView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.addRule(CENTER_HORIZONTAL);
            addView(linearLayout, layoutParams);

            iconView = new ImageView(getContext());
            iconView.setId(android.R.id.icon);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER;
            linearLayout.addView(iconView, layoutParams1);

            titleView = new TextView(getContext());
            titleView.setId(android.R.id.text1);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER;
            layoutParams1.leftMargin = ScreenScale.scaleBy720(1);
            linearLayout.addView(titleView, layoutParams1);

            // 底部选中指示条
            indicatorView = new View(getContext());
            // The bar is always there; setSelected only switches its background between the tint
            // colour and transparent.
            LayoutParams indicatorParams = new LayoutParams(ScreenScale.scaleBy720(180), ScreenScale.scaleAdaptive(4));
            indicatorParams.addRule(CENTER_HORIZONTAL);
            indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(indicatorView, indicatorParams);
        }

        public int getTabIndex() {
            return tabIndex;
        }

        public void setIconResources(int selectedRes, int unselectedRes) {
            this.selectedIconRes = selectedRes;
            this.unselectedIconRes = unselectedRes;
        }

        /**
         * Measures once, then again at an exact width when the result is too wide. Example: with
         * tabWidth 432, a tab that measures 500 is measured again at exactly 432. A tabWidth of -1
         * leaves it unchanged.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (tabWidth > 0 && getMeasuredWidth() > tabWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * When selected, the icon, bar and title all use BitmapTintUtils' default colour. When
         * not, the icon loses its filter, the bar becomes transparent and the title turns to a
         * fixed grey.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selectedIconRes != 0 || unselectedIconRes != 0) {
                iconView.setImageResource(selected ? selectedIconRes : unselectedIconRes);
                if (selected) {
                    iconView.setColorFilter(BitmapTintUtils.getDefaultColor(), PorterDuff.Mode.SRC_IN);
                } else {
                    iconView.clearColorFilter();
                }
            }
            indicatorView.setBackgroundColor(selected ? BitmapTintUtils.getDefaultColor() : Color.TRANSPARENT);
            titleView.setTextColor(selected ? BitmapTintUtils.getDefaultColor() : 0xFF737373);
        }
    }

    /**
     * Reads the pager's item before moving it, so the listener gets the previous and the new
     * index. The tab look is then updated by the pager's own onPageSelected callback, not here.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView view = (TabView) v;
            int selectedIndex = viewPager.getCurrentItem();
            int newIndex = view.getTabIndex();
            viewPager.setCurrentItem(newIndex);

            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(selectedIndex, newIndex);
            }
        }
    };

    /**
     * Posts the pending scroll again after onDetachedFromWindow removed it. The field is kept on
     * detach for this reason.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * The tab width cap depends on the width spec: 40% of the width for more than two tabs, half
     * for two, none otherwise. Example: width 1080 gives 432 with three tabs and 540 with two.
     * When the exact width changes and a pager is bound, setCurrentItem runs again so the selected
     * tab is re-centered.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Fill-viewport is on only for an exact width spec, so weighted tabs stretch to the full
        // width only then.
        boolean mIsFillViewport = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(mIsFillViewport);
        int tabCount = tabContainer.getChildCount();

        if (tabCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (tabCount > 2) {
                tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }

        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        if (mIsFillViewport && oldWidth != newWidth && viewPager != null) {
            setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step with swipes before passing the event on.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Throws IllegalStateException until setViewPager has run. If item is outside the tab range,
     * no tab is selected and no scroll is posted.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    /**
     * Receives all three pager callbacks plus onPageSelectedEx. Only setViewPager calls
     * onPageSelectedEx.
     */
    private OnPageChangeListenerEx pageChangeListener;

    public void setOnPageChangeExListener(OnPageChangeListenerEx listener) {
        pageChangeListener = listener;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * Binding the same pager again does nothing. A pager without an adapter is rejected before any
     * state changes.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        view.addOnPageChangeListener(this);
        updateTabs();

        // Reports selectedIndex as it stands after updateTabs, which may be an index kept from an
        // earlier binding.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelectedEx(selectedIndex);
        }
    }

    public interface OnPageChangeListenerEx extends ViewPager.OnPageChangeListener {

        void onPageSelectedEx(int position);
    }

    /**
     * Called only when a tab is tapped, not when the user swipes the pager.
     */
    public interface TabSelectListener {
        void onTabSelected(int lastIndex, int curIndex);
    }
}
