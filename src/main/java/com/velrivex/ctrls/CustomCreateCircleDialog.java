/*
 * Wraps an Android Dialog that uses the custom_alter_dialog style, sits in a centered window and
 * has a DialogView as its content. DialogView builds a vertical card: a scroll view for the body,
 * a confirm button made of an image with centered text, and a text-only cancel button, both
 * buttons starting GONE. Both buttons share one click listener, which runs the matching callback
 * and then dismisses the dialog when autoDismiss is set. Every dismissal is passed on to
 * dismissListener when one is present.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class CustomCreateCircleDialog
{
	private Dialog dialog;
	private DialogView content;			//整个界面的内容
	private boolean ensureBold = false;	//确定按钮的文字是否加粗
	private boolean cancelBold = false;	//取消按钮的文字是否加粗
	/**
	 * Field initializers run before the constructor body calls init, so these values are already
	 * set when DialogView reads them while building its views.
	 */
	private int defaultTextSize = 15;		//默认字体大小
	private int ensureTextSize = 15;	//确定按钮的文字大小
	private int cancelTextSize = 14;	//取消按钮的文字大小	
	private int topPadding = 65;		//顶部间隔（dp）
	private int bottomPadding = 40;		//底部间隔（dp）
	private int defaultBottomMargin = 30;	//标题底部间隔
	private int lineSpacing = 4;		//行间距附加值
	private int sideMargin = 67;		//两侧间隔
	private Context context;
	/**
	 * Checked for null on each dismiss, so leaving it unset is allowed.
	 */
	private OnDismissListener dismissListener;
	
	/**
	 * Only the context is used; attrs is not read.
	 */
	public CustomCreateCircleDialog(Context context, AttributeSet attrs)
	{
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		dialog = new Dialog(context, R.style.custom_alter_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The window width comes from CommonUtils.getScreenShortSide, and the card inside keeps
		// its own fixed width, centered in this window.
		params.width = CommonUtils.getScreenShortSide();
		window.setAttributes(params);
		window.setGravity(Gravity.CENTER);
		
		content = new DialogView(context);
		dialog.setContentView(content);
		
		// The listener is installed once and reads dismissListener at dismiss time, so the field
		// can be set or replaced after init.
		dialog.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(dismissListener != null)
				{
					dismissListener.onDismiss(dialog);
				}
			}
		});
	}
	
	public void dismiss()
	{
		dialog.dismiss();
	}
	
	private class DialogView extends RelativeLayout
	{
		private LinearLayout dialogLayout;	//对话框的布局容器
		private ScrollView scrollView;		//正文布局容器
		private LinearLayout contentLayout;	//主要内容的布局容器
		private TextView cancelButton;		//取消按钮
		private RelativeLayout confirmLayout;	//确定按钮的布局容器
		private ImageView confirmImage;		//确定按钮
		private TextView confirmText;			//确定按钮的文字	
		/**
		 * When true, a click on either button closes the dialog right after that button's callback
		 * has run.
		 */
		private boolean autoDismiss = true;		//按下按钮是否自动关闭对话框
		private OnClickListener confirmListener;	//确定按钮的监听器
		private OnClickListener cancelListener;	//取消按钮的监听器
		
		private OnClickListener clickListener = new OnClickListener()	//按钮的公共监听器
		{
			@Override
			public void onClick(View v)
			{
				// Buttons are matched by identity against the two stored views, and the callback
				// receives DialogView.this rather than the clicked view.
				if(v == cancelButton)
				{
					if(cancelListener != null)
					{
						cancelListener.onClick(DialogView.this);
					}
					if(autoDismiss)
					{
						// Dismissal comes after the callback, so the callback still runs while the
						// dialog is showing.
						CustomCreateCircleDialog.this.dismiss();
					}
				}
				else if(v == confirmLayout)
				{
					if(confirmListener != null)
					{
						confirmListener.onClick(DialogView.this);
					}
					if(autoDismiss)
					{
						CustomCreateCircleDialog.this.dismiss();
					}
				}
			}
		};
		
		public DialogView(Context context)
		{
			super(context);
			initViews(context);
		}
		
		private void initViews(Context context)
		{
			// The card is 550 dp wide whatever the window width, and it is centered in this
			// RelativeLayout.
			LayoutParams layoutParams = new LayoutParams(CommonUtils.dpToPx(550), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			dialogLayout = new LinearLayout(context);
			dialogLayout.setBackgroundResource(R.drawable.custom_dialog_bg);
			addView(dialogLayout, layoutParams);
			dialogLayout.setOrientation(LinearLayout.VERTICAL);
			
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			scrollView = new ScrollView(context);
			// The order of the addView calls sets the vertical order: the body first, then
			// confirm, then cancel. The buttons are not inside the scroll view.
			dialogLayout.addView(scrollView, layoutParams);
			scrollView.setVerticalFadingEdgeEnabled(false);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(400), CommonUtils.dpToPx(84));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			// The confirm button is 400x84 dp and keeps a 52 dp gap below it.
			params.bottomMargin = CommonUtils.dpToPx(52);
			confirmLayout = new RelativeLayout(context);
			confirmLayout.setOnClickListener(clickListener);
			// GONE, so the button takes no space in the card until it is made visible.
			confirmLayout.setVisibility(View.GONE);
			dialogLayout.addView(confirmLayout, params);
			
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmImage = new ImageView(context);
			confirmImage.setScaleType(ScaleType.FIT_XY);
			confirmImage.setImageResource(R.drawable.custom_dialog_comfirm_selector);
			// Theme tint is applied once, at construction, to the confirm selector image.
			CommonUtils.applyThemeTint(context, confirmImage);
			confirmLayout.addView(confirmImage, layoutParams);
			
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			confirmText = new TextView(context);
			confirmText.setGravity(Gravity.CENTER);			
			confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ensureTextSize);
			confirmText.setTextColor(Color.WHITE);
			confirmText.getPaint().setFakeBoldText(ensureBold);
			confirmText.setText(context.getString(R.string.ensure));
			confirmLayout.addView(confirmText, layoutParams);
			
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(100));
			params1.gravity = Gravity.CENTER_HORIZONTAL;
			cancelButton = new TextView(context);
			// The cancel button is added after confirm, so it lies directly below it at 418x100
			// dp.
			dialogLayout.addView(cancelButton, params1);
			cancelButton.setGravity(Gravity.CENTER);			
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
			// The text color comes from a color state list, so it can change with the pressed
			// state.
			cancelButton.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
			cancelButton.getPaint().setFakeBoldText(cancelBold);
			cancelButton.setText(context.getString(R.string.cancel));
			cancelButton.setOnClickListener(clickListener);
			cancelButton.setVisibility(GONE);
			
			contentLayout = new LinearLayout(context);
			// Padding is given in dp: with the defaults, 65 dp above the body and 40 dp below it.
			contentLayout.setPadding(0, CommonUtils.dpToPx(topPadding), 0, CommonUtils.dpToPx(bottomPadding));
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// contentLayout becomes the scroll view's single child; FrameLayout params are used
			// because ScrollView lays out its child as a FrameLayout.
			scrollView.addView(contentLayout, params2);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}
}
