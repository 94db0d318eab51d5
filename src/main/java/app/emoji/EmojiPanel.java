/*
 * Emoji picker panel: loadEmojis reads the emoji list from SmileyParser and computes the page
 * count, and pages of grid cells are built lazily into a ViewPager. Each page holds up to 20
 * emojis plus a trailing placeholder entry, with a separate delete image over the grid. One or two
 * pages are built at start; selecting the last built page posts a message that builds the next one
 * on the main looper, and another message type redraws the page indicator dots. Taps reach the
 * EmojiSelectListener as an emoji choice or a delete.
 */
package app.emoji;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import account.DebugLog;

import app.smiley.EmojiItem;
import app.smiley.SmileyParser;
import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji 面板
 */
public class EmojiPanel extends RelativeLayout {
    private List<View> pages = new ArrayList<View>();
    private EmojiItem[] emojis;
    private int columns = 7; // 列数
    private int rows = 3; // 行数
    /**
     * One of the 21 cells per page is kept for the placeholder entry, leaving 20 emojis per page.
     */
    private int pageSize = rows * columns - 1;
    /**
     * Set once by loadEmojis; no page at or past this index is ever built.
     */
    private int pageCount = 0; // 总页数
    private int currentPage = 0; // 初始页
    private RelativeLayout indicatorContainer, pageContainer;
    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;
    private EmojiSelectListener selectListener;
    /**
     * Reassigned on each buildPage call, so it refers to the most recently built grid.
     */
    private GridView gridView;

    public EmojiPanel(Context context) {
        super(context);
        init(context);
    }

    private void buildPage(int page) {
        RelativeLayout page_layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        gridView = new GridView(getContext());
        EmojiGridAdapter adapter = new EmojiGridAdapter(getContext(), getPageEmojis(page));
        gridView.setAdapter(adapter);
        gridView.setNumColumns(columns);
        gridView.setVerticalSpacing(CommonUtils.dpToPx(38));
        gridView.setGravity(Gravity.CENTER);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setSelector(R.drawable.list_items_selecter);
        gridView.setOnItemClickListener(itemClickListener);

        // The grid fills the page; the delete image added below sits over it at the bottom right.
        page_layout.addView(gridView, layoutParams);

        ImageView deleteImage = new ImageView(getContext());
        LayoutParams width_height_Param = new LayoutParams(CommonUtils.dpToPx(56), CommonUtils.dpToPx(56));
        width_height_Param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        width_height_Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        width_height_Param.rightMargin = CommonUtils.scaleByScreenWidth(28);
        width_height_Param.bottomMargin = CommonUtils.dpToPx(115);
        deleteImage.setImageResource(R.drawable.emoji_del_btn);
        deleteImage.setOnClickListener(deleteClickListener);

        page_layout.addView(deleteImage, width_height_Param);
        // Pages are appended in call order, so pages.get(i) is page i only while pages are built
        // as 0, 1, 2 and so on, which the initial and lazy builds keep.
        pages.add(page_layout);
    }

