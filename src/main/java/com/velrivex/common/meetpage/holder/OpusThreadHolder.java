/*
 * Shows a post card: the base header plus topic tags, a view count, a title, and either a square
 * cover or, when there is no cover image, the text summary on a light gray background. bind
 * restores the context and fills these views from the info. A tap on the card checks permission,
 * reports a statistics event, opens the post page by thread id and notifies the listener. A tap on
 * a topic tag here only reports a statistics event. onRecycle runs the base cleanup and drops the
 * info and the context.
 */
package com.velrivex.common.meetpage.holder;

import account.PermissionChecker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.TopicContainerView;
import com.velrivex.ctrls.glideprogress.ProgressTarget;

import app.glide.ArcProgressTarget;

import app.util2.CommonUtils;

/**
 * 帖子内容viewHolder  用于处理帖子的封面，标题，点击事件
 */
public class OpusThreadHolder extends BaseOpusHolder {
    private ImageView coverView;
    private View itemView5;
    private ArcProgressBar progressBar;
    private TextView contentView;
    private TextView titleView;
    private TopicContainerView topicContainer;
    private TextView browseView;
    private ProgressTarget<String, Drawable> coverTarget;

    private ThreadDetailInfo threadInfo;
    private String coverUrl;
    /**
     * Kept so that bind can restore context after onRecycle has set it to null.
     */
    private final Context ownerContext;

    public OpusThreadHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.ownerContext = context;
        this.itemView5 = itemView;
        this.coverView = itemView.findViewById(R.id.ivContentImage);
        RelativeLayout.LayoutParams coverViewParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The cover is as tall as the screen's short side, matching the square size that loadCover
        // requests.
        coverViewParams.height = CommonUtils.getScreenShortSide();
        coverView.setLayoutParams(coverViewParams);
        progressBar = itemView.findViewById(R.id.progressBar);
        contentView = itemView.findViewById(R.id.tvThreadContent);
        titleView = itemView.findViewById(R.id.tvThreadTitle);
        topicContainer = itemView.findViewById(R.id.topicContainer);
        browseView = itemView.findViewById(R.id.tvBroswer);

        // The arc keeps its default color when the theme color is 0.
        if(CommonUtils.getThemeColor() !=0)
            progressBar.setArcColor(CommonUtils.getThemeColor());


        bindClickListeners();
    }

    private void bindClickListeners() {
        itemView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without permission the tap ends here, with no event and no page opened.
                if (!PermissionChecker.hasPermission(context, R.integer.遇见_帖子_点击帖子)) {
                    return;
                }
                StatAgent.onEventResId(context, R.string.帖子_帖子所在页面_帖子_点击帖子);
                // Reads the field threadInfo directly to get the thread id.
                openThread(threadInfo.thread_id);
                if(listener != null)
                    listener.onThreadLoaded(getThreadInfo());
            }
        });
        topicContainer.setOnItemClickListener(new TopicContainerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is not used; only the tag-click event is reported.
                StatAgent.onEventResId(context, R.string.活动_活动所在页面_活动_点击活动标签);
            }
        });
    }

    private ThreadDetailInfo getThreadInfo() {
        return threadInfo;
    }

    private void loadCover(String url) {
        // Loads a Drawable, center-cropped to a square of the screen's short side and fully disk
        // cached; an empty URL or a null context loads nothing.
        if(TextUtils.isEmpty(url) || context == null)
            return;
        coverTarget = new ArcProgressTarget<>(new DrawableImageViewTarget(coverView), progressBar);
        coverTarget.setModel(url);

        Glide.with(context).load(url)
                .centerCrop()
                .override(CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(coverTarget);
    }

    @Override
    public void onRecycle() {
        // Unlike the other two cards, this one leaves the cached cover URL and the Glide target as
        // they are.
        super.onRecycle();
        threadInfo = null;
        context = null;
    }

    public void bind(ThreadDetailInfo threadInfo) {
        // Restored first, since bindBaseInfo and loadCover read context.
        this.context = ownerContext;
        this.threadInfo = threadInfo;
        // A null info is stored and the method returns, leaving the views as they were.
        if (this.threadInfo == null)
            return;

        bindBaseInfo(this.threadInfo.user_info, this.threadInfo.follow_state);


        // 话题标签
        if (this.threadInfo.topic != null && this.threadInfo.topic.size() > 0) {
            topicContainer.setVisibility(View.VISIBLE);
            topicContainer.setData(this.threadInfo.topic);
        } else {
            topicContainer.setVisibility(View.GONE);
        }

        // 浏览数量
        browseView.setText(null == this.threadInfo.view_count ? "0" : this.threadInfo.view_count);
        // 标题
        if (!TextUtils.isEmpty(this.threadInfo.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(this.threadInfo.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // 帖子内容
        if (TextUtils.isEmpty(this.threadInfo.cover_img)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(this.threadInfo.summary);
            contentView.setBackgroundColor(0xfff5f5f5);
            coverView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            // Reloads only when no URL is cached or cover_img differs. A post whose cover URL
            // equals the cached one keeps the image already in the view.
            if (TextUtils.isEmpty(coverUrl) || !coverUrl.equals(this.threadInfo.cover_img)) {
                coverUrl = this.threadInfo.cover_img;
                loadCover(coverUrl);
            }
        }
    }
}
