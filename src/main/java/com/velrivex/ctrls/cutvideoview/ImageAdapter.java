/*
 * Supplies a RecyclerView with a strip of frame thumbnails framed by blank spacers. Position 0 and
 * the last position become empty views 120 dp wide, and each position between shows the Bitmap
 * stored at that index, sized itemWidth by itemHeight. getItemViewType picks the type by position,
 * onCreateViewHolder builds the matching view, and only middle items are bound.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import java.util.ArrayList;

import app.util2.CommonUtils;

public class ImageAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Object> items;
    int itemWidth;
    int itemHeight;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With a single item, position 0 returns type 0 first, so only a head spacer shows; with two
     * items, only the head and foot spacers show.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else if (position == items.size() - 1)
            return 2;
        else return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // Positions shift by one for the head spacer, so position 3 is second 2 and its image
            // gets the tag "2".
            long second = position - 1;
            ((ItemViewHolder) holder).itemImage.setTag(String.valueOf(second));
            String.valueOf(second * 1000L);
            // The entry at the position is that second's frame.
            Object thumb = items.get(position);
            // Entries that are not Bitmaps leave the image as it was, which for a recycled view is
            // its earlier thumbnail.
            if (thumb instanceof Bitmap) {
                ((ItemViewHolder) holder).itemImage.setImageBitmap((Bitmap) thumb);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView = null;
        if (viewType == 0) {
            itemView = new View(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dpToPx(120), itemHeight));
            holder = new HeadViewHolder(itemView);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.itemview, null);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
            holder = new ItemViewHolder(itemView);
        } else if (viewType == 2) {
            itemView = new View(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dpToPx(120), itemHeight));
            holder = new FootViewHolder(itemView);
        }
        return holder;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        View headView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headView = itemView;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        View footView;

        public FootViewHolder(View itemView) {
            super(itemView);
            footView = itemView;
        }
    }
}
