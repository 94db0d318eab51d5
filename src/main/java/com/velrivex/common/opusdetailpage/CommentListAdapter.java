/*
 * Feeds a list of comment entries into a ListView, with one reusable CommentListItem per row.
 * getView binds the entry at a position using the shared SmileyParser. It then attaches click
 * handlers that pass the row, its entry and its position to the registered listeners. A single
 * longPressed flag, shared by every row, lets a long press on a row body suppress the click that
 * follows it.
 */
package com.velrivex.common.opusdetailpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrivex.common.bean.ArticleCmtInfo;

import java.util.List;

import app.smiley.SmileyParser;

public class CommentListAdapter extends BaseAdapter {
    public interface EmptyCallback {

    }

    public interface OnItemActionListener {
        void onItemAction(View view, ArticleCmtInfo self, int type);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, ArticleCmtInfo self);
    }

    /**
     * The list is held by reference, so the caller's changes show up once the adapter is notified;
     * getCount reads its size directly.
     */
    private List<ArticleCmtInfo> comments;
    private OnItemActionListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private Context context;
    SmileyParser renderer;
    /**
     * Set by any row's long press and cleared by the next body click, so it spans rows rather than
     * belonging to one.
     */
    private boolean longPressed = false;
    private boolean collapsed = false;

    public CommentListAdapter(Context context, List<ArticleCmtInfo> comments, boolean collapsed) {
        this.context = context;
        this.comments = comments;
        this.renderer = new SmileyParser(context);
        this.collapsed = collapsed;
    }
    /**
     * A null item is ignored, so callers can pass a row that may not be on screen.
     */
    public void setItemChecked(CommentListItem item, boolean highlight) {
        if (item != null) {
            item.setHighlight(highlight);
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new CommentListItem(context);
        }
        // A recycled view that is not a CommentListItem is returned as is, with no binding.
        if (view instanceof CommentListItem) {
            CommentListItem item = (CommentListItem) view;
            if (collapsed) {
                item.applyInvertedStyle();
            }

            // Handlers are set again on every bind so that they capture this call's position, not
            // the one the recycled row last showed.
            item.bind(comments.get(position), renderer);
            item.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No callback can be registered for this button, so the click is ignored.
                }
            });
            item.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is passed as the third argument, the one the interface
                        // names type.
                        itemClickListener.onItemAction(item, comments.get(position), position);
                    }
                }
            });

            item.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A long press sets longPressed and returns true; if a click still arrives
                    // afterwards it is dropped here and the flag is reset, so a later plain click
                    // fires normally.
                    if (!longPressed && itemClickListener != null) {
                        itemClickListener.onItemAction(item, comments.get(position), position);
                    }
                    longPressed = false;
                }
            });

            item.bodyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longPressed = true;
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(item, comments.get(position));
                    }
                    return true;
                }
            });
        }
        return view;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
