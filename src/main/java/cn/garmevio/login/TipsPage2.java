/*
 * Builds a full-screen overlay with a centred white rounded card holding a title, a centred
 * content text and a single tinted confirm button. The overlay consumes taps outside the card. A
 * tap on confirm posts a task that hides the overlay, clears its background and children and
 * detaches it from parentLayout. No callback reaches other code, and the removal tasks act only
 * when parentLayout is non-null.
 */
package cn.garmevio.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evtaren.util.BitmapTintUtils;
import app.common.DrawableUtils;
import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

public class TipsPage2 extends FrameLayout
{
	/**
	 * Read by the removal tasks, which do nothing while it is null.
	 */
	protected FrameLayout parentLayout;
	protected LinearLayout container;
	protected TextView titleText;
	protected TextView contentText;
	protected TextView confirmButton;
	protected TextView cancelButton;
	
	/**
	 * The only constructor; it builds the whole view tree through initViews.
	 */
	public TipsPage2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	private void initViews()
	{
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		// The card is a fixed scale(569) wide and as tall as its children, centred in the overlay.
		LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.scale(569), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		container.setLayoutParams(params);
		addView(container);
		container.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(Color.WHITE, ScreenUtils.scale(30)));

		titleText = new TextView(getContext());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		// Vertical spacing comes from margins: scale(30) above the title, 20 above and 45 below
		// the content, and 45 below the button.
		params2.topMargin = ScreenUtils.scale(30);
		titleText.setLayoutParams(params2);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f);
		titleText.setTextColor(0xFF333333);
		container.addView(titleText);

		contentText = new TextView(getContext());
		// Content is scale(460) wide and grows with its text, with lines centred.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ScreenUtils.scale(460), ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER_HORIZONTAL;
		params3.topMargin = ScreenUtils.scale(20);
		params3.bottomMargin = ScreenUtils.scale(45);
		contentText.setLayoutParams(params3);
		container.addView(contentText);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		contentText.setTextColor(0xFF333333);
		contentText.setGravity(Gravity.CENTER);

		confirmButton = new TextView(getContext());
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ScreenUtils.scale(418), ScreenUtils.scale(78));
		params4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params4.bottomMargin = ScreenUtils.scale(45);
		confirmButton.setLayoutParams(params4);
		container.addView(confirmButton);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		confirmButton.setText(getContext().getResources().getString(R.string.tipspage2_sure));
		confirmButton.getPaint().setFakeBoldText(true);
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.login_tips_btn_bg);
		// The button background is the resource bitmap run through BitmapTintUtils.tintBitmap.
		Bitmap tintB = BitmapTintUtils.tintBitmap(getContext(), b);
		confirmButton.setBackgroundDrawable(new BitmapDrawable(tintB));
		confirmButton.setGravity(Gravity.CENTER);
		// clickListener is already assigned here, because field initializers run right after
		// super() and before the constructor calls initViews.
		confirmButton.setOnClickListener(clickListener);
		
		this.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The empty handler makes the overlay clickable, so taps outside the card do not reach
		// views behind it.
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(view == confirmButton)
			{
				// A zero-delay post defers the removal until after the current click has been
				// handled.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(parentLayout != null)
						{
							setVisibility(View.GONE);
							setBackgroundDrawable(null);
							// Children are removed before the overlay is detached, which leaves
							// this instance empty.
							removeAllViews();
							parentLayout.removeView(TipsPage2.this);
						}
					}
				}, 0);
			}else if(view == cancelButton)
			{
				// This branch only hides and detaches, keeping children and background.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(parentLayout != null)
						{
							setVisibility(View.GONE);
							parentLayout.removeView(TipsPage2.this);
						}
					}
				}, 0);
			}
		}
	};
}
