/*
 * Builds the horizontal strip of buttons for one swipe menu from the items of an AdSlot. Each item
 * gets a vertical LinearLayout holding an optional icon and an optional title. Each button's view
 * id is its index in the item list, and a click reports that index to the listener along with this
 * view and the menu. Clicks are reported only while the owning StickerImageView reports its menu
 * open, so setLayout must be called before a click arrives once a listener is set.
 */
package com.velrivex.common.chatlist.widget;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.slot.AdSlot;
import swipemenu.StickerImageView;
import swipemenu.SwipeMenuItem;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    private SwipeMenuListView mListView;
    private AdSlot mMenu;
    private OnSwipeItemClickListener onItemClickListener;
    private StickerImageView mLayout;
    private int position;

    public SwipeMenuView(AdSlot menu, SwipeMenuListView listView) {
        // The menu supplies the context for this view and, through getContext, for every child
        // view it creates.
        super(menu.getAppContext());
        mListView = listView;
        mMenu = menu;
        int id = 0;
        // Ids count from 0 in list order; for example, the third item's button gets id 2, which
        // onClick passes on as the index.
        for (SwipeMenuItem item : menu.getAdList()) {
            addItem(item, id++);
        }
    }

    private void addItem(SwipeMenuItem item, int id) {
        // The width comes from the item, and the height fills the menu.
        LayoutParams params = new LayoutParams(item.getWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        parent.setBackgroundDrawable(item.getBackground());
        parent.setOnClickListener(this);
        addView(parent);

        // An item with neither an icon nor a title still produces an empty button that can be
        // clicked.
        if (item.getIcon() != null) {
            parent.addView(createIcon(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            parent.addView(createTitle(item));
        }

    }

    private ImageView createIcon(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitle(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        // The title size is read as dp, so it scales with screen density.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    @Override
    public void onClick(View v) {
        // A click on a button whose menu is closed, or one that arrives with no listener set, is
        // ignored.
        if (onItemClickListener != null && mLayout.isMenuOpen()) {
            onItemClickListener.onItemClick(this, mMenu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onItemClickListener;
    }


    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLayout(StickerImageView mLayout) {
        this.mLayout = mLayout;
    }

    public AdSlot getSwipeMenu() {
        return mMenu;
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, AdSlot menu, int index);

    }


}
