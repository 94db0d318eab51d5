/*
 * Builds a centered confirm dialog with a title, a divider and a row of two equal-width text
 * buttons, and forwards every setter to the inner NoLevelDialogContent that holds those views. The
 * constructor creates the Dialog, sizes its window and attaches the content. show() opens it only
 * while the owning Activity is not finishing. A button click runs that button's listener, then
 * DismissListener.onCancel or onConfirm, then closes the Dialog. Closing is relayed to the
 * listener stored by setOnDismissListener.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;
import callback.DismissListener;

/**
 * 普通提示框
 * 标题/取消确定
 * (has title, two buttons)
 */
public class CustomNoLevelDialog
{
	private Dialog dialog;
	private NoLevelDialogContent content;
	private Context context;

	//parent control call back
	private DialogInterface.OnDismissListener dismissListener;

	public CustomNoLevelDialog(Context context)
	{
		initDialog(context);
	}

	/**
	 * Builds exactly the same dialog as the one-argument constructor.
	 */
	public CustomNoLevelDialog(Context context, AttributeSet attrs)
	{
		initDialog(context);
	}


	/**
	 * Runs once per instance and sets dialog, content and context. Every other method relies on
	 * these fields being non-null.
	 */
	private void initDialog(Context context)
	{
		this.context = context;
		dialog = new Dialog(context, R.style.custom_alter_dialog);
		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		// The window width is taken from CommonUtils.getScreenShortSide() and set before the
		// content is attached. Window gravity then centers the dialog, and CENTER_IN_PARENT
		// centers the panel inside that width.
		lp.width = CommonUtils.getScreenShortSide();
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);

		content = new NoLevelDialogContent(context);
		dialog.setContentView(content);

