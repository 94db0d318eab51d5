/*
 * Builds and animates a full-screen overlay that offers two choices: sharing, or spending credit.
 * The overlay also has a dismiss arrow and a tappable background. buildViews must run first,
 * because it creates every view that the other methods use. show then adds the tree to a parent
 * FrameLayout and slides the buttons in, and dismiss slides them out, removes the tree and reports
 * onHidden. Taps are forwarded to OverlayListener, and setCredit, showLoginTip and setShareText
 * only change the text already shown on the buttons. The ready and attached flags gate show and
 * dismiss so that overlapping transitions are ignored.
 */
package cn.garmevio.materialmgr2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

import app.share.ShareRewards;
import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;

public class UnlockOverlay
{
	protected Activity activity;
	protected OverlayListener listener;

	/**
	 * Receives the overlay's user actions and its hidden event; every call site checks the
	 * listener for null first, so a null listener just makes those actions do nothing.
	 */
	public interface OverlayListener
	{
		void onHidden();

		void onShareClick();

		/**
		 * The argument is whatever string was last stored by setCredit, or the empty default if
		 * setCredit was never called.
		 */
		void onCreditClick(String str);

		void onArrowClick();
	}

	/**
	 * Cleared when show starts the enter animation and set again only when that animation ends, so
	 * a second show during the slide-in is ignored.
	 */
	protected boolean ready = true;
	protected int screenWidth;
	protected int screenHeight;
	protected int contentWidth;
	/**
	 * Height of the block that holds both buttons plus their gap; buildViews uses it to center
	 * that block vertically.
	 */
	protected int totalHeight;
	protected int buttonHeight;
	protected FrameLayout parentLayout;
	protected FrameLayout rootLayout;
	protected ImageView backgroundView;
	protected Bitmap backgroundBitmap;
	protected FrameLayout middleLayout;
	protected FrameLayout contentLayout;
	protected FrameLayout shareButton;
	protected TextView shareText;
	protected FrameLayout creditButton;
	protected ImageView arrowButton;
	/**
	 * Set by show and cleared at the start of dismiss; it tracks intent and is not checked against
	 * the view hierarchy, unlike isAttached.
	 */
	protected boolean attached;
	protected Toast toast;
	/**
	 * Starts empty so that onCreditClick receives a non-null string even before setCredit runs.
	 */
	protected String credit = "";
	private ImageView promptIcon;
	private TextView creditHintText;

