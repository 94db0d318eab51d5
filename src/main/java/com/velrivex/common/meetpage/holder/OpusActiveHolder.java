/*
 * Shows an activity card: the base header, plus a square cover with a progress arc, a title, a
 * label, and like and article counts. bind restores the context, stores the info and lets
 * bindBaseInfo fill the header, then fills the activity views. It loads the cover through Glide
 * into an ArcProgressTarget that drives the arc, and skips the load when the URL has not changed.
 * Tapping the card, or its label, opens the activity screen and notifies the listener. onRecycle
 * clears the Glide target, the cached URL, the info and the context.
 */
package com.velrivex.common.meetpage.holder;

import account.PermissionChecker;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.glideprogress.ProgressTarget;

import app.glide.ArcProgressTarget;

import app.util2.CommonUtils;

public class OpusActiveHolder extends BaseOpusHolder {
    private ImageView coverView;
    private View rootView;
    private ArcProgressBar progressBar;
    private TextView titleView;
    private TextView labelView;
    private TextView likeView;
    private TextView browseView;

    private ProgressTarget<String, Bitmap> coverTarget;

    private String coverUrl;
    private ActiveDetailInfo activeInfo;
    /**
     * Kept so that bind can restore context after onRecycle has set it to null.
     */
    private final Context ownerContext;

    public OpusActiveHolder(View itemView, Context context) {
        super(itemView);
        // Replaces the item-view context the base constructor stored.
        this.context = context;
        this.ownerContext = context;
        this.rootView = itemView;
        this.coverView = itemView.findViewById(R.id.ivContentImage);
        RelativeLayout.LayoutParams coverViewParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The cover is as tall as the screen's short side; loadCover asks Glide for the same size
        // on both sides, which keeps the image square.
        coverViewParams.height = CommonUtils.getScreenShortSide();
        coverView.setLayoutParams(coverViewParams);
        progressBar = itemView.findViewById(R.id.progressBar);
        titleView = itemView.findViewById(R.id.tvActiveTitle);
        labelView = itemView.findViewById(R.id.tvActiveLabel);
        likeView = itemView.findViewById(R.id.tvLikeCount);
        browseView = itemView.findViewById(R.id.tvBroswer);

        // The arc keeps its default color when the theme color is 0.
        if(CommonUtils.getThemeColor() !=0)
            progressBar.setArcColor(CommonUtils.getThemeColor());
        bindClickListeners();

    }

    private void bindClickListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card tap checks permission and reports an event. The label tap below does
                // neither, and opens the screen with isFromExtend set to true.
                if (!PermissionChecker.hasPermission(context, R.integer.遇见_活动_点击活动)) {
                    return;
                }
                StatAgent.onEventResId(context, R.string.活动_活动所在页面_活动_点击活动);
               // Null before the first bind and after onRecycle, so a tap in that window does
               // nothing.
               if(getActiveInfo() != null) {
                   openExercise(getActiveInfo().topic_id, false);
                   if(listener != null)
                    listener.onActiveLoaded(getActiveInfo());
               }
            }
        });
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(getActiveInfo() != null) {
                   openExercise(getActiveInfo().topic_id,true);
                   if(listener != null)
                       listener.onActiveLoaded(getActiveInfo());
               }
            }
        });

    }

    private ActiveDetailInfo getActiveInfo() {
        return activeInfo;
    }

    private void loadCover(String url) {
        // An empty URL or a null context loads nothing.
        if(TextUtils.isEmpty(url) || context == null)
            return;
        // Each load gets a new target that wraps the cover view and the progress bar; setModel
        // gives it the same URL that Glide loads.
        coverTarget = new ArcProgressTarget<>(new BitmapImageViewTarget(coverView),progressBar);
        coverTarget.setModel(url);
        // centerCrop with an override of the short side on both axes gives a square bitmap.
        // DiskCacheStrategy.ALL caches both the source and the transformed result.
        Glide.with(context).asBitmap().load(url)
                .centerCrop()
                .override(CommonUtils.getScreenShortSide(), CommonUtils.getScreenShortSide())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(coverTarget);
    }

    @Override
    public void onRecycle() {
        // coverUrl is cleared, so a later bind reloads the cover.
        super.onRecycle();
        if (coverTarget != null) {
            // This runs before context is set to null at the end, because Glide.with needs it.
            Glide.with(context).clear(coverTarget);
            coverTarget = null;
        }
        coverUrl = null;
        context = null;
        activeInfo = null;
    }

    public void bind(ActiveDetailInfo info) {
        // Restored first, since bindBaseInfo and loadCover both read context.
        context = ownerContext;

        activeInfo = info;
        // A null info is still stored, so the tap listeners find nothing to open.
        if (activeInfo == null)
            return;


        bindBaseInfo(activeInfo.user_info, activeInfo.follow_state);

        // 活动信息

        if (!TextUtils.isEmpty(activeInfo.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(activeInfo.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(activeInfo.label)) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(activeInfo.label);
        } else {
            labelView.setVisibility(View.GONE);
        }
        // A count of "0" is shown as empty text: "0" becomes "" while "12" stays "12".
        likeView.setText("0".equals(activeInfo.like_num) ? "" : activeInfo.like_num);
        browseView.setText("0".equals(activeInfo.article_num) ? "" : activeInfo.article_num);

        // 封面
        if (TextUtils.isEmpty(coverUrl) || !coverUrl.equals(activeInfo.cover_img_url)) {
            coverUrl = activeInfo.cover_img_url;
            loadCover(coverUrl);
        }
    }

}
