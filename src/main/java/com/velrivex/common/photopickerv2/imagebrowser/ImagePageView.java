/*
 * Shows one media item as a pager page. GIFs load through Glide into the inherited photoView,
 * other images load into a SubsamplingScaleImageView layered on top, and videos get a thumbnail
 * plus a centered play icon. setData chooses the route and, for images, shows the spinner. Then
 * the Glide listener or the subsampling event listener calls hideLoading on success or
 * showLoadError on failure. The spinner and error text share one centered vertical container.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;
import cn.garmevio.photoview.BasePhotoPage;

import com.elnenor.mediastore.model.Media;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrivex.common.photopickerv2.ThumbnailCache;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImagePageView extends BasePhotoPage
{
	private ImageView videoIcon;
	private LinearLayout loadingContainer;
	private ProgressBar loadingBar;
	private TextView errorText;
	private SubsamplingScaleImageView subsamplingImage;

	/**
	 * Both callbacks return false, so Glide still hands the result or failure to the target
	 * itself. This listener only updates the loading and error views.
	 */
	private RequestListener glideListener = new RequestListener() {
		@Override
		public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource)
		{
			if (e != null)
			{
				e.printStackTrace();
			}
			showLoadError();
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
		{
			hideLoading();
			return false;
		}
	};

	/**
	 * Only onClose writes this flag within this class.
	 */
	boolean closed = false;
	private boolean canSaveImage = true;

	/**
	 * When the tiled image finishes decoding, photoView is hidden and its drawable cleared, so
	 * only the subsampling view shows the picture. Decode failures show the error text instead.
	 */
	SubsamplingScaleImageView.DefaultOnImageEventListener imageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener()
	{
		@Override
		public void onImageLoaded()
		{
			super.onImageLoaded();
			photoView.setVisibility(View.GONE);
			photoView.setImageDrawable(null);
			hideLoading();
		}

		@Override
		public void onImageLoadError(Exception e)
		{
			super.onImageLoadError(e);
			showLoadError();
		}
	};
	public ImagePageView(@NonNull Context context)
	{
		super(context);
		// Zoom starts off. hideLoading turns it on only after a Glide or subsampling load
		// succeeds.
		photoView.setBackgroundColor(Color.WHITE);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.setZoomable(false);
		photoView.setIsResetMatrix(false);
		subsamplingImage = new SubsamplingScaleImageView(getContext());
		subsamplingImage.setDoubleTapZoomDuration(250);

		// CENTER_INSIDE makes the minimum zoom fit the whole image on screen. The max scale of 5
		// is counted in source pixels per screen pixel.
		subsamplingImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
		subsamplingImage.setMaxScale(5);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// In a FrameLayout, later children draw on top. The video icon and loading container added
		// below therefore sit above this view.
		addView(subsamplingImage, params);

		videoIcon = new ImageView(getContext());
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		videoParams.gravity = Gravity.CENTER;
		videoIcon.setImageResource(R.drawable.image_browser_video_icon);
		videoIcon.setVisibility(INVISIBLE);
		addView(videoIcon, videoParams);

		//loading
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		loadingContainer = new LinearLayout(context);
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		addView(loadingContainer, params1);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		barParams.gravity = Gravity.CENTER;
		loadingBar = new ProgressBar(context);
		// The indeterminate drawable can be null. SRC_IN tints only the spinner's drawn pixels
		// white.
		if (loadingBar.getIndeterminateDrawable() != null)
		{
			loadingBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,
					PorterDuff.Mode.SRC_IN);
		}
		// Hidden until setData starts an image load. Videos never show it.
		loadingBar.setVisibility(View.GONE);
		loadingContainer.addView(loadingBar, barParams);

		LinearLayout.LayoutParams errParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		errParams.gravity = Gravity.CENTER;
		errorText = new TextView(context);
		errorText.setVisibility(View.GONE);
		errorText.setTextColor(0xFFFF0052);
		errorText.setTextSize(12);
		loadingContainer.addView(errorText, errParams);

	}

	/**
	 * Nothing is fetched ahead of time; every load starts in setData.
	 */
	@Override
	public void preload(Object item)
	{

	}

	/**
	 * After the base reset, this animates the subsampling view back to its minimum scale around
	 * its current center. animateScaleAndCenter returns null while that view has no image ready,
	 * so the null check skips the animation then.
	 */
	@Override
	public void resetScale()
	{
		super.resetScale();
		if(subsamplingImage != null)
		{
			SubsamplingScaleImageView.AnimationBuilder e = subsamplingImage.animateScaleAndCenter(subsamplingImage.getMinScale(), subsamplingImage.getCenter());
			if (e != null)
			{
				e.start();
			}
		}
	}

	protected void showLoadError()
	{
		errorText.setVisibility(View.VISIBLE);
		errorText.setText("图片加载失败！");
	}

	/**
	 * Besides hiding both indicators, this turns on photoView zoom, which stays off until a load
	 * succeeds.
	 */
	protected void hideLoading()
	{
		loadingBar.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		photoView.setZoomable(true);
	}

	@Override
	public void onClose()
	{
		// setData reads glideListener on each call. After this, later GIF loads register no
		// callback from this page.
		closed = true;
		glideListener = null;
	}

	public void setCanSaveImage(boolean canSaveImage)
	{
		this.canSaveImage = canSaveImage;
	}

	/**
	 * The item must be a Media, or the cast throws ClassCastException.
	 */
	@Override
	public void setData(Object item)
	{
		Media media = (Media) item;
		if(media.isImage())
		{
			loadingBar.setVisibility(View.VISIBLE);
			String path = media.getPath();
			videoIcon.setVisibility(INVISIBLE);
			// The subsampling view is hidden so photoView, which Glide fills with the animated
			// GIF, shows through.
			if(CommonUtils.isGifPath(path))
			{
				subsamplingImage.setVisibility(GONE);
				Glide.with(getContext())
						.asGif().load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.listener(glideListener)
						.into(photoView);

			}
			else
			{
				// The listener is attached before setImage so the loaded and error events reach
				// it.
				subsamplingImage.setOnImageEventListener(imageEventListener);
				subsamplingImage.setImage(ImageSource.uri(path));
			}
		}
		else {
			videoIcon.setVisibility(VISIBLE);
			// The thumbnail goes straight into photoView. No listener is attached, so hideLoading
			// never runs and zoom stays off for videos.
			ThumbnailCache.getInstance(getContext()).loadThumbnail(media.getPath(), 2048, photoView);
		}
	}

	/**
	 * The same listener goes on the page and both image views. A tap then reaches it whichever
	 * child is on top.
	 */
	@Override
	public void setOnClickListener(@Nullable OnClickListener l)
	{
		super.setOnClickListener(l);
		photoView.setOnClickListener(l);
		subsamplingImage.setOnClickListener(l);
	}
}
