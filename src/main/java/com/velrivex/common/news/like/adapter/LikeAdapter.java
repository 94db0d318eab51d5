/*
 * Shows a RecyclerView list of LikeAndCmtBean records, one inflated item_news_like row per record.
 * onCreateViewHolder inflates a row, and LikeViewHolder looks up its views once. onBindViewHolder
 * passes the record at that position to bindItem, which fills the user, title, time and content
 * views and installs click handlers. Taps go to the NewsActionListener given through setListener.
 * The handlers read that field at tap time, so the listener can be set or replaced after rows are
 * bound; while it is null, taps do nothing.
 */
package com.velrivex.common.news.like.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.news.LikeAndCmtBean;

import app.news.action.NewsActionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {
    private Context context;
    /**
     * Held by reference and never copied here, so changes to this list show only after the caller
     * notifies the adapter. May be null, which getItemCount treats as empty.
     */
    private List<LikeAndCmtBean> items;
    private NewsActionListener listener;

    public LikeAdapter(Context context, List<LikeAndCmtBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Holders are recycled. When userinfo or extra_data.main is null, the avatar, nickname, KOL
     * badge, content image and video badge are reset, so nothing of the previous row shows.
     */
    private void bindItem(LikeViewHolder holder, final LikeAndCmtBean bean) {
        if (bean.getUserinfo() != null) {
            UserInfo userInfo = bean.getUserinfo();
            // The placeholder paints the default avatar colour while the image loads, and
            // dontAnimate turns off Glide's transition for this load.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.avatar_default_color)
                    .dontAnimate();
            Glide.with(context)
                    .load(userInfo.avatar)
                    .apply(options)
                    .into(holder.avatarView);
            // The badge shows only when user_idents exists and kol equals exactly 1. INVISIBLE
            // rather than GONE keeps the badge's space in the row layout.
            if (userInfo.user_idents != null && userInfo.user_idents.kol == 1) {
                holder.kolIcon.setVisibility(View.VISIBLE);
            } else {
                holder.kolIcon.setVisibility(View.INVISIBLE);
            }
            holder.nicknameText.setText(userInfo.nickname);
        } else {
            // Loading a null model replaces any request left on this recycled view and shows the
            // placeholder colour instead of the previous user's avatar.
            Glide.with(context)
                    .load((String) null)
                    .apply(new RequestOptions().placeholder(R.color.avatar_default_color).dontAnimate())
                    .into(holder.avatarView);
            holder.kolIcon.setVisibility(View.INVISIBLE);
            holder.nicknameText.setText("");
        }
        holder.titleText.setText(bean.getTitle());
        holder.timeText.setText(bean.getAdd_time());

        if (bean.getExtra_data() != null && bean.getExtra_data().getMain() != null) {
            LikeAndCmtBean.ExtraDataBean.MainBean mainBean = bean.getExtra_data().getMain();
            String img = mainBean.getImg();
            // No request options here, so there is no placeholder while the content image loads.
            Glide.with(context).load(img).into(holder.contentImage);
            // Only is_video == 1 shows the badge. GONE removes it from the layout rather than just
            // hiding it.
            if (mainBean.getIs_video() == 1) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
        } else {
            // The same null-model load as for the avatar, so an image left by a recycled row is
            // cleared.
            Glide.with(context).load((String) null).into(holder.contentImage);
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Tapping the avatar or the nickname calls onComment with this row's bean, while a tap
        // elsewhere on item_layout calls onLike. Each bind installs fresh listeners that capture
        // the current bean, so a recycled holder reports the record it now shows.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComment(bean);
                }
            }
        });

        holder.nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComment(bean);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLike(bean);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(@NonNull LikeViewHolder holder, int position) {
        // The position comes from RecyclerView, which keeps it below getItemCount.
        LikeAndCmtBean bean = items.get(position);
        bindItem(holder, bean);
    }

    @NonNull
    @Override
    public LikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row XML's layout parameters,
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_like, parent, false);
        return new LikeViewHolder(view);
    }

    public void setListener(NewsActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter works before any data is set.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the eight row views found by id once per inflated row, so binding does not search the
     * view tree again.
     */
    static class LikeViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        ImageView kolIcon;
        TextView nicknameText;
        TextView titleText;
        TextView timeText;
        ImageView contentImage;
        ImageView videoIcon;
        LinearLayout itemLayout;

        public LikeViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_image_view);
            kolIcon = itemView.findViewById(R.id.kol_image_view);
            nicknameText = itemView.findViewById(R.id.nickname_text_view);
            titleText = itemView.findViewById(R.id.title_text_view);
            timeText = itemView.findViewById(R.id.time_text_view);
            contentImage = itemView.findViewById(R.id.content_image_view);
            videoIcon = itemView.findViewById(R.id.icon_video_image_view);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }
}
