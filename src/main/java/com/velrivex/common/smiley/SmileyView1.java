/*
 * Emoji panel made of a ViewPager of pages, a row of two indicator dots and a SmileyBottomBar of
 * tabs. setData builds one page per group in the data. The first page is an EmojiPanel whose picks
 * go to the emoji listener; the rest are grid pages whose picks go to the item listener. Grid
 * pages are filled lazily by loadGroup when the pager first selects them, and each page change
 * also moves the tab highlight and updates the dots. Tab taps drive the pager the other way
 * through setCurrentItem.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;

import app.emoji.EmojiBitmapLoader;
import app.emoji.EmojiPanel;
import app.emoji.EmojiSelectListener;

import emojipanel.EmojiPanelData;

import app.smiley.EmojiItem;

public class SmileyView1 extends FrameLayout {
    /**
     * These evaluate to 4 columns, 2 rows and a page size of 8.
     */
    private int columns = 8 / 2;
    private int rows = 8 / columns;
    private int pageSize = columns * rows;
    private LayoutInflater inflater;
    private EmojiBitmapLoader emojiBitmapLoader;
    private SmileyBottomBar bottomBar;
    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    private PagePagerAdapter pagerAdapter;
    private EmojiSelectListener emojiChooseListener;
    private EmojiSelectListener itemChooseListener;

    private List<EmojiItem> emojis = new ArrayList<EmojiItem>();
    private EmojiPanelData emojiData = new EmojiPanelData();
    private EmojiPanelData placeholderData = new EmojiPanelData();
    /**
     * The same list object is shared with pagerAdapter, so pages added here appear in the pager
     * after notifyDataSetChanged.
     */
    private List<View> pages = new ArrayList<View>();

    public SmileyView1(Context context) {
        this(context, null, 0);
    }

    public SmileyView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyView1(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    private void createPages(int n) {
        for (int i = 0; i < n; i++) {
            // i starts from 0 on each call, so every setData call makes its first new page an
            // EmojiPanel.
            if (i == 0) {
                EmojiPanel page = new EmojiPanel(getContext());
                pages.add(page);
                page.setOnItemChooseListener(new EmojiSelectListener() {
                    @Override
                    public void onEmojiSelected(EmojiItem emoji) {
                        if (emojiChooseListener != null) {
                            emojiChooseListener.onEmojiSelected(emoji);
                        }
                    }

                    @Override
                    public void onDeleteClicked() {
                        if (emojiChooseListener != null) {
                            emojiChooseListener.onDeleteClicked();
                        }
                    }
                });
            } else {
                SmileyViewPagerItem page = new SmileyViewPagerItem(getContext());
                page.setOnItemChooseListener(new EmojiSelectListener() {
                    @Override
                    public void onEmojiSelected(EmojiItem emoji) {
                        if (itemChooseListener != null) {
                            itemChooseListener.onEmojiSelected(emoji);
                        }
                    }

                    @Override
                    public void onDeleteClicked() {
                        if (itemChooseListener != null) {
                            itemChooseListener.onDeleteClicked();
                        }
                    }
                });
                pages.add(page);
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page is filled before the tab and dots change, so it has its emojis by the time
            // it settles.
            loadGroup(emojiData, position);

            if (position == 0) {
                bottomBar.setItemSelect(0);
                dotsLayout.setVisibility(View.GONE);
            } else {
                dotsLayout.setVisibility(View.VISIBLE);
                // Two pages map to each tab: pages 1 and 2 select tab 1, and pages 3 and 4 select
                // tab 2.
                bottomBar.setItemSelect((position + 1) / 2);
                updateIndicator(position);
            }
        }
    };

    private void updateIndicator(int position) {
        if (dotsLayout == null) {
            return;
        }
        dotsLayout.removeAllViews();
        // Odd pages light dot 1 and even pages light dot 2. For example, page 3 lights dot 1 and
        // page 4 lights dot 2.
        int selectPos = position % 2 == 0 ? 2 : 1;
        LinearLayout.LayoutParams lp;
        for (int i = 0; i < 2; i++) {
            lp = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(20), LayoutParams.WRAP_CONTENT);
            ImageView img = new ImageView(getContext());
            // Ids 1 and 2 are the values selectPos is compared with.
            img.setId(i + 1);
            if (img.getId() == selectPos) {
                img.setImageResource(R.drawable.indicate_1);
            } else {
                img.setImageResource(R.drawable.indicate_2);
            }
            dotsLayout.addView(img, lp);
        }
    }

    private void initView(Context context) {
        emojiBitmapLoader = new EmojiBitmapLoader(context);
        setBackgroundColor(0xfffafafa);

        inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_smiley1, null);
        addView(root);

        bottomBar = (SmileyBottomBar) root.findViewById(R.id.smiley_bottom_bar1);
        dotsLayout = (LinearLayout) root.findViewById(R.id.layout_smiley_dots);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager_smiley_view1);
        pagerAdapter = new PagePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        bottomBar.setOnImageClickListener(new SmileyBottomBar.OnImageClickListener() {
            @Override
            public void onImageClick(View v, int position) {
                // Example: tab 1 opens page 1 and tab 2 opens page 3, the first page of each pair.
                viewPager.setCurrentItem(position * 2 - 1);
            }
        });
    }

    public void loadGroup(EmojiPanelData data, int index) {
        // An index past the end of data.pages does nothing.
        if (data.pages != null && data.pages.size() > index) {
            // Pages after the first are filled lazily the first time they are shown
            if (index > 0 && !data.pages.get(index).loaded) {
                // The flag is set before binding so that selecting the same page again does not
                // append its items a second time. Page 0 is never bound here.
                data.pages.get(index).loaded = true;
                // Relies on pages and data.pages having the same order, and on every page after
                // index 0 being a grid page.
                SmileyViewPagerItem page = (SmileyViewPagerItem) pages.get(index);
                page.bindEmojis(data.pages.get(index).items, emojiBitmapLoader);
            }
            // Runs on every in-range selection, including pages that are already loaded.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setData(EmojiPanelData data) {

        if (data == null) {
            return;
        }

        // data.pages must be non-null past this point. Repeated calls append more emojis, pages
        // and tabs.
        this.emojiData = data;
        // An empty EmojiItem is placed in emojis ahead of the data's items.
        EmojiItem emoji = new EmojiItem();
        this.emojis.add(emoji);
        for (int i = 0; i < data.pages.size(); i++) {
            this.emojis.addAll(data.pages.get(i).items);
        }
        createPages(data.pages.size());
        bottomBar.setData(data);
        // Builds the dots with dot 1 lit, then hides them because the first page, which shows no
        // dots, is current.
        updateIndicator(1);
        dotsLayout.setVisibility(View.GONE);
    }

    public void setOnEmojiChooseListener(EmojiSelectListener emojiChooseListener) {
        this.emojiChooseListener = emojiChooseListener;
    }

    public void setOnItemChooseListener(EmojiSelectListener emojiChooseListener) {
        this.itemChooseListener = emojiChooseListener;
    }

    class PagePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public PagePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance is returned as the key, and isViewFromObject matches it by
            // identity.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
