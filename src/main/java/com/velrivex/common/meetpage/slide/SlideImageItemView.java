/*
 * Shows an article's cover image in a slide item, loading it with Glide and reporting load start
 * and finish to an ImageLoadListener, keyed by the MD5 of the cover URL. setVideoOrImageData
 * stores the article, shows the image views and hides the video view, then calls loadCoverImage. A
 * tag on contentImage holds the MD5 of the URL being loaded, so a repeated call for the same URL
 * starts no new request, and a result for a URL no longer bound is dropped. openDetail hands out
 * the drawable only once a real image is shown.
 */
package com.velrivex.common.meetpage.slide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.bean.ArticleDetailInfo;

import app.util2.CommonUtils;

import listener.ImageLoadListener;
import listener.DrawableReceiver;

public class SlideImageItemView extends SlideItemView {
    public Context viewContext;
    private ArticleDetailInfo articleInfo2;

    public ImageLoadListener imageLoadListener;

    public SlideImageItemView(Context context) {
        this(context, null);
    }

    public SlideImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.viewContext = context;
    }

    /**
     * Reports finish for md5 first, then reports start and calls loadCoverImage if contentImage is
     * empty or shows the transparent placeholder. A new Glide request starts only if the tag no
     * longer matches, for example after onLoadFailed cleared it. While a load for the same URL is
     * still running, loadCoverImage does nothing.
     */
    public void setLoadImageAnim(String md5) {
        if (imageLoadListener != null) {
            imageLoadListener.onLoadFinish(md5);
            // 图片还没有加载出来时重新加载
            if (contentImage.getDrawable() == null || contentImage.getDrawable().getConstantState() == getResources().getDrawable(R.color.transparent).getConstantState()) {
                imageLoadListener.onLoadStart(md5);
                loadCoverImage();
            }
        }
    }

    public void setOnImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    protected void setVideoOrImageData(ArticleDetailInfo articleData) {
        // A null article keeps the previous binding and image untouched.
        if (articleData == null) return;
        articleInfo2 = articleData;

        bindCoverImage();
    }

    private void bindCoverImage() {
        // Sizes the image view from the article's cover width and height before loading, so the
        // space is reserved while the placeholder shows.
        contentImage.resize(articleInfo2.cover_img_width, articleInfo2.cover_img_height);

        imageTagIcon.setVisibility(VISIBLE);
        contentImage.setVisibility(VISIBLE);
        videoView.setVisibility(View.GONE);

        loadCoverImage();
    }

    private void loadCoverImage() {
        if (articleInfo2 != null && !TextUtils.isEmpty(articleInfo2.cover_img_url)) {

            defaultIcon.setVisibility(VISIBLE);
            // The tag is set before the request starts, so any further call for the same URL falls
            // to the else branch instead of loading twice.
            if (!CommonUtils.md5(articleInfo2.cover_img_url).equals(contentImage.getTag(R.id.glide_img_id))) {
                contentImage.setTag(R.id.glide_img_id, CommonUtils.md5(articleInfo2.cover_img_url));
                Glide.with(viewContext).
                        load(articleInfo2.cover_img_url).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        placeholder(R.color.transparent).
                        into(new ImageViewTarget<Drawable>(contentImage) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Glide's ImageViewTarget.onResourceReady passes the drawable on
                                // to setResource below, so the tag check there also applies here.
                                super.onResourceReady(resource, transition);
                                if (imageLoadListener != null)
                                    imageLoadListener.onLoadFinish(CommonUtils.md5(articleInfo2.cover_img_url));
                                defaultIcon.setVisibility(GONE);

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Clearing the tag lets a later loadCoverImage retry the same URL.
                                // defaultIcon stays visible because nothing hides it on failure.
                                contentImage.setTag(R.id.glide_img_id, null);
                                if (imageLoadListener != null && !TextUtils.isEmpty(articleInfo2.cover_img_url))
                                    imageLoadListener.onLoadFinish(CommonUtils.md5(articleInfo2.cover_img_url));
                            }

                            @Override
                            protected void setResource(Drawable resource) {
                                // The view may have been rebound to another article while this
                                // request was running. The drawable is applied only if the tag
                                // still equals the MD5 of the current articleInfo2 URL.
                                if (CommonUtils.md5(articleInfo2.cover_img_url).equals(contentImage.getTag(R.id.glide_img_id)))
                                    contentImage.setImageDrawable(resource);
                            }
                        });
            } else if (contentImage.getDrawable() != null && contentImage.getDrawable().getConstantState() != getResources().getDrawable(R.color.transparent).getConstantState() && imageLoadListener != null && !TextUtils.isEmpty(articleInfo2.cover_img_url)) {
                imageLoadListener.onLoadFinish(CommonUtils.md5(articleInfo2.cover_img_url));
            }

        }
    }

    @Override
    protected void openDetail (DrawableReceiver receiver){
        // A click while the view is empty or shows the transparent placeholder does nothing, so
        // the receiver only ever gets a loaded image.
        if (contentImage.getDrawable() != null && contentImage.getDrawable().getConstantState() != getResources().getDrawable(R.color.transparent).getConstantState())
            receiver.onImageClick(contentImage.getDrawable());
    }

    @Override
    protected void resetState() {
        super.resetState();
    }
}
