/*
 * Builds a full-screen overlay with a centred white rounded card holding a message, a tinted
 * confirm button and a grey cancel button. show attaches the overlay to a parent FrameLayout and
 * remembers that parent and the listener, and setTips fills in the texts and hides any button
 * whose label is null. A tap on either button calls the listener at once and posts the overlay's
 * own removal from the parent to run afterwards. Removal happens only once show has set
 * parentLayout.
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
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;

import com.elnenor.zaldeZo.R;

public class TipsPage extends FrameLayout
{
	/**
	 * Set by show; the click handlers detach the overlay only when this is non-null.
	 */
	protected FrameLayout parentLayout;
	protected LinearLayout container;
	protected TextView messageText;
	protected TextView confirmButton;
	protected TextView cancelButton;

	/**
	 * Receives the confirm and cancel callbacks; show replaces it only when given a non-null
	 * listener.
	 */
	protected TipsPageListener listener;
	
	public TipsPage(Context context)
	{
		super(context);
		initViews();
	}
	
	public TipsPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	private void initViews()
	{
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		// The card is a fixed scale(569) wide, as tall as its children, and centred in the
		// overlay.
		LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.scale(569), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		container.setLayoutParams(params);
		addView(container);
		container.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(Color.WHITE, ScreenUtils.scale(30)));

		messageText = new TextView(getContext());
		// The message area has a fixed height of scale(185) unless setTips passes another height.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtils.scale(450), ScreenUtils.scale(185));
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		messageText.setLayoutParams(params2);
		container.addView(messageText);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		messageText.setTextColor(0xFF333333);
		messageText.setGravity(Gravity.CENTER);

		confirmButton = new TextView(getContext());
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ScreenUtils.scale(418), ScreenUtils.scale(78));
		params3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		confirmButton.setLayoutParams(params3);
		container.addView(confirmButton);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		confirmButton.setText(getContext().getResources().getString(R.string.tipspage_logintips));
		confirmButton.getPaint().setFakeBoldText(true);
		// The button background is the resource bitmap run through BitmapTintUtils.tintBitmap,
		// decoded again for every page built.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.login_tips_btn_bg);
		Bitmap tintB = BitmapTintUtils.tintBitmap(getContext(), b);
		confirmButton.setBackgroundDrawable(new BitmapDrawable(tintB));
		confirmButton.setGravity(Gravity.CENTER);
		// clickListener is already assigned here, because field initializers run right after
		// super() and before the constructor calls initViews.
		confirmButton.setOnClickListener(clickListener);

		cancelButton = new TextView(getContext());
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params4.topMargin = ScreenUtils.scale(20);
		params4.bottomMargin = ScreenUtils.scale(20);
		cancelButton.setLayoutParams(params4);
		container.addView(cancelButton);
		cancelButton.setTextColor(0xFF999999);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		cancelButton.getPaint().setFakeBoldText(true);
		cancelButton.setText(getContext().getResources().getString(R.string.tipspage_cancel));
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setOnClickListener(clickListener);
		
		this.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The empty handler makes the overlay clickable, so taps outside the card are consumed
		// instead of reaching views behind it.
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
				// A zero-delay post runs the removal on a later pass of the message queue, after
				// this click has been handled and after the listener call below.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(parentLayout != null)
						{
							setVisibility(View.GONE);
							// Confirm also drops the background and every child, so a later show
							// of this instance would attach an empty overlay.
							setBackgroundDrawable(null);
							parentLayout.removeView(TipsPage.this);
							TipsPage.this.removeAllViews();
						}
					}
				}, 0);
				
				if(listener != null)
				{
					// LoginAnimations.reset runs before onConfirm, and only when a listener is
					// set.
					LoginAnimations.reset();
					listener.onConfirm();
				}
			}else if(view == cancelButton)
			{
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Cancel only hides and detaches the overlay, keeping its children and
						// background.
						if(parentLayout != null)
						{
							setVisibility(View.GONE);
							parentLayout.removeView(TipsPage.this);
						}
					}
				}, 0);
				if(listener != null)
				{
					listener.onCancel();
				}
			}
		}
	};
	
	public void setBackgroundBitmap(Bitmap bitmap)
	{
		if(bitmap != null)
		{
			setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		else
		{
			if(HomeConfig.backgroundPath != null)
			{
				// With no bitmap given, the image at HomeConfig.backgroundPath is decoded, and the
				// fixed resource is used only when that path is null.
				Bitmap background = Utils.DecodeFile(HomeConfig.backgroundPath, null, false);
				setBackgroundDrawable(new BitmapDrawable(background));
			}
			else
			{
				setBackgroundResource(R.drawable.login_tips_all_bk);
			}
		}
	}
	
	public void setTips(String message, String confirm, String cancel, int messageH)
	{
		if(messageText != null)
		{
			// -1 keeps the current height (scale(185) from initViews); any other value becomes the
			// height in pixels.
			if(messageH != -1)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)messageText.getLayoutParams();
				params.height = messageH;
				messageText.setLayoutParams(params);
			}
			messageText.setText(message);
		}
		if(confirmButton != null)
			confirmButton.setText(confirm);
		if(cancelButton != null)
			cancelButton.setText(cancel);

		// A null label hides its button, but a non-null label does not make a previously hidden
		// button visible again.
		if(confirm == null)
		{
			if(confirmButton != null)
				confirmButton.setVisibility(View.GONE);
		}
		if(cancel == null)
		{
			if(cancelButton != null)
				cancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the cancel button through the shared handler, so onCancel fires and the overlay
	 * detaches just as for a real tap.
	 */
	public void clickCancel()
	{
		if(clickListener != null)
		{
			clickListener.onClick(cancelButton);
		}
	}
	
	/**
	 * parent must be non-null because addView is called on it directly; a null listener keeps
	 * whichever listener was set before.
	 */
	public void show(FrameLayout parent, TipsPageListener listener)
	{
		parentLayout = parent;
		parentLayout.addView(this);
		if(listener != null)
			this.listener = listener;
	}
	
	public interface TipsPageListener
	{
		public void onConfirm();
		public void onCancel();
	}
}