	public UnlockOverlay(Activity activity, OverlayListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * One shared handler for the arrow, share and credit buttons; it picks the callback by
	 * comparing the clicked view's identity with the stored fields.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == arrowButton)
			{
				if(listener != null)
				{
					listener.onArrowClick();
				}
			}
			else if(v == shareButton)
			{
				if(listener != null)
				{
					listener.onShareClick();
				}
			}
			else if(v == creditButton)
			{
				if(listener != null)
				{
					listener.onCreditClick(credit);
				}
			}
		}
	};

	/**
	 * Checks whether rootLayout is currently a direct child of parentLayout by scanning the
	 * children, so the answer holds even if the view was removed outside dismiss; it returns false
	 * before show has ever run.
	 */
	public boolean isAttached()
	{
		boolean result = false;
		if((parentLayout != null) && (rootLayout != null))
		{
			int child_count = parentLayout.getChildCount();
			for(int i = 0;i < child_count;i++)
			{
				if(parentLayout.getChildAt(i) == rootLayout)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Recycles any bitmap set earlier and falls back to the default background resource.
	 */
	public void clearBackground()
	{
		setBackgroundImage(null);
	}

	public void reportEvent(int eventId, ShareRewards.Callback2 callback)
	{
		// The event key is the fixed prefix with eventId appended, and the activity and callback
		// are passed straight through to ShareRewards.
		ShareRewards.awardWithTipAndCallback("beauty_camera14t" + eventId, activity, 1049, callback);
	}

	public void buildViews()
	{
		// 视图已经存在
		if(rootLayout != null)
		{
			return;
		}

		ScreenUtils.init(activity);
		screenWidth = ScreenUtils.screenWidth;
		screenHeight = ScreenUtils.screenHeight;
		contentWidth = ScreenUtils.scale(611);
		buttonHeight = ScreenUtils.scale(236);
		// With scale as the identity, totalHeight = 236 * 2 + 30 = 502, which is two button slots
		// and a 30-unit gap.
		totalHeight = buttonHeight * 2 + ScreenUtils.scale(30);

		// 创建根布局
		rootLayout = new FrameLayout(activity);

		// 背景图层
		backgroundView = new ImageView(activity);

		if(backgroundBitmap != null)
		{
			// A bitmap set through setBackgroundImage before the views existed is applied here;
			// otherwise the default resource is used.
			backgroundView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		}
		else
		{
			backgroundView.setBackgroundResource(R.drawable.login_tips_all_bk);
		}

		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
		rootParams.gravity = Gravity.LEFT | Gravity.TOP;
		backgroundView.setLayoutParams(rootParams);
		rootLayout.addView(backgroundView);
		// A tap anywhere on the dimmed background behaves like the arrow and calls onArrowClick.
		backgroundView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.onArrowClick();
				}
			}
		});

		// 中间布局
		middleLayout = new FrameLayout(activity);
		rootParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		rootParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		rootParams.bottomMargin = ScreenUtils.scale(50);
		middleLayout.setLayoutParams(rootParams);
		rootLayout.addView(middleLayout);

		// 中间的内容框
		int top = (screenHeight - totalHeight) / 2;
		contentLayout = new FrameLayout(activity);
		contentLayout.setVisibility(View.VISIBLE);
		rootParams = new FrameLayout.LayoutParams(contentWidth, screenHeight);
		rootParams.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(rootParams);
		middleLayout.addView(contentLayout);

		ImageView imageView;
		// An empty placeholder view sized to the first button slot; nothing else refers to it
		// later.
		imageView = new ImageView(activity);
		rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		rootParams.gravity = Gravity.TOP;
		rootParams.topMargin = top;
		imageView.setLayoutParams(rootParams);
		contentLayout.addView(imageView);

		int height = ScreenUtils.scale(220);
		int width = ScreenUtils.scale(606);
		// Centers the 220-high button inside its 236-high slot: with identity scale, padding = top
		// + (236 - 220) / 2 = top + 8.
		int padding = top + (buttonHeight - height) / 2;
		int iconWidth = ScreenUtils.scale(110);

		// 分享按钮
		shareButton = new FrameLayout(activity);
		shareButton.setOnClickListener(clickListener);
		shareButton.setBackgroundResource(R.drawable.display_up_bg);
		rootParams = new FrameLayout.LayoutParams(width, height);
		rootParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		rootParams.topMargin = padding;
		shareButton.setLayoutParams(rootParams);
		contentLayout.addView(shareButton);

		// 分享按钮中的图标
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.display_share_icon);
		BitmapTintUtils.tintImageView(activity, imageView);
		rootParams = new FrameLayout.LayoutParams(iconWidth, height);
		rootParams.gravity = Gravity.LEFT;
		rootParams.leftMargin = ScreenUtils.scale(10);
		imageView.setLayoutParams(rootParams);
		shareButton.addView(imageView);

		// 分享按钮中的文字
		shareText = new TextView(activity);
		shareText.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75988));
		shareText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		shareText.setText(R.string.unlock_share_to_weixin);
		rootParams = new FrameLayout.LayoutParams(ScreenUtils.scale(380), FrameLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		rootParams.leftMargin = ScreenUtils.scale(32) + iconWidth;
		shareText.setLayoutParams(rootParams);
		shareButton.addView(shareText);

		// 分享按钮右侧的选择图标
		imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.display_choose_btn);
		BitmapTintUtils.tintImageView(activity, imageView);
		rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		rootParams.rightMargin = ScreenUtils.scale(34);
		imageView.setLayoutParams(rootParams);
		shareButton.addView(imageView);

		// “OR”标签
		padding = top + height - ScreenUtils.scale(4);
		TextView textView = new TextView(activity);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.display_middle_icon);
		textView.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75988));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
		textView.setText("OR");
		rootParams = new FrameLayout.LayoutParams(ScreenUtils.scale(40), ScreenUtils.scale(40));
		rootParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		rootParams.topMargin = padding;
		textView.setLayoutParams(rootParams);
		contentLayout.addView(textView);

		// A second placeholder view for the lower slot, which starts 15 units below the share
		// button.
		imageView = new ImageView(activity);
		rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		rootParams.gravity = Gravity.TOP;
		rootParams.topMargin = top + height + ScreenUtils.scale(15);
		imageView.setLayoutParams(rootParams);
		contentLayout.addView(imageView);

		// 积分按钮
		padding = top + height + ScreenUtils.scale(19) + (buttonHeight - height) / 2;
		creditButton = new FrameLayout(activity);
		creditButton.setOnClickListener(clickListener);
		creditButton.setBackgroundResource(R.drawable.display_down_bg);
		rootParams = new FrameLayout.LayoutParams(width, height);
		rootParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		rootParams.topMargin = padding - ScreenUtils.scale(3);
		creditButton.setLayoutParams(rootParams);
		contentLayout.addView(creditButton);

		// 积分按钮中的图标
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setImageResource(R.drawable.display_credit_icon);
		BitmapTintUtils.tintImageView(activity, imageView);
		rootParams = new FrameLayout.LayoutParams(iconWidth, height);
		rootParams.gravity = Gravity.LEFT;
		rootParams.leftMargin = ScreenUtils.scale(10);
		imageView.setLayoutParams(rootParams);
		creditButton.addView(imageView);

		// 积分按钮中的文字
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
		rootParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		rootParams.leftMargin = iconWidth;
		creditButton.addView(layout, rootParams);

		textView = new TextView(activity);
		textView.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75887));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView.setText(R.string.unlock_use_credit);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scale(400), LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutParams.leftMargin = ScreenUtils.scale(42);
		layout.addView(textView, linearLayoutParams);

		LinearLayout hintLayout = new LinearLayout(activity);
		hintLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		linearLayoutParams.leftMargin = ScreenUtils.scale(42);
		layout.addView(hintLayout, linearLayoutParams);

		// Kept in a field so setCredit and showLoginTip can hide or show it depending on the hint
		// being displayed.
		promptIcon = new ImageView(activity);
		promptIcon.setImageResource(R.drawable.display_prompt_icon);
		linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		hintLayout.addView(promptIcon, linearLayoutParams);

		creditHintText = new TextView(activity);
		creditHintText.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75887));
		creditHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		// Starts with the not-enough-credit message until setCredit or showLoginTip replaces it.
		creditHintText.setText(R.string.unlock_credit_not_enough);
		linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scale(400), LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		hintLayout.addView(creditHintText, linearLayoutParams);

		// 积分按钮右侧的选择图标
		imageView = new ImageView(activity);
		imageView.setImageResource(R.drawable.display_choose_btn);
		rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rootParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		rootParams.rightMargin = ScreenUtils.scale(34);
		BitmapTintUtils.tintImageView(activity, imageView);
		creditButton.addView(imageView, rootParams);

		// 底部箭头按钮
		arrowButton = new ImageView(activity);
		arrowButton.setScaleType(ImageView.ScaleType.CENTER);
		arrowButton.setImageResource(R.drawable.recom_display_ui_arrow_btn);
		rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(80));
		rootParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		rootParams.bottomMargin = ScreenUtils.scale(50);
		arrowButton.setLayoutParams(rootParams);
		middleLayout.addView(arrowButton);
		arrowButton.setOnClickListener(clickListener);
	}

	/**
	 * Does nothing unless show marked the overlay attached. The flag is cleared before the exit
	 * animation starts, so a repeated dismiss during the slide-out is ignored. Removal and
	 * onHidden happen only when the animation finishes, or at once when animate is false.
	 */
	public void dismiss(boolean animate)
	{
		if(attached)
		{
			attached = false;
			animateTransition(false, animate, new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The animations are cleared after removal so that the views do not keep an
					// exit transform into the next show.
					if((parentLayout != null) && (rootLayout != null))
					{
						parentLayout.removeView(rootLayout);
						if(middleLayout != null)
						{
							middleLayout.clearAnimation();
						}
						if(shareButton != null)
						{
							shareButton.clearAnimation();
						}
						if(creditButton != null)
						{
							creditButton.clearAnimation();
						}
						if(backgroundView != null)
						{
							backgroundView.clearAnimation();
						}
					}
					// onHidden fires even when the parent or root is null, so the listener always
					// learns that the dismiss has completed.
					if(listener != null)
					{
						listener.onHidden();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
		}
	}

	/**
	 * The overlay takes ownership of the passed bitmap and recycles the previous one when it is
	 * replaced or cleared, so callers must not reuse a bitmap after handing it over.
	 */
	public void setBackgroundImage(Bitmap bitmap)
	{
		if(backgroundView != null)
		{
			// The drawable is detached before the old bitmap is recycled, so the view never holds
			// a drawable whose bitmap has been recycled.
			backgroundView.setBackgroundDrawable(null);
		}
		if(backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		backgroundBitmap = bitmap;
		if(backgroundView != null)
		{
			if(backgroundBitmap != null)
			{
				backgroundView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
			}
			else
			{
				backgroundView.setBackgroundResource(R.drawable.login_tips_all_bk);
			}
		}
	}

	/**
	 * Needs buildViews to have run, since promptIcon and creditHintText are used directly. A null
	 * value takes the not-enough branch, and a non-numeric string makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setCredit(String credit)
	{
		int width = ScreenUtils.scale(110);
		this.credit = credit;

		// At 60 or more the warning icon is hidden and the hint shows the balance; for example,
		// "75" displays the current-credit label followed by 75. Anything below 60, such as "59",
		// shows the not-enough message.
		if(null != this.credit && Integer.parseInt(this.credit) >= 60)
		{
			promptIcon.setVisibility(View.GONE);
			creditHintText.setText(activity.getString(R.string.unlock_user_current_credit) + this.credit);

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scale(400), LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			creditHintText.setLayoutParams(linearLayoutParams);
		}
		else
		{
			promptIcon.setVisibility(View.VISIBLE);
			creditHintText.setText(R.string.unlock_credit_not_enough);

			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scale(400), LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			creditHintText.setLayoutParams(linearLayoutParams);
		}
	}

	/**
	 * forward selects slide-in or slide-out, and animate selects 350 ms animations or an immediate
	 * change. The completion listener is attached only to the credit button's animation, so its
	 * 350 ms end is what signals completion. It assumes buildViews has run, because only
	 * middleLayout is checked for null.
	 */
	protected void animateTransition(boolean forward, boolean animate, Animation.AnimationListener listener)
	{
		if(middleLayout != null)
		{
			Animation slideUp = null;
			Animation slideDown = null;
			Animation fadeIn = null;
			Animation fadeOut = null;

			// 首先取消仍然正在进行的动画
			shareButton.clearAnimation();
			creditButton.clearAnimation();
			backgroundView.clearAnimation();
			arrowButton.clearAnimation();
			if(forward)
			{
				shareButton.setVisibility(View.VISIBLE);
				creditButton.setVisibility(View.VISIBLE);
				arrowButton.setVisibility(View.VISIBLE);
				if(animate)
				{
					// On entry the share button starts one parent-height above its place and
					// slides down, while slideDown brings the credit button up from one
					// parent-height below.
					slideUp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
					slideDown = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
					fadeIn = new AlphaAnimation(0.0f, 1.0f);
				}
			}
			else
			{
				shareButton.setVisibility(View.GONE);
				creditButton.setVisibility(View.GONE);
				arrowButton.setVisibility(View.GONE);
				if(animate)
				{
					// On exit the movement is reversed: the share button leaves toward the top and
					// the credit button toward the bottom.
					slideUp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
					slideDown = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
					fadeOut = new AlphaAnimation(1.0f, 0.0f);
					// Despite its name, fadeIn here runs from 1 to 0, so the background fades out
					// together with the buttons.
					fadeIn = new AlphaAnimation(1.0f, 0.0f);
				}
			}

			// 设置上下滑动动画
			if(animate)
			{
				AnimationSet animationSet = new AnimationSet(true);
				slideDown.setDuration(350);
				animationSet.addAnimation(slideDown);
				if(listener != null)
				{
					animationSet.setAnimationListener(listener);
				}
				creditButton.startAnimation(animationSet);

				slideUp.setDuration(350);
				shareButton.startAnimation(slideUp);

				fadeIn.setDuration(350);
				backgroundView.startAnimation(fadeIn);

				// fadeOut is only created on exit, so the arrow fades for 200 ms when leaving and
				// appears without a fade when entering.
				if(fadeOut != null)
				{
					fadeOut.setDuration(200);
					arrowButton.startAnimation(fadeOut);
				}
			}
			else if(listener != null)
			{
				// With no animation the completion callback runs at once with a null Animation, so
				// listeners must not dereference its argument.
				listener.onAnimationEnd(null);
			}
		}
	}

	/**
	 * Needs buildViews to have run; textId is a string resource id.
	 */
	public void setShareText(int textId)
	{
		shareText.setText(textId);
	}

	/**
	 * Works only after buildViews and when no enter animation is still running. Calling it again
	 * while already shown moves the overlay to the new parent and replays the entrance.
	 */
	public void show(FrameLayout parentlayout)
	{
		if(ready && rootLayout != null)
		{
			parentLayout = parentlayout;
			attached = true;
			if((parentLayout != null) && (rootLayout != null))
			{
				// Removing first lets a repeated show on the same parent re-add the root without
				// adding it twice.
				parentLayout.removeView(rootLayout);
				FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
				rootLayout.setLayoutParams(rootParams);
				parentLayout.addView(rootLayout);
				ready = false;
				animateTransition(true, true, new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						ready = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}
				});
			}
		}
	}

	/**
	 * A single Toast is reused, so a new message replaces the text of the one on screen instead of
	 * queueing another toast.
	 */
	public void showToast(String text)
	{
		if(toast == null)
		{
			toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	/**
	 * Replaces the credit hint with the login message and shows the warning icon; like setCredit,
	 * it needs buildViews to have run.
	 */
	public void showLoginTip()
	{
		int width = ScreenUtils.scale(110);

		promptIcon.setVisibility(View.VISIBLE);
		creditHintText.setText(R.string.unlock_user_login_tip);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scale(400), LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		creditHintText.setLayoutParams(linearLayoutParams);
	}
}