    private View.OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectListener != null) {
                selectListener.onDeleteClicked();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(selectListener != null){
                // The cast depends on getView always returning an EmojiCell.
                EmojiItem item = ((EmojiCell)view).emoji;
                if(item == null) return;
                // The placeholder entry ends each page but does nothing on tap; deleting goes
                // through the separate delete image.
                if(item.text.equals("delEmojiBtn")) return;
                selectListener.onEmojiSelected(item);
            }
        }
    };

    private ArrayList<EmojiItem> getPageEmojis(int page) {
        ArrayList<EmojiItem> pageData = new ArrayList<EmojiItem>();
        // Full page when the page's end still fits in the array; e.g. with 45 emojis, page 1 takes
        // indices 20 to 39, while page 2 takes the other branch and gets 40 to 44. Both branches
        // append the same placeholder.
        if (emojis != null && (page + 1) * pageSize <= emojis.length) {
            for (int i = page * pageSize; i < pageSize * (page + 1); i++) {
                pageData.add(emojis[i]);
            }
            EmojiItem emojiItem = new EmojiItem();
            emojiItem.type = R.drawable.editpage_delete_smile_btn_out;
            emojiItem.text = "delEmojiBtn";
            pageData.add(emojiItem);
        } else {
            for (int i = page * pageSize; i < emojis.length; i++) {
                pageData.add(emojis[i]);
            }
            EmojiItem emojiItem = new EmojiItem();
            emojiItem.type = R.drawable.editpage_delete_smile_btn_out;
            emojiItem.text = "delEmojiBtn";
            pageData.add(emojiItem);
        }
        return pageData;
    }

    private void init(Context context) {
        setBackgroundColor(0xfffafafa);
        // Must run before buildInitialPages, which slices pages from the loaded array.
        loadEmojis(context);
        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(350));
        pageContainer = new RelativeLayout(context);
        pageContainer.setPadding(0, 0, 0, CommonUtils.dpToPx(30));
        addView(pageContainer);

        LayoutParams w_h = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(360));
        w_h.addRule(CENTER_HORIZONTAL);
        w_h.topMargin = CommonUtils.dpToPx(30);
        pagerAdapter = new EmojiPagerAdapter();

        viewPager = new ViewPager(getContext());
        viewPager.setId(cn.garmevio.communitylib.R.id.ctrls_viewpage);
        viewPager.setAdapter(pagerAdapter);
        pageContainer.addView(viewPager, w_h);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        buildInitialPages();

        LayoutParams indicator_layout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        indicator_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicator_layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorContainer = new RelativeLayout(context);
        indicatorContainer.setId(cn.garmevio.communitylib.R.id.ctrls_pagestate);
        pageContainer.addView(indicatorContainer, indicator_layout);

        // Tells the pager that pages now holds the initial pages.
        pagerAdapter.notifyDataSetChanged();

        // Sent through the handler, so the first dot row, with page 0 marked, is drawn on a later
        // main loop turn, after init returns.
        Message msg = indicatorHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = 0;
        msg.sendToTarget();
    }

    private Handler indicatorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 绘制指示灯
                    if (indicatorContainer != null) {
                        indicatorContainer.removeAllViews();
                        for (int i = 0; i < pageCount; i++) {
                            // Dot i gets id i + 1 and sits right of id i, the dot before it,
                            // giving one row in page order.
                            LayoutParams w_h = new LayoutParams(CommonUtils.scaleByScreenWidth(20), ViewGroup.LayoutParams.WRAP_CONTENT);
                            ImageView indicator = new ImageView(getContext());
                            indicator.setId(i + 1);
                            if (i != 0) {
                                w_h.addRule(RelativeLayout.RIGHT_OF, i);
                            }
                            if (i == msg.arg1) {
                                indicator.setImageResource(R.drawable.indicate_1);
                            } else {
                                indicator.setImageResource(R.drawable.indicate_2);
                            }
                            indicatorContainer.addView(indicator, w_h);
                        }
                    }
                    break;
                case 2:
                    // Stops at the last page; e.g. with 3 pages a request for page 3 is ignored.
                    if (msg.arg1 < pageCount) {
                        buildPage(msg.arg1);
                        pagerAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化加载表情
     */
    private void loadEmojis(Context context) {
        SmileyParser smileyParser = new SmileyParser(context);
        emojis = smileyParser.getUnicodeArray();
        // Rounds up: 45 emojis at 20 per page give 2 + 1 = 3 pages, exactly 40 give 2.
        pageCount = emojis.length / pageSize + (emojis.length % pageSize != 0 ? 1 : 0);
        DebugLog.print("totalpage =" + pageCount);
        DebugLog.print("data.length =" + emojis.length);
    }

    public void buildInitialPages() {
        // 20 or fewer emojis fit on one page, so only page 0 is built.
        if (emojis != null && emojis.length <= pageSize) {
            buildPage(0);
        } else {
            // 初始显示第一页和第二页
            buildPage(0);
            buildPage(1);
        }
    }

    public void setOnItemChooseListener(EmojiSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * viewpager 适配器
     */
    class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(pages.get(position), 0);
            // Returns the page view itself as the key, which isViewFromObject matches by identity.
            return pages.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * With null saved and restoreState ignoring its input, no pager state survives recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // The indicator updates as soon as a swipe starts to settle.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                currentPage = viewPager.getCurrentItem();
                Message msg = indicatorHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = currentPage;
                msg.sendToTarget();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Fires when the selected page is the last one built and not the first; e.g. with
            // pages 0 and 1 built, selecting 1 requests page 2.
            if (pages.size() == position + 1 && position + 1 > 1) {
                // The thread only posts the message; buildPage itself runs on the main looper in
                // the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = indicatorHandler.obtainMessage();
                        msg.what = 2;
                        msg.arg1 = position + 1;
                        msg.sendToTarget();
                    }
                }).start();
            }
        }
    }


    /**
     * gridview 适配器
     */
    private class EmojiGridAdapter extends BaseAdapter {

        ArrayList<EmojiItem> items;

        public EmojiGridAdapter(Context context, ArrayList<EmojiItem> objects) {
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the EmojiItem; the click listener reads the item
            // from the cell instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = new EmojiCell(getContext());
            }
            EmojiCell emojiCell = (EmojiCell) view;
            emojiCell.setEmoji(items.get(position));
            return view;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Drops null observers instead of passing them to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }

    /**
     * 表情单元
     */
    class EmojiCell extends RelativeLayout {
        public EmojiItem emoji;
        private ImageView icon;

        public EmojiCell(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            LayoutParams w_h = new LayoutParams(CommonUtils.dpToPx(56),CommonUtils.dpToPx(56));
            w_h.addRule(CENTER_IN_PARENT);
            icon = new ImageView(context);
            addView(icon, w_h);
        }

        /**
         * 绘制 emoji Item
         *
         * @param emoji
         */
        public void setEmoji(EmojiItem emoji) {
            this.emoji = emoji;
            // The placeholder entry gets no image, so only real emojis with a nonzero type show an
            // icon.
            if (emoji == null || emoji.type == 0 || !emoji.text.equals("delEmojiBtn")) {
                if (emoji != null && emoji.type != 0) {
                    icon.setImageResource(emoji.type);
                }
            }

        }

    }

}
