/*
 * Wraps another list adapter and passes every data, id, enabled-state and observer question
 * straight to it, but builds each row as a StickerImageView that pairs the wrapped row view with a
 * SwipeMenuView. Menus are tied to the wrapped adapter's view type. The type is stored as the menu
 * version, and a recycled row gets a new menu only when that version differs from the row's
 * current type. createMenu is the hook that fills a new menu, and the base version throws a
 * NullPointerException, so getView needs a subclass that overrides it. The parent given to getView
 * must be a SwipeMenuListView, because its interpolators are read from it.
 */
package com.velrivex.common.chatlist.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import app.ad.slot.AdSlot;
import swipemenu.StickerImageView;

import app.util2.CommonUtils;

public class SwipeMenuAdapter implements WrapperListAdapter,
        SwipeMenuView.OnSwipeItemClickListener {

    /**
     * Source of all counts, items, ids and view types; set once in the constructor.
     */
    private ListAdapter wrappedAdapter;
    private Context context;
    /**
     * Held in dp and converted to pixels in getView; it is applied only to the row at position 0.
     */
    private int topPadding;

    public SwipeMenuAdapter(Context context, ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public SwipeMenuAdapter setTopPadding(int padding) {
        topPadding = padding;
        return this;
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers register on the wrapped adapter, so its change notifications reach the list
        // without this wrapper relaying them.
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getItemViewType(int i) {
        return wrappedAdapter.getItemViewType(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerImageView layout = null;
        // A fresh row: the wrapped adapter creates its own view, since convertView is null here,
        // and a new menu is built for this row's view type.
        if (convertView == null) {
            View contentView = wrappedAdapter.getView(position, convertView, parent);
            AdSlot menu = new AdSlot(context);
            // The version records the view type, so a later recycle can tell whether the menu
            // still fits the item.
            menu.setVersion(wrappedAdapter.getItemViewType(position));
            createMenu(menu);
            SwipeMenuView menuView = new SwipeMenuView(menu,
                    (SwipeMenuListView) parent);
            menuView.setOnSwipeItemClickListener(this);
            layout = new StickerImageView(contentView, menuView,
                    ((SwipeMenuListView) parent).getCloseInterpolator(),
                    ((SwipeMenuListView) parent).getOpenInterpolator());
            layout.setPosition(position);
        } else {
            // Any convertView came from this method, so it is a StickerImageView; recycle resets
            // it, and the wrapped adapter rebinds its data into the stored content view.
            layout = (StickerImageView) convertView;
            layout.recycle();
            layout.setPosition(position);
            View view = wrappedAdapter.getView(position, layout.getContentView(), parent);
            // For example, a row first built for type 0 and reused for a type 1 item gets a new
            // menu with version 1, while a reuse for another type 0 item keeps its old menu.
            if (wrappedAdapter.getItemViewType(position) != layout.getMenuView()
                    .getSwipeMenu().getVersion()) {
                AdSlot menu = new AdSlot(context);
                menu.setVersion(wrappedAdapter.getItemViewType(position));
                createMenu(menu);
                SwipeMenuView menuView = new SwipeMenuView(menu,
                        (SwipeMenuListView) parent);
                menuView.setOnSwipeItemClickListener(this);
                layout.setSwipeMenuView(menuView);
            }

        }
        // Every other position resets the padding because rows are recycled; without the reset, a
        // view that once sat at position 0 would carry its top gap to other positions.
        if (position == 0) {
            layout.setPadding(0, CommonUtils.dpToPx(topPadding), 0, 0);
        } else {
            layout.setPadding(0, 0, 0, 0);
        }
        return layout;
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void createMenu(AdSlot menu) {
        throw null;
    }

    @Override
    public void onItemClick(SwipeMenuView view, AdSlot menu, int index) {
    }
}
