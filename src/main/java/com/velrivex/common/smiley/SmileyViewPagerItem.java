/*
 * One page of the emoji pager: a four-column GridView of emoji cells that bindEmojis and addEmojis
 * append to. The outer emojis list is shared with the adapter, so appending to it and calling
 * notifyDataSetChanged is what makes new cells appear. A tapped cell reports either a delete press
 * or the chosen emoji to the single item listener.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;

import app.emoji.EmojiBitmapLoader;
import app.emoji.EmojiSelectListener;

import app.smiley.EmojiItem;

public class SmileyViewPagerItem extends FrameLayout {
    /**
     * Evaluates to 4 columns, 2 rows and a page size of 8; the grid is set up with the column
     * count.
     */
    private int columns = 8 / 2;
    private int rows = 8 / columns;
    private int pageSize = columns * rows;
    private GridView grid;
    private EmojiBitmapLoader bitmapLoader;

    private List<EmojiItem> emojis = new ArrayList<EmojiItem>();

    private EmojiAdapter adapter;
    private EmojiSelectListener itemChooseListener;

    public SmileyViewPagerItem(Context context) {
        this(context, null, 0);
    }

    public SmileyViewPagerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyViewPagerItem(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initGrid(context);
    }

    private void initGrid(Context context) {
        setBackgroundColor(0xfffafafa);
        // Leaves 30dp of padding above the grid.
        setPadding(0, CommonUtils.dpToPx(30), 0, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        grid = new GridView(getContext());
        adapter = new EmojiAdapter(getContext(), emojis);
        grid.setAdapter(adapter);
        grid.setNumColumns(columns);
        grid.setHorizontalSpacing(CommonUtils.dpToPx(38));
        grid.setVerticalSpacing(CommonUtils.dpToPx(48));
        grid.setGravity(Gravity.CENTER);
        grid.setBackgroundColor(0x0);
        grid.setSelector(R.drawable.list_items_selecter);
        grid.setOnItemClickListener(itemClickListener);
        addView(grid, lp);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemChooseListener != null) {
                // The emoji is read from the cell because the adapter's getItem returns only the
                // position.
                EmojiCell cell = (EmojiCell) view;
                EmojiItem emoji = cell.emoji;
                if(emoji != null){
                    // A cell whose text is the "delEmojiBtn" marker means delete. Cells with no
                    // emoji do nothing, and taps are ignored when no listener is set.
                    if(emoji.text.equals("delEmojiBtn")){
                        itemChooseListener.onDeleteClicked();
                    }else{
                        itemChooseListener.onEmojiSelected(emoji);
                    }
                }
            }
        }
    };
    
    public void addEmojis(List<EmojiItem> emojis) {
        // An empty list returns without notifying the adapter; bindEmojis screens out null before
        // calling this.
        if (emojis.size() <= 0) {
            return;
        }
        this.emojis.addAll(emojis);
        adapter.notifyDataSetChanged();

    }


    class EmojiCell extends RelativeLayout {
        private ImageView icon;
        public EmojiItem emoji;
        private Handler handler = new Handler();

        public EmojiCell(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            setBackgroundColor(0xfffafafa);
            LayoutParams lp = new LayoutParams(CommonUtils.dpToPx(120), CommonUtils.dpToPx(120));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            icon = new ImageView(context);
            addView(icon, lp);
        }

        public void bind(EmojiItem item, EmojiBitmapLoader loader) {
            this.emoji = item;

            // Cleared first because GridView hands back recycled cells that may still show another
            // emoji's bitmap.
            icon.setImageBitmap(null);

            // Items of type 0, such as the empty placeholder, get no image.
            if(item != null && item.type != 0 && item.text.equals("delEmojiBtn")){
                icon.setBackgroundResource(R.drawable.emoji_del_btn);
            }else if (item != null && item.type != 0) {
                // Asks the loader for the bitmap of the item's type, requested at size 140.
                Bitmap bmp = loader.getBitmap(item.type, 140);
                icon.setImageBitmap(bmp);
            }
        }
    }

    private class EmojiAdapter extends BaseAdapter {

        /**
         * The adapter draws with the loader it creates in its own constructor.
         */
        EmojiBitmapLoader bitmapLoader = null;
        ArrayList<EmojiItem> emojis;

        public EmojiAdapter(Context context, List<EmojiItem> emojis) {
            // The cast holds because the outer field is an ArrayList. Keeping the same reference
            // lets addEmojis show new items without handing the list over again.
            this.emojis = (ArrayList<EmojiItem>) emojis;
            bitmapLoader = new EmojiBitmapLoader(context);
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is made only when GridView has none to recycle; either way the cell is
            // rebound below.
            if (convertView == null) {
                convertView = new EmojiCell(getContext());
            }
            ((EmojiCell) convertView).bind(emojis.get(position), bitmapLoader);
            return convertView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are skipped rather than passed to the base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

    }

    public void bindEmojis(List<EmojiItem> emojis, EmojiBitmapLoader loader) {
        if (emojis == null) {
            return;
        }
        // Stored in the page's field, while drawing goes through the adapter's own loader.
        this.bitmapLoader = loader;
        addEmojis(emojis);
    }

    public void setOnItemChooseListener(EmojiSelectListener listener) {
        this.itemChooseListener = listener;
    }
}
