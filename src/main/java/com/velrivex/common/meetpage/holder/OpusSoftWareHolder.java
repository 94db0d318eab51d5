/*
 * Shows a promoted-article card: the base header plus a square cover with a progress arc, a title
 * and a themed arrow. bind restores the context, fills the header, title and cover, and applies
 * the theme tint again. Tapping the card dispatches an OPEN_SOFT_WEN CommunityEvent through
 * CommunityManager, carrying the context and the info, and then notifies the listener. onRecycle
 * clears the Glide target, the info, the cached URL and the context.
 */
package com.velrivex.common.meetpage.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.glideprogress.ProgressTarget;

import app.glide.ArcProgressTarget;

import app.util2.CommonUtils;

/**
 * 软文内容viewHolder  用于处理软文的封面，标题，点击事件
 */
public class OpusSoftWareHolder extends BaseOpusHolder {
    private ImageView coverView;
    private View itemView4;
    private ArcProgressBar progressBar;
    private TextView titleView;
    private ImageView arrowView;
    private SoftWareDetailInfo softWareInfo;
    private ProgressTarget<String, Drawable> coverTarget;
    private String coverUrl;
    /**
     * Kept so that bind can restore context after onRecycle has set it to null.
     */
    private final Context ownerContext;

    public OpusSoftWareHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.ownerContext = context;
        this.itemView4 = itemView;
        this.coverView = itemView.findViewById(R.id.ivContentImage);
        RelativeLayout.LayoutParams coverViewParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The cover is as tall as the screen's short side, matching the square size that loadCover
        // requests.
        coverViewParams.height = CommonUtils.getScreenShortSide();
        coverView.setLayoutParams(coverViewParams);
        progressBar = itemView.findViewById(R.id.progressBar);
        titleView = itemView.findViewById(R.id.tvTitle);
        arrowView = itemView.findViewById(R.id.ivArrow);

        // Does nothing when the theme color is 0; bind runs it again on every call.
        applyArcTint();

        bindClickListeners();

    }

    private void applyArcTint() {
        if(CommonUtils.getThemeColor()!=0){
            progressBar.setArcColor(CommonUtils.getThemeColor());
            CommonUtils.applyThemeTint(context,arrowView);
        }
    }


    private void bindClickListeners() {
        // clickListener2 is a field initializer, which runs before this constructor body, so it is
        // already set here.
        itemView4.setOnClickListener(clickListener2);
    }

    View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the first bind or after onRecycle the info is null, and the tap sends
            // nothing.
            if (getSoftWareInfo() != null) {
                // The event carries the context as it is at tap time, followed by the bound info.
                CommunityManager.getInstance().dispatchEvent(new CommunityEvent("OPEN_SOFT_WEN", new Object[]{context, getSoftWareInfo()}));
                if (listener != null)
                    listener.onSoftWareLoaded(getSoftWareInfo());
            }
        }
    };

    private SoftWareDetailInfo getSoftWareInfo() {

        return softWareInfo;
    }


    private void loadCover(String url) {
        // Loads a Drawable into a DrawableImageViewTarget, where the activity card loads a bitmap;
        // an empty URL or a null context loads nothing.
        if (TextUtils.isEmpty(url) || context == null)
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
        super.onRecycle();
        if (coverTarget != null) {
            // This runs before context is set to null below, because Glide.with needs it.
            Glide.with(context).clear(coverTarget);
            coverTarget = null;
        }
        softWareInfo = null;
        // coverUrl is cleared, so a later bind reloads the cover.
        coverUrl = null;
        context = null;
    }

    public void bind(SoftWareDetailInfo softWareInfo) {
        // Restored first, since bindBaseInfo and loadCover read context.
        context = ownerContext;
        this.softWareInfo = softWareInfo;
        // A null info is stored and the method returns, so a tap does nothing.
        if (softWareInfo == null)
            return;

        bindBaseInfo(this.softWareInfo.user_info, this.softWareInfo.follow_state);


        // 标题
        if (!TextUtils.isEmpty(this.softWareInfo.title))
            titleView.setText(this.softWareInfo.title);
        // 封面
        if (TextUtils.isEmpty(coverUrl) || !coverUrl.equals(this.softWareInfo.img_url)) {
            // Reloads only when no URL is cached or img_url differs; rebinding with the same URL
            // keeps the current image.
            coverUrl = this.softWareInfo.img_url;
            loadCover(coverUrl);
        }
        applyArcTint();
    }
}