		// The wrapper reads dismissListener only when the dialog closes. So setOnDismissListener
		// works whether it is called before or after show(), and a null listener means the
		// dismissal is simply not reported.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(dismissListener != null){
					dismissListener.onDismiss(dialogInterface);
				}
			}
		});
	}

	public void dismiss(){
		dialog.dismiss();
	}

	public void setTitle(String title){
		content.setTitle(title);
	}

	public void setCallback(DismissListener callback){
		content.setCallback(callback);
	}


	public void setLeftButtonText(String string){
		content.setLeftButtonText(string);
	}


	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

	public void setRightButtonText(String string){
		content.setRightButtonText(string);
	}

	/**
	 * Precondition: the context passed to the constructor must be an Activity, because of the
	 * cast. If that Activity is finishing, the call does nothing and the dialog stays hidden.
	 */
	public void show() {
		if(context != null && !((Activity)context).isFinishing()){
			dialog.show();
		}
	}

	/**
	 * The dialog's view tree is a RelativeLayout holding one centered panel. The panel stacks,
	 * from top to bottom, the title, a 1dp divider and the button row.
	 */
	private class NoLevelDialogContent extends RelativeLayout
	{
		private LinearLayout panel;
		private LinearLayout.LayoutParams layoutParams;
		private TextView titleView;
		private View divider;
		private LinearLayout buttonRow;
		private TextView leftButton;
		private View verticalDivider;
		private TextView rightButton;
		private boolean dismissOnClick = true;
		/**
		 * Receives onCancel from the left button and onConfirm from the right button. It stays
		 * null until setCallback is called, and the click handler checks it before use.
		 */
		private DismissListener callback;

		/**************************************************************
		 *	custom click callback
		 **************************************************************/
		private View.OnClickListener leftClickListener;
		/**
		 * These optional per-button hooks run before callback. They receive the content view, not
		 * the clicked TextView.
		 */
		private View.OnClickListener rightClickListener;

		public NoLevelDialogContent(Context context){
			this(context, null, 0);
		}

		/**
		 * All construction goes through this constructor. The one-argument form passes null attrs
		 * and style 0.
		 */
		public NoLevelDialogContent(Context context, AttributeSet attrs, int defStyle){
			super(context, attrs, defStyle);

			initViews(context);
		}

		/******************************************************************
		 *	init views
		 ******************************************************************/
		private void initViews(Context context){
			//background
			LayoutParams param = new LayoutParams(CommonUtils.scaleByScreenWidth(540), CommonUtils.scaleByScreenWidth(290));
			// The panel measures 540 by 290 units after CommonUtils.scaleByScreenWidth, and it is
			// centered in the content layout.
			param.addRule(CENTER_IN_PARENT);

			panel = new LinearLayout(context);
			panel.setBackgroundResource(R.drawable.custom_dialog_bg);
			panel.setOrientation(LinearLayout.VERTICAL);
			addView(panel, param);



			//title
			titleView = new TextView(context);
			titleView.setTextColor(Color.parseColor("#ff000000"));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The title sits 60dp below the top of the panel. The divider then adds 49dp of margin
			// under the title.
			layoutParams.setMargins(0, CommonUtils.dpToPx(60), 0, 0);
			panel.addView(titleView, layoutParams);

			//divider
			divider = new View(context);
			divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1));
			layoutParams.setMargins(0, CommonUtils.dpToPx(49), 0, 0);
			panel.addView(divider, layoutParams);

			//button row
			buttonRow = new LinearLayout(context);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// With MATCH_PARENT height, the button row fills whatever height of the fixed-size
			// panel is left below the divider.
			panel.addView(buttonRow, layoutParams);
			//left button
			leftButton = new TextView(context);
			leftButton.setTextColor(Color.parseColor("#aaaaaa"));
			leftButton.setGravity(Gravity.CENTER);
			leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// clickListener is a field initializer. Java runs it after super() and before
			// initViews, so the field is already set when it is passed here.
			leftButton.setOnClickListener(clickListener);
			// Both buttons use width 0 with weight 1. They split the row's width evenly on either
			// side of the 1dp vertical divider.
			layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			buttonRow.addView(leftButton, layoutParams);
			//vertical divider
			verticalDivider = new View(context);
			verticalDivider.setBackgroundColor(Color.parseColor("#e5e5e5"));
			layoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);
			buttonRow.addView(verticalDivider, layoutParams);
			//right button
			rightButton = new TextView(context);
			rightButton.setTextColor(CommonUtils.getThemeColor());
			rightButton.setGravity(Gravity.CENTER);
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			rightButton.setOnClickListener(clickListener);
			layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			buttonRow.addView(rightButton, layoutParams);
		}

		/******************************************************************
		 *	listener
		 ******************************************************************/
		private OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Either button notifies first and then always closes the dialog. The dismiss
				// listener therefore fires after onCancel or onConfirm returns.
				if(view == leftButton){
					if(leftClickListener != null){
						leftClickListener.onClick(NoLevelDialogContent.this);
					}

					if(callback != null){
						callback.onCancel();
					}

					// RelativeLayout has no dismiss() method, so this call resolves to
					// CustomNoLevelDialog.dismiss(). That closes the Dialog and fires the wrapper
					// listener set in initDialog.
					dismiss();
				}else if(view == rightButton){
					if(rightClickListener != null){
						rightClickListener.onClick(NoLevelDialogContent.this);
					}

					if(callback != null){
						callback.onConfirm();
					}

					dismiss();
				}
			}
		}; 

		/******************************************************************
		 *	api
		 ******************************************************************/
		/**
		 *	set dialog title
		 */
		public void setTitle(String title){
			titleView.setText(title);
		}

		/**
		 *	parent control call back
		 */
		public void setCallback(DismissListener callback){
			this.callback = callback;
		}

		/**
		 *	set left button text
		 */
		public void setLeftButtonText(String string){
			leftButton.setText(string);
		}
		

		/**
		 *	set right button text
		 */
		public void setRightButtonText(String text){
			rightButton.setText(text);
		}

	}
}
