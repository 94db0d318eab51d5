/*
 * Shows collected threads as rows with title, source and up to three thumbnail images, and opens
 * the thread through AnalyticsTracker when a row is tapped. The host creates the adapter with the
 * list and may call setType; type 103 makes a tap also log a statistics event. Each bind clears
 * and rebuilds the thumbnail container, because recycled rows would otherwise keep the previous
 * item's images.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatisticsHelper;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.mine.CollectionThreadInfo;
import com.google.android.material.internal.FlowLayout;

import java.util.HashMap;
import java.util.List;

import stat.AnalyticsTracker;
import app.util2.CommonUtils;

public class CollectionAdapter extends RecyclerView.Adapter {
    /**
     * Defaults to 0 until setType is called; only the value 103 changes behaviour, adding a
     * statistics event on row tap.
     */
    private int type;
    private final Context context;
    private final List<CollectionThreadInfo> list;

    public CollectionAdapter(Context context, List<CollectionThreadInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        List<CollectionThreadInfo> items = this.list;
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        List<CollectionThreadInfo> items = this.list;
        // Binding is skipped for a null or empty list or a holder of another type.
        if (items != null && items.size() > 0 && holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).bind(this.list.get(position), position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemview_collection_list, group, false);
        return new CollectionViewHolder(view);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        TextView cancelView;
        TextView fromView;
        FlowLayout imageContainer;

        public CollectionViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            cancelView = (TextView) view.findViewById(R.id.cancle);
            fromView = (TextView) view.findViewById(R.id.tvFrom);
            imageContainer = (FlowLayout) view.findViewById(R.id.imgContainer);
        }

        public void bind(CollectionThreadInfo info, int position) {
            titleView.setText(info.title);
            fromView.setText(info.come_from);
            // Recycled rows still hold the previous item's thumbnails, so these are removed before
            // anything else; a row without url_145 ends up with no images.
            imageContainer.removeAllViews();
            if (!TextUtils.isEmpty(info.url_145)) {
                // Every thumbnail shares one square size: 210, scaled by screen width through
                // CommonUtils.scaleByScreenWidth.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(CommonUtils.scaleByScreenWidth(210), CommonUtils.scaleByScreenWidth(210));
                imageContainer.removeAllViews();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageContainer.getLayoutParams();
                // Three or more images are centered, fewer are left-aligned
                if (info.custom_data.img_info.data.size() > 2) {
                    layoutParams.leftMargin = 0;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    layoutParams.leftMargin = CommonUtils.scaleByScreenWidth(30);
                    layoutParams.gravity = Gravity.LEFT;
                }
                imageContainer.setLayoutParams(layoutParams);
                // At most three thumbnails are added, so 5 images give 3 views and 2 images give
                // 2. The images come from custom_data.img_info, while url_145 only decides whether
                // any are shown.
                int count = Math.min(3, info.custom_data.img_info.data.size());
                for (int index = 0; index < count; index++) {
                    ImageView view = new ImageView(context);
                    view.setBackgroundColor(-1184275);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setVisibility(View.VISIBLE);
                    String url = info.custom_data.img_info.data.get(index).size145.url;
                    // Loaded as bitmaps into plain ImageViews; the fixed background color set
                    // above shows until the load finishes.
                    Glide.with(context).asBitmap().load(url).into(view);
                    imageContainer.addView(view, params);
                }
            }
            // The click listener is replaced on every bind so it captures this row's info, and
            // type is read at click time rather than at bind time.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if (type == 103) {
                        StatisticsHelper.onEvent(context,
                                R.string.我的_我的页面_点击我的发言);
                    }
                    HashMap map = new HashMap<>();
                    // Only thread_id goes into the map passed with the route id.
                    map.put("thread_id", info.thread_id);
                    AnalyticsTracker.open(context, "1280105", map);
                }
            });
        }
    }
}
