/*
 * Builds a full-screen overlay in code: a backdrop, a centred rounded white panel with a square
 * image area, a download button and a cancel label. build() must run before show(container), which
 * adds the root to the container and slides the panel in. hide(animate) slides it out, removes the
 * root and reports onHidden. Taps on download, cancel and the backdrop go to ActionListener, while
 * taps on the panel itself are absorbed. The view owns its scaled image bitmap and recycles it on
 * each setImage call.
 */
package banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.evtaren.util.BitmapTintUtils;
import app.common.DrawableUtils;
import app.util3.BitmapTransform;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.prompt.MyElasticAnimation;

import com.elnenor.zaldeZo.R;

public class UnlockView
{
	public interface ActionListener
	{
		public void onCancel();
		public void onDownload();
		public void onHidden();
	}

	/**
	 * False while the show animation plays, so show() calls in that window are ignored.
	 */
	protected boolean clickable = true;
	/**
	 * Set by show() and cleared by hide(). hide() acts only while this is true, so a second hide
	 * is a no-op and does not report onHidden again.
	 */
	protected boolean visible;

	protected Activity activity;
	protected ActionListener listener;

	protected FrameLayout parent;
	protected FrameLayout root;
	protected FrameLayout panel;
	protected FrameLayout imageHolder;
	protected ImageView bgImage;
	protected ImageView image;
	protected ProgressBar spinner;
	protected TextView cancelButton;
	protected LinearLayout downloadButton;
	protected ProgressBar downloadSpinner;
	protected TextView downloadLabel;

	/**
	 * Fitted copy of the decoded image, owned here and recycled by the next setImage call.
	 */
	protected Bitmap scaledBitmap;
	protected Bitmap background;

	/**
	 * Last state accepted by setState (1 or 2). build() applies it again, so a state set before
	 * the views exist still takes effect.
	 */
	protected int state;
	protected int innerWidth;
	protected int innerHeight;
	protected int imageWidth;
	protected int imageHeight;
	private int padding;


	public UnlockView(Activity activity, ActionListener l)
	{
		this.activity = activity;
		listener = l;
	}

