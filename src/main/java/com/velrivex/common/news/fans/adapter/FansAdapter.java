/*
 * Draws each fan as a row with avatar, nickname, time added and a follow button styled by follow
 * state. The adapter reads the list its owner passed in and keeps that same instance, so the owner
 * edits the list and then calls notify. Row clicks and follow-button clicks go to listeners set by
 * the owner, along with the bean and its bound position.
 */
package com.velrivex.common.news.fans.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.velrivex.common.bean.news.FansBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.util2.CommonUtils;

public class FansAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The same list object the caller passed in, not a copy. If it is null, the adapter reports no
     * rows.
     */
    private List<FansBean> fans;

    /**
     * Either listener may be unset, in which case its clicks do nothing.
     */
    private OnFollowClickListener followClickListener;
    private OnItemClickListener itemClickListener;

    public FansAdapter(Context context, List<FansBean> fans) {
        this.context = context;
        this.fans = fans;
    }

    private void bindItem(FansViewHolder holder, final FansBean bean, final int position) {
        // A null holder or bean leaves the row as a previous bind left it.
        if (holder != null && bean != null) {
            RequestManager req = Glide.with(context);
            // The placeholder colour shows until the avatar loads. dontAnimate skips Glide's
            // fade-in, and the raw RequestBuilder type is why its result is cast back.
            RequestBuilder builder = req.load(bean.getAvatar()).placeholder(R.color.avatar_default_color);
            ((RequestBuilder) builder.dontAnimate()).into(holder.avatarImageView);
            holder.nicknameTextView.setText(bean.getNickname());
            holder.addTimeTextView.setText(bean.getAdd_time());

            // Only both gets the mutual-follow look: icon hidden, grey text, stroked background.
            // Every other state gets the follow icon and white text on a solid background.
            if ("both".equals(bean.getFollow_state())) {
                holder.followImageView.setVisibility(View.GONE);
                holder.followTextView.setText(R.string.new_follow_each_other);
                holder.followTextView.setTextColor(Color.parseColor("#ff999999"));
                holder.followLayout.setBackground(context.getResources().getDrawable(R.drawable.mine_follow_stroke_bg));
                CommonUtils.clearBackgroundTint(holder.followLayout);
                CommonUtils.tintBackground(holder.followLayout);
            } else {
                // Each branch sets the same set of properties, because holders are recycled and
                // would otherwise keep the previous row's icon, text or background.
                holder.followImageView.setVisibility(View.VISIBLE);
                CommonUtils.setImageTint(context, holder.followImageView, Color.parseColor("#ffffffff"));
                holder.followTextView.setText(R.string.news_follow);
                holder.followTextView.setTextColor(Color.parseColor("#ffffffff"));
                holder.followLayout.setBackground(context.getResources().getDrawable(R.drawable.mine_follow_solid_bg));
                CommonUtils.clearBackgroundTint(holder.followLayout);
                CommonUtils.tintBackground(holder.followLayout);
            }
            // The listeners capture the bean and position at bind time, and each new bind replaces
            // them.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(bean, position);
                }
            });
            holder.followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followClickListener != null) followClickListener.onFollowClick(bean, position);
                }
            });
        }
    }

    public void setFollowClickListener(OnFollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return fans == null ? 0 : fans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The bean is fetched for every holder, but only a FansViewHolder is bound;
        // onCreateViewHolder makes no other type.
        FansBean bean = fans.get(position);
        if (holder instanceof FansViewHolder) {
            bindItem((FansViewHolder) holder, bean, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // One layout serves every row, so viewType is not consulted. attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_fans, parent, false);
        return new FansViewHolder(view);
    }

    static class FansViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImageView;
        TextView nicknameTextView;
        TextView addTimeTextView;
        ImageView followImageView;
        TextView followTextView;
        LinearLayout followLayout;
        RelativeLayout itemLayout;

        public FansViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            avatarImageView = (CircleImageView) itemView.findViewById(R.id.avatar_image_view);
            nicknameTextView = (TextView) itemView.findViewById(R.id.nickname_text_view);
            addTimeTextView = (TextView) itemView.findViewById(R.id.add_time_text_view);
            followImageView = (ImageView) itemView.findViewById(R.id.follow_image_view);
            followTextView = (TextView) itemView.findViewById(R.id.follow_text_view);
            followLayout = (LinearLayout) itemView.findViewById(R.id.follow_linear_layout);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * position is the adapter position at bind time, not at click time.
     */
    public interface OnFollowClickListener {
        void onFollowClick(FansBean bean, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(FansBean bean, int position);
    }
}
