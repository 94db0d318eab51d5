/*
 * Binds topic banners into fixed 280×406 dp cards, each showing an image, a bold title and a bold
 * entry label with an arrow icon tinted by theme. The adapter handles each card's click itself. It
 * reads the position stored in the view's tag at bind time and passes it to an optional
 * ItemClickListener.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.ctrls.RoundedImageView;

import java.util.ArrayList;

import app.util2.CommonUtils;

import account.AppInitializer;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.MyViewHolder> implements View.OnClickListener {
    Context context;
    ArrayList<HomePageBanner.MeetTopicInfo> items;

    public TopicAdapter(Context context, ArrayList<HomePageBanner.MeetTopicInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the view gets explicit LinearLayout params of 280 by 406 dp
        // here; onBindViewHolder later replaces them with params that carry margins.
        View view = LayoutInflater.from(context).inflate(R.layout.meet_topic_items, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(280), CommonUtils.dpToPx(406)));
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Params are rebuilt on every bind because a recycled view may last have shown the first
        // card: only position 0 gets the 30 dp leading margin, while every card gets 16 dp on the
        // right.
        if (position == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(280), CommonUtils.dpToPx(406));
            params.leftMargin = CommonUtils.dpToPx(30);
            params.rightMargin = CommonUtils.dpToPx(16);
            holder.itemView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(280), CommonUtils.dpToPx(406));
            params.rightMargin = CommonUtils.dpToPx(16);
            holder.itemView.setLayoutParams(params);
        }
        loadImage(items.get(position).img_url, holder.icon);
        // Colours change only when a theme colour is set; appType 4 uses a fixed grey 0xff999999
        // for the label and icon, and other types use the theme colour.
        if (CommonUtils.getThemeColor() != 0) {
            if (AppInitializer.appType == 4) {
                holder.entry.setTextColor(0xff999999);
                CommonUtils.setImageTint(context, holder.rightIcon, 0xff999999);
            } else {
                holder.entry.setTextColor(CommonUtils.getThemeColor());
                CommonUtils.applyThemeTint(context, holder.rightIcon);
            }
        }
        holder.name.setText(items.get(position).title + "");
        holder.name.getPaint().setFakeBoldText(true);
        holder.entry.getPaint().setFakeBoldText(true);
        // The bound position stored here is what onClick reports.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    private void loadImage(String url, ImageView imageView) {
        // A null URL skips loading and leaves the ImageView as it was; images are requested at 600
        // by 600 pixels.
        if (url != null)
            Glide.with(context).load(url).override(600, 600).into(imageView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView icon;
        TextView name;
        TextView entry;
        ImageView rightIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = (RoundedImageView) itemView.findViewById(R.id.topic_icon);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            name = (TextView) itemView.findViewById(R.id.topic_name);
            entry = (TextView) itemView.findViewById(R.id.topic_entry);
            rightIcon = (ImageView) itemView.findViewById(R.id.topic_right_iv);
        }

    }

    /**
     * Optional; clicks are ignored until one is set.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