	/**
	 * The download button and the cancel label share this listener, which tells them apart by
	 * object identity.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == downloadButton)
			{
				if(listener != null) listener.onDownload();
			}
			else if(v == cancelButton)
			{
				if(listener != null) listener.onCancel();
			}
		}
	};

	public void clearImages()
	{
		setBackground(null);
		setImage(null);
	}

	/**
	 * All views are created on the first call only, because root guards the block. Sizes are
	 * design units converted by ScreenUtils.scale: a 570 x 874 panel, a 570 x 570 image area at
	 * its top, and a bottom strip starting at 530, so the strip overlaps the image by 40 units.
	 */
	public void build()
	{
		if(root == null)
		{
			ScreenUtils.init(activity);

			innerWidth = ScreenUtils.scale(570);
			innerHeight = ScreenUtils.scale(874);
			imageWidth = ScreenUtils.scale(570);
			imageHeight = ScreenUtils.scale(570);
			padding = ScreenUtils.scale(30);

			root = new FrameLayout(activity);

			bgImage = new ImageView(activity);
			// A background passed in earlier through setBackground is used here. Otherwise the
			// backdrop is a translucent white colour.
			if(background != null) bgImage.setBackgroundDrawable(new BitmapDrawable(background));
			else bgImage.setBackgroundColor(0xeeffffff);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			bgImage.setLayoutParams(lp);
			root.addView(bgImage);
			// Tapping the backdrop outside the panel counts as cancel.
			bgImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listener != null) listener.onCancel();
				}
			});

			panel = new FrameLayout(activity);
			// The corner radius equals padding, which is 30 design units.
			panel.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(Color.WHITE, padding));
			lp = new FrameLayout.LayoutParams(innerWidth, innerHeight);
			lp.gravity = Gravity.CENTER;
			panel.setLayoutParams(lp);
			root.addView(panel);

			imageHolder = new FrameLayout(activity);
			lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			imageHolder.setLayoutParams(lp);
			panel.addView(imageHolder);

			spinner = new ProgressBar(activity);
			spinner.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.unlock_progress));
			spinner.setVisibility(View.GONE);
			lp = new FrameLayout.LayoutParams(ScreenUtils.scale(46), ScreenUtils.scale(46));
			lp.gravity = Gravity.CENTER;
			spinner.setLayoutParams(lp);
			imageHolder.addView(spinner);

			image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			image.setLayoutParams(lp);
			imageHolder.addView(image);

			LinearLayout bottom = new LinearLayout(activity);
			bottom.setOrientation(LinearLayout.VERTICAL);
			bottom.setBackgroundResource(R.drawable.display_bottom_bg);
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.topMargin = ScreenUtils.scale(530);
			panel.addView(bottom, lp);

			LinearLayout footer = new LinearLayout(activity);
			footer.setOrientation(LinearLayout.VERTICAL);
			lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = ScreenUtils.scale(60);
			lp.rightMargin = ScreenUtils.scale(60);
			lp.topMargin = ScreenUtils.scale(24);
			lp.gravity = Gravity.BOTTOM;
			panel.addView(footer, lp);

			downloadButton = new LinearLayout(activity);
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.unlock_download_bg);
			downloadButton.setBackgroundDrawable(DrawableUtils.createBitmapStateDrawable(activity, BitmapTintUtils.tintBitmap(activity, bmp), 0.86f));
			downloadButton.setGravity(Gravity.CENTER);
			downloadButton.setOnClickListener(clickListener);
			LinearLayout.LayoutParams bottomPlotLp = new LinearLayout.LayoutParams(ScreenUtils.scale(450), ScreenUtils.scale(80));
			footer.addView(downloadButton, bottomPlotLp);

			LinearLayout downloadHolder = new LinearLayout(activity);
			downloadHolder.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams downloadLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			downloadButton.addView(downloadHolder, downloadLp);

			downloadSpinner = new ProgressBar(activity);
			downloadSpinner.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.unlock_progress));
			downloadSpinner.setVisibility(View.GONE);
			LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(ScreenUtils.scale(24), ScreenUtils.scale(24));
			spinnerLp.gravity = Gravity.CENTER_VERTICAL;
			downloadHolder.addView(downloadSpinner, spinnerLp);

			downloadLabel = new TextView(activity);
			downloadLabel.setText(R.string.unlock_download);
			downloadLabel.setClickable(true);
			downloadLabel.getPaint().setFakeBoldText(true);
			downloadLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			downloadLabel.setTextColor(DrawableUtils.createColorStateList(0xffffffff, 0x99ffffff));
			LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.CENTER_VERTICAL;
			downloadHolder.addView(downloadLabel, labelLp);

			cancelButton = new TextView(activity);
			cancelButton.setText(R.string.unlock_cancel);
			cancelButton.getPaint().setFakeBoldText(true);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			cancelButton.setTextColor(DrawableUtils.createColorStateList(0xffa0a0a0, 0x99a0a0a0));
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setOnClickListener(clickListener);
			LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
			cancelButton.setLayoutParams(cancelLp);
			footer.addView(cancelButton);

			// swallow clicks so they don't reach the background
			panel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

				}
			});

			// Re-applies a state set before build, now that spinner and image exist.
			setState(state);
		}
	}

	/**
	 * Scans only the direct children of the last container passed to show(). It is false before
	 * show and after hide has removed the root.
	 */
	public boolean isAttached()
	{
		boolean attached = false;
		if(parent != null && root != null)
		{
			int child = parent.getChildCount();
			for(int i = 0; i < child; i++)
			{
				if(parent.getChildAt(i) == root)
				{
					attached = true;
					break;
				}
			}
		}
		return attached;
	}

	/**
	 * With animate false, the end callback runs synchronously inside this call, so onHidden is
	 * reported before hide returns.
	 */
	public void hide(boolean animate)
	{
		if(visible)
		{
			visible = false;
			animateVisibility(false, animate, new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The root is removed only after the animation so the slide-out stays visible.
					// onHidden is reported even when there is no parent.
					if(parent != null && root != null)
					{
						parent.removeView(root);
						if(panel != null) panel.clearAnimation();
						if(cancelButton != null) cancelButton.clearAnimation();
						if(bgImage != null) bgImage.clearAnimation();
					}
					if(listener != null) listener.onHidden();
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}
			});
		}
	}

	/**
	 * Works before build (the bitmap is kept for build) and after it, replacing the backdrop
	 * drawable.
	 */
	public void setBackground(Bitmap bmp)
	{
		if(bgImage != null) bgImage.setBackgroundDrawable(null);
		background = bmp;
		if(bgImage != null) bgImage.setBackgroundDrawable(new BitmapDrawable(background));
	}

	public void setLabel(String label)
	{
		if(downloadLabel != null) downloadLabel.setText(label);
	}

	/**
	 * When build has not run, panel is null, nothing happens and l is never called. Showing slides
	 * the panel in from one parent height above with an elastic curve. Hiding slides it down by
	 * one parent height. Both run for 350 ms with a fade.
	 */
	protected void animateVisibility(boolean visible, boolean animate, Animation.AnimationListener l)
	{
		if(panel != null)
		{
			panel.clearAnimation();
			cancelButton.clearAnimation();
			bgImage.clearAnimation();

			Animation slide = null, fade = null;
			if(visible)
			{
				panel.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				bgImage.setVisibility(View.VISIBLE);

				if(animate)
				{
					slide = new MyElasticAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					fade = new AlphaAnimation(0.0f, 1.0f);
				}
			}
			else
			{
				panel.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				bgImage.setVisibility(View.GONE);

				if(animate)
				{
					slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
					fade = new AlphaAnimation(1.0f, 0.0f);
				}
			}

			// Only the panel's animation set carries l, so the completion callback is tied to the
			// panel's slide.
			if(animate)
			{
				AnimationSet set = new AnimationSet(true);
				slide.setDuration(350);
				set.addAnimation(slide);
				set.setAnimationListener(l);
				panel.startAnimation(set);

				fade.setDuration(350);
				if(visible) cancelButton.startAnimation(fade);
				else cancelButton.startAnimation(slide);
				bgImage.startAnimation(fade);
			}
			else if(l != null)
			{
				l.onAnimationEnd(null);
			}
		}
	}

	/**
	 * A null res just clears the image. Otherwise the image is decoded within the image area's
	 * size and fitted into imageWidth x imageHeight. Its corners are rounded with radius padding /
	 * 2 (15 design units). The intermediate decoded bitmap is recycled at once.
	 */
	public void setImage(Object res)
	{
		if(scaledBitmap != null)
		{
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if(image != null) image.setImageBitmap(null);

		if(res != null)
		{
			Bitmap bmp = Utils.DecodeImage(activity, res, 0, -1, imageWidth, imageHeight);
			scaledBitmap = BitmapTransform.fitRotatedBitmap(bmp, imageWidth, imageHeight, -1, 0, Bitmap.Config.ARGB_8888);
			bmp.recycle();
			if(image != null) image.setImageBitmap(BitmapUtils.roundCorners(scaledBitmap, padding / 2));
		}
	}

	// 1: show the image, 2: show the loading spinner
	public void setState(int state)
	{
		// Any value other than 1 or 2 is ignored and leaves the stored state unchanged.
		switch(state)
		{
			case 1:
				if(spinner != null) spinner.setVisibility(View.GONE);
				if(image != null) image.setVisibility(View.VISIBLE);
				this.state = state;
				break;

			case 2:
				if(spinner != null) spinner.setVisibility(View.VISIBLE);
				if(image != null) image.setVisibility(View.GONE);
				this.state = state;
				break;
		}
	}

	/**
	 * Ignored before build or while a show animation is running. Removing root from the container
	 * first keeps a repeated show from adding it twice. clickable stays false until the slide-in
	 * ends.
	 */
	public void show(FrameLayout container)
	{
		if(clickable && root != null)
		{
			parent = container;
			visible = true;
			if(container != null && root != null)
			{
				container.removeView(root);
				FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
				root.setLayoutParams(dlp);
				parent.addView(root);

				clickable = false;
				animateVisibility(true, true, new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						clickable = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});
			}
		}
	}
}
