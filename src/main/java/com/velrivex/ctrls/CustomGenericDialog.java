/*
 * Shows a centered card dialog made of a scrollable body of title and content text, a confirm
 * button and a cancel button, held in an Android Dialog in the custom_alter_dialog style. The
 * content setters form a chain that fills in defaults at each step (setDefaultContent, then
 * setSizedContent, setContent, setContentWithBottomMargin) and ends in DialogView.setBody, which
 * clears and rebuilds the body, so the last call wins. The button setters store each callback and
 * show or hide the button by its text. Clicks on either button go through one listener that runs
 * the callback and then dismisses. show() displays the dialog only for a live Activity context.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CustomGenericDialog
{
	private Context context;
	private Dialog dialog;
	private DialogView dialogView;
	private boolean ensureBold = false;	//确定按钮的文字是否加粗
	private boolean cancelBold = false;	//取消按钮的文字是否加粗
	private int defaultTextSize = 15;		//默认字体大小
	private int ensureTextSize = 15;	//确定按钮的文字大小
	private int cancelTextSize = 14;	//取消按钮的文字大小	
	private int topPadding = 65;		//顶部间隔（dp）
	private int bottomPadding = 40;		//底部间隔（dp）
	private int defaultBottomMargin = 30;	//标题底部间隔
	private int lineSpacing = 4;		//行间距附加值
	/**
	 * The body text's side margin. The title uses a fixed 60; both pass through scaleByScreenWidth
	 * in setBody.
	 */
	private int sideMargin = 50;		//正文两侧间隔
	/**
	 * When true, the confirm button uses exit images instead of the tinted confirm selector; see
	 * setConfirmButton and setBody.
	 */
	private boolean exitMode = false;
	/**
	 * Checked for null on each dismiss, so leaving it unset is allowed.
	 */
	private OnDismissListener dismissListener;
	
	public CustomGenericDialog(Context context)
	{
		init(context);
	}

	public CustomGenericDialog(Context context, AttributeSet attrs)
	{
		// Only the context is used; attrs is not read.
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		dialog = new Dialog(context, R.style.custom_alter_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = CommonUtils.getScreenShortSide();
		window.setAttributes(params);
		window.setGravity(Gravity.CENTER);
		
		dialogView = new DialogView(context);
		dialog.setContentView(dialogView);
		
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
	
	/**
	 * 设置主要内容
	 * @param title 标题
	 * @param titleSize 标题字体大小
	 * @param titleGravity 标题对齐方式
	 * @param content 正文内容
	 * @param contentSize 正文字体大小
	 * @param contentGravity 正文对齐方式
	 */
	public void setContent(String title, int titleSize, int titleGravity, String content, int contentSize, int contentGravity)
	{	
		// Passes defaultBottomMargin (30) as the gap under the title; setBody scales it with
		// scaleByScreenWidth, not dpToPx.
		setContentWithBottomMargin(title, titleSize, titleGravity, content, contentSize, contentGravity, defaultBottomMargin);
	}
	
	public void setContentWithBottomMargin(String title, int titleSize, int titleGravity, String content, int contentSize, int contentGravity, int bottomMargin)
	{	
		// Every call replaces the whole body, so earlier titles and text are removed.
		dialogView.setBody(title, titleSize, titleGravity, content, contentSize, contentGravity, bottomMargin);
	}
	
	/**
	 * 设置主要内容
	 * @param title 标题
	 * @param titleSize 标题字体大小
	 * @param content 正文内容
	 * @param contentSize 正文字体大小
	 */
	public void setSizedContent(String title, int titleSize, String content, int contentSize)
	{	
		// Both title and body are centered horizontally.
		setContent(title, titleSize, Gravity.CENTER_HORIZONTAL, content, contentSize, Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * 设置主要内容
	 * @param title 标题
	 * @param content 正文内容
	 */
	public void setDefaultContent(String title, String content)
	{	
		// The title and body both use defaultTextSize, 15 dp.
		setSizedContent(title, defaultTextSize, content, defaultTextSize);
	}
	
	/**
	 * 设置取消按钮和对应的监听器
	 */
	public void setCancelButton(String text, OnClickListener l)
	{
		// A null or empty text hides the cancel button, but the listener is still stored.
		dialogView.setCancelButton(text, l);
	}
	
	/**
	 * 设置确定按钮和对应的监听器
	 */
	public void setConfirmButton(String text, OnClickListener l)
	{
		// A null or empty text hides the confirm button, but the listener is still stored.
		dialogView.setConfirmButton(text, l);
	}
	
	
	public void show()
	{
		// The context must be an Activity, since it is cast to one. A null context, or an activity
		// that is finishing, skips showing the dialog.
		if(context != null && !((Activity)context).isFinishing())
		{
			dialog.show();
		}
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
				// Buttons are matched by identity, and the callback receives DialogView.this
				// rather than the clicked view; dismissal comes after the callback.
				if(v == cancelButton)
				{
					if(cancelListener != null)
					{
						cancelListener.onClick(DialogView.this);
					}
					if(autoDismiss)
					{
						CustomGenericDialog.this.dismiss();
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
						CustomGenericDialog.this.dismiss();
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
			// The card is 550 dp wide and centered. The scroll view, confirm and cancel are added
			// to it in that order, which sets their vertical order.
			LayoutParams layoutParams = new LayoutParams(CommonUtils.dpToPx(550), LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			dialogLayout = new LinearLayout(context);
			dialogLayout.setBackgroundResource(R.drawable.custom_dialog_bg);
			addView(dialogLayout, layoutParams);
			dialogLayout.setOrientation(LinearLayout.VERTICAL);
			
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			scrollView = new ScrollView(context);
			dialogLayout.addView(scrollView, layoutParams);
			scrollView.setVerticalFadingEdgeEnabled(false);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(400), CommonUtils.dpToPx(84));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			// This gap separates confirm from the card's bottom when cancel is hidden. It is
			// scaled by screen width, unlike the button's dp size, and setCancelButton sets it to
			// 0 when cancel is shown.
			params.bottomMargin = CommonUtils.scaleByScreenWidth(40);
			confirmLayout = new RelativeLayout(context);
			confirmLayout.setOnClickListener(clickListener);
			// GONE until setConfirmButton receives non-empty text.
			confirmLayout.setVisibility(View.GONE);
			dialogLayout.addView(confirmLayout, params);
			
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmImage = new ImageView(context);
			confirmImage.setScaleType(ScaleType.FIT_XY);
			confirmImage.setImageResource(R.drawable.custom_dialog_comfirm_selector);
			confirmLayout.addView(confirmImage, layoutParams);
			
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			confirmText = new TextView(context);
			confirmText.setGravity(Gravity.CENTER);			
			confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ensureTextSize);
			confirmText.setTextColor(Color.WHITE);
			confirmText.getPaint().setFakeBoldText(ensureBold);
			// Default label, replaced by the text passed to setConfirmButton.
			confirmText.setText("确认");
			confirmLayout.addView(confirmText, layoutParams);
			
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(100));
			params1.gravity = Gravity.CENTER_HORIZONTAL;
			cancelButton = new TextView(context);
			dialogLayout.addView(cancelButton, params1);
			cancelButton.setGravity(Gravity.CENTER);			
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
			cancelButton.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
			cancelButton.getPaint().setFakeBoldText(cancelBold);
			// Default label, replaced by the text passed to setCancelButton; the button stays GONE
			// until that text is non-empty.
			cancelButton.setText("取消");
			cancelButton.setOnClickListener(clickListener);
			cancelButton.setVisibility(GONE);
			
			contentLayout = new LinearLayout(context);
			contentLayout.setPadding(0, CommonUtils.dpToPx(topPadding), 0, CommonUtils.dpToPx(bottomPadding));
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// contentLayout is the scroll view's single child, padded with topPadding and
			// bottomPadding in dp (65 and 40 by default).
			scrollView.addView(contentLayout, params2);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		}
		
		
		public void setCancelButton(String text, OnClickListener l)
		{
			cancelListener = l;
			if(text != null && text.length() > 0)
			{
				// The cast holds because confirmLayout was added to the LinearLayout dialogLayout
				// with LinearLayout params.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)confirmLayout.getLayoutParams();
				// Once cancel is shown, confirm's bottom gap is 0 so cancel sits right under it;
				// the else branch leaves this margin at 0.
				layoutParams.bottomMargin = 0;
				confirmLayout.setLayoutParams(layoutParams);
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(text);
			}
			else 
			{
				cancelButton.setVisibility(View.GONE);
			}
		}
		
		public void setConfirmButton(String text, OnClickListener l)
		{
			confirmListener = l;
			if(text != null && text.length() > 0)
			{
				// The exit selector is used when exitMode is set; otherwise the confirm selector
				// is loaded again and tinted.
				confirmImage.setImageResource(exitMode? R.drawable.custom_dialog_exit_selector : R.drawable.custom_dialog_comfirm_selector);
				if(!exitMode)
				{
					CommonUtils.applyThemeTint(getContext(), confirmImage);
				}
				confirmLayout.setVisibility(View.VISIBLE);
				confirmText.setText(text);
			}
			else 
			{
				confirmLayout.setVisibility(View.GONE);
			}
		}
		
		
		/**
		 * Title and body views are rebuilt on every call. Both non-empty: the title gets 60-unit
		 * side margins plus bottomMargin below it, and the body gets sideMargin. Title only: no
		 * bottom gap. Body only: the body alone. Neither: the body stays empty, and only
		 * contentLayout's padding remains. For example, setDefaultContent("Hi", "") takes the
		 * title-only branch, with a 15 dp bold title and no gap below it.
		 */
		public void setBody(String title, int titleSize, int titleGravity, String content, int contentSize, int contentGravity, int bottomMargin)
		{
			contentLayout.removeAllViews();
			
			TextView titleView = new TextView(getContext());
			titleView.getPaint().setFakeBoldText(true);
			titleView.setTextColor(0xff000000);
			titleView.setGravity(titleGravity);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
			
			TextView contentView = new TextView(getContext());
			contentView.setTextColor(0xff333333);
			// The additive line spacing is in pixels: 4 px per line, with a multiplier of 1.0.
			contentView.setLineSpacing(lineSpacing, 1.0f);
			contentView.setGravity(contentGravity);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
			
			if(title != null && title.length() > 0 && content != null && content.length() > 0)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(60);
				params.rightMargin = CommonUtils.scaleByScreenWidth(60);
				params.bottomMargin = CommonUtils.scaleByScreenWidth(bottomMargin);
				titleView.setText(title);
				contentLayout.addView(titleView, params);
				
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(sideMargin);
				params.rightMargin = CommonUtils.scaleByScreenWidth(sideMargin);
				contentView.setText(content);
				contentLayout.addView(contentView, params);
			}
			else if(title != null && title.length() > 0)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(60);
				params.rightMargin = CommonUtils.scaleByScreenWidth(60);
				titleView.setText(title);
				contentLayout.addView(titleView, params);
			}
			else if(content != null && content.length() > 0)
			{
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(sideMargin);
				params.rightMargin = CommonUtils.scaleByScreenWidth(sideMargin);
				contentView.setText(content);
				contentLayout.addView(contentView, params);
			}
			
			//退出样式下确定按钮使用退出按钮图片
			if(exitMode)
			{
				// This sets custom_dialog_exit_btn, while setConfirmButton sets
				// custom_dialog_exit_selector, so in exit mode the image shown depends on which of
				// the two was called last.
				confirmImage.setImageResource(R.drawable.custom_dialog_exit_btn);
			}
		}
	}
}
