/*
 * Binds each comment entry into an inflated row showing the sender, the title, the time and the
 * commented content. The adapter holds the caller's list by reference, so the caller must notify
 * it after changing that list. Every bind sets each view in both branches, so recycled rows never
 * keep an earlier entry's avatar, badge, text or images. The avatar and nickname forward to
 * onComment and the whole row forwards to onLike, and only when a listener is set.
 */
package com.velrivex.common.news.comment.adapter;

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
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.news.LikeAndCmtBean;

import app.news.action.NewsActionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder>
{
    private NewsActionListener itemListener;
    private Context context;
    /**
     * The list is not copied, so the activity's edits show here after it calls
     * notifyDataSetChanged.
     */
    private List<LikeAndCmtBean> comments;

    public CommentAdapter(Context context,List<LikeAndCmtBean> comments)
    {
        this.context=context;
        this.comments=comments;
    }

    private void bindItem(CommentViewHolder holder,LikeAndCmtBean bean)
    {
        if(bean.getUserinfo()!=null)
        {
            UserInfo userInfo=bean.getUserinfo();
            Glide.with(context).load(userInfo.avatar).placeholder(R.color.avatar_default_color).dontAnimate().into(holder.avatarView);
            // The badge shows only when kol is 1. INVISIBLE keeps its space, so the nickname does
            // not shift between rows.
            if(userInfo.user_idents!=null&&userInfo.user_idents.kol==1)
            {
                holder.kolView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.kolView.setVisibility(View.INVISIBLE);
            }
            holder.nicknameView.setText(userInfo.nickname);
        }
        else
        {
            // Loading null clears any avatar left from a recycled row and shows the placeholder
            // color instead.
            Glide.with(context).load((String) null).placeholder(R.color.avatar_default_color).dontAnimate().into(holder.avatarView);
            holder.kolView.setVisibility(View.INVISIBLE);
            holder.nicknameView.setText("");
        }

        holder.titleView.setText(bean.getTitle());
        holder.timeView.setText(bean.getAdd_time());
        //无原文不进行显示
        if(bean.getExtra_data() != null && bean.getExtra_data().getMain() != null){
            LikeAndCmtBean.ExtraDataBean.MainBean article = bean.getExtra_data().getMain();
            // The text shown is the comment from extra_data, while the image and the video flag
            // come from its main entry.
            holder.contentView.setText(bean.getExtra_data().getComment());
            String url = article.getImg();
            Glide.with(context).load(url).into(holder.contentImageView);
            //是否是视频
            if(article.getIs_video()==1)
            {
                holder.videoIconView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.videoIconView.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.contentView.setText("");
            // Loading null clears the content image left on a recycled row.
            Glide.with(context).load((String) null).into(holder.contentImageView);
            holder.videoIconView.setVisibility(View.GONE);
        }
        // New listeners are set on every bind, so each one captures the current bean and replaces
        // the listener from the row's earlier use.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if(itemListener!=null)
                {
                    itemListener.onComment(bean);
                }
            }
        });
        holder.nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener!=null)
                {
                    itemListener.onComment(bean);
                }
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener!=null)
                {
                    itemListener.onLike(bean);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        bindItem(holder,comments.get(position));
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_news_comment,parent,false);
        return new CommentViewHolder(view);
    }

    public void setItemListener(NewsActionListener itemListener)
    {
        this.itemListener=itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return comments==null?0:comments.size();
    }

    /**
     * The view lookups are done once per inflated row and reused whenever the row is bound again.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView avatarView;
        ImageView kolView;
        TextView nicknameView;
        TextView contentView;
        TextView titleView;
        TextView timeView;
        ImageView contentImageView;
        ImageView videoIconView;

        LinearLayout itemLayout;

        public CommentViewHolder(@NonNull View itemView)
        {
            super(itemView);

            avatarView=itemView.findViewById(R.id.avatar_image_view);
            kolView=itemView.findViewById(R.id.kol_image_view);
            nicknameView=itemView.findViewById(R.id.nickname_text_view);
            contentView=itemView.findViewById(R.id.content_text_view);
            titleView=itemView.findViewById(R.id.title_text_view);
            timeView=itemView.findViewById(R.id.time_text_view);
            contentImageView=itemView.findViewById(R.id.content_image_view);
            videoIconView=itemView.findViewById(R.id.icon_video_image_view);

            itemLayout=itemView.findViewById(R.id.item_layout);
        }
    }
}
