/*
 * Builds a centred update-prompt dialog entirely in code and gives it to a Dialog window. The
 * outer class creates the Dialog, sizes its window and installs an UpdateDialogView as its
 * content. The content view builds a card of title, version row, scrollable area and two buttons,
 * with a logo drawn across the card's top edge. Button clicks go through one shared listener that
 * runs a callback and then closes the dialog through the outer dismiss(). Dismiss events from the
 * Dialog are passed on to dismissListener.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;

public class CustomUpdateAlertDialog
{
	/**
	 * Window that hosts contentView; it is created once in initView and closed through dismiss().
	 */
	private Dialog dialog;

	private UpdateDialogView contentView;

	private Context context;
	private OnDismissListener dismissListener;

	/**
	 * Read only while the skip button is built in initViews, where it turns on fake-bold text.
	 */
	private boolean canSkipBold = true;

	/**
	 * Read only while the confirm-style button is built; with false that button gets no fake-bold
	 * on top of its bold typeface.
	 */
	private boolean confirmBold = false;

	/**
	 * Applied to the title in dip units; outer field initializers run before the constructor body,
	 * so the value is set when the content view reads it.
	 */
	private int titleTextSize = 17;
	private int messageTextSize = 15;
	private int defaultTextSize = 30;

	/**
	 * Builds the whole dialog at once, so dialog and contentView are non-null before any other
	 * method runs.
	 */
	public CustomUpdateAlertDialog(Context context, AttributeSet attrs)
	{
		initView(context);
	}

	private void initView(Context context)
	{
		this.context = context;
		// The custom_alter_dialog style resource decides the window's frame and background.
		dialog = new Dialog(context, R.style.custom_alter_dialog);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window width is set to CommonUtils.getScreenShortSide() before the content is
		// attached, so the content lays out inside that width.
		lp.width = CommonUtils.getScreenShortSide();
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);

		contentView = new UpdateDialogView(context);
		dialog.setContentView(contentView);

		// dismissListener is read when the dismiss happens, not when this listener is registered,
		// and the call is skipped while it is null.
		dialog.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (dismissListener != null)
					dismissListener.onDismiss(dialog);
			}
		});
	}

	/**
	 * 内容部分View
	 */
	private class UpdateDialogView extends RelativeLayout
	{
		/**
		 * Java runs this class's field initializers after super() and before initViews, so
		 * clickListener and dismissOnClick already hold their values when the buttons are wired.
		 */
		public UpdateDialogView(Context context)
		{
			super(context);
			initViews(context);
		}

		private View.OnClickListener skipListener;
		private View.OnClickListener confirmListener;
		private LinearLayout dialogBody;
		private TextView titleView;
		private TextView versionView;
		private ScrollView scrollView;
		private TextView titleButtonPlaceholder;
		private TextView skipButton;

		private LinearLayout confirmButton;

		private boolean dismissOnClick = true;

		/**
		 * One listener serves both buttons. It tells them apart by reference, runs the matching
		 * callback with this container as the view argument, then dismisses while dismissOnClick
		 * is true.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no skipListener the click still closes the dialog, because dismissal does
				// not depend on a callback being present.
				if (v == skipButton)
				{
					if (skipListener != null)
						skipListener.onClick(UpdateDialogView.this);

					if (dismissOnClick)
						dismiss();
				}
				else if (v == titleButtonPlaceholder)
				{
					// titleButtonPlaceholder works as the confirm button. It runs confirmListener
					// and follows the same close rule as the skip button.
					if (confirmListener != null)
						confirmListener.onClick(UpdateDialogView.this);
					if (dismissOnClick)
						dismiss();
				}
			}
		};

		private void initViews(Context context)
		{
			// The card is 572 dp wide and centred in this container. Its inner RelativeLayout lets
			// the logo sit over the body.
			LayoutParams layoutParams = new LayoutParams(CommonUtils.dpToPx(572), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout customDialog = new RelativeLayout(context);
			addView(customDialog, layoutParams);

			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The body starts 76 scaled units below the card's top, which leaves room for the logo
			// placed at the card's top.
			layoutParams.topMargin = CommonUtils.scaleByScreenWidth(76);

			dialogBody = new LinearLayout(context);
			dialogBody.setOrientation(LinearLayout.VERTICAL);

			dialogBody.setBackgroundResource(R.drawable.custom_dialog_bg);
			dialogBody.setGravity(Gravity.CENTER_HORIZONTAL);
			// 40 dp side padding keeps the title, row and buttons inset from the background's
			// edges.
			dialogBody.setPadding(CommonUtils.dpToPx(40), 0, CommonUtils.dpToPx(40), 0);
			customDialog.addView(dialogBody, layoutParams);

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParams.topMargin = CommonUtils.scaleByScreenWidth(100);

			titleView = new TextView(context);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
			titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			titleView.setTextColor(0xff333333);
			titleView.setText("发现新版本");

			dialogBody.addView(titleView, titleParams);

			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			containerParams.topMargin = CommonUtils.scaleByScreenWidth(26);
			LinearLayout lineContainer = new LinearLayout(context);
			lineContainer.setOrientation(LinearLayout.HORIZONTAL);
			lineContainer.setGravity(Gravity.CENTER_VERTICAL);
			dialogBody.addView(lineContainer, containerParams);

			// Each 1 px line uses MATCH_PARENT with weight 1. The two lines split the width left
			// over around the version label equally, so the label stays centred between them.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lineParams.weight = 1;
			View line = new View(context);
			line.setBackgroundColor(Color.LTGRAY);
			lineContainer.addView(line, lineParams);

			LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			versionView = new TextView(context);
			versionView.setBackgroundResource(R.drawable.custom_dialog_circle_version_bg);
			// The version label starts empty and only its pill background shows until text is set.
			versionView.setText("");
			versionView.setTextColor(Color.BLACK);
			versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			lineContainer.addView(versionView, versionParams);

			lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lineParams.weight = 1;
			line = new View(context);
			line.setBackgroundColor(Color.LTGRAY);
			lineContainer.addView(line, lineParams);

			// The scroll view wraps its content height; an empty child adds only its padding.
			LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			scrollView = new ScrollView(context);
			dialogBody.addView(scrollView, scrollParams);
			scrollView.setVerticalFadingEdgeEnabled(false);

			// The confirm-style button is 420 scaled units wide and 84 dp high, with a 40-unit
			// bottom margin below it.
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(420), CommonUtils.dpToPx(84));
			btnParams.bottomMargin = CommonUtils.scaleByScreenWidth(40);
			titleButtonPlaceholder = new TextView(context);
			dialogBody.addView(titleButtonPlaceholder, btnParams);

			titleButtonPlaceholder.setGravity(Gravity.CENTER);
			titleButtonPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			titleButtonPlaceholder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			titleButtonPlaceholder.setTextColor(Color.WHITE);
			titleButtonPlaceholder.getPaint().setFakeBoldText(confirmBold);
			titleButtonPlaceholder.setBackgroundResource(R.drawable.custom_dialog_comfirm_selector);
			titleButtonPlaceholder.setText("确认");
			titleButtonPlaceholder.setOnClickListener(clickListener);
			// GONE takes no layout space, so the button adds no height until its visibility
			// changes.
			titleButtonPlaceholder.setVisibility(View.GONE);
			// The skip button is 70 scaled units high, shorter than the confirm-style button above
			// it.
			btnParams = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(420), CommonUtils.scaleByScreenWidth(70));
			skipButton = new TextView(context);
			dialogBody.addView(skipButton, btnParams);
			skipButton.setGravity(Gravity.CENTER);
			skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			skipButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// A colour state list lets the skip text change colour with its pressed or other
			// states.
			skipButton.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
			skipButton.getPaint().setFakeBoldText(canSkipBold);
			skipButton.setText("跳过");
			skipButton.setOnClickListener(clickListener);
			skipButton.setVisibility(View.GONE);

			// Despite its name this is a vertical LinearLayout and the scroll view's only child,
			// since a ScrollView takes one direct child. It carries 38 dp top and 50 dp bottom
			// padding.
			confirmButton = new LinearLayout(context);
			confirmButton.setPadding(0, CommonUtils.dpToPx(38), 0, CommonUtils.dpToPx(50));
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			scrollView.addView(confirmButton, frameLayoutParams);
			confirmButton.setOrientation(LinearLayout.VERTICAL);

			// The logo is aligned to the card's top and centred. It is added after the body, so
			// RelativeLayout draws it over the body's upper edge.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_TOP);
			lp.addRule(CENTER_HORIZONTAL);
			ImageView tempImage = new ImageView(context);
			tempImage.setImageResource(R.drawable.custom_dialog_upload_logo);
			tempImage.setBackgroundResource(R.drawable.custom_circle_logo_bg);
			customDialog.addView(tempImage, lp);
		}
	}

	/**
	 * Closing the Dialog fires the dismiss listener set in initView, so dismissListener runs on
	 * every close made here.
	 */
	public void dismiss()
	{
		dialog.dismiss();
	}
}
